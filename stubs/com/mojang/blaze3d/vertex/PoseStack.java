// Stand-in for Mojang's PoseStack, reduced to a translation and a scale: enough to say where a
// point of local space lands.
package com.mojang.blaze3d.vertex;

import net.minecraft.world.phys.Vec3;

public class PoseStack {
    private double tx;
    private double ty;
    private double tz;
    private double sx = 1;
    private double sy = 1;
    private double sz = 1;

    public void translate(double x, double y, double z) {
        tx += sx * x;
        ty += sy * y;
        tz += sz * z;
    }

    public void scale(float x, float y, float z) {
        sx *= x;
        sy *= y;
        sz *= z;
    }

    public Vec3 transform(double x, double y, double z) {
        return new Vec3(tx + sx * x, ty + sy * y, tz + sz * z);
    }
}
