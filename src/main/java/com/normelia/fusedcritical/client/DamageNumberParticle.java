package com.normelia.fusedcritical.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A floating damage number: the amount as text in its tier's colour, drifting up until its lifetime
 * ends.
 */
@OnlyIn(Dist.CLIENT)
public class DamageNumberParticle extends Particle {

    /** Index 0 is a non-crit hit, each higher index one more crit stage; tiers beyond the last share its colour. */
    private static final int[] TIER_COLORS = {0xFFFFFF, 0xFFFF55, 0xFFAA00, 0xFF5555, 0xAA00AA};
    private static final int LIFETIME = 20;
    private static final double RISE_SPEED = 0.05D;
    /** Font pixels to blocks; negative on x and y because screen text runs right and down. */
    private static final float TEXT_SCALE = 0.025F;

    private final String text;
    private final int color;

    public DamageNumberParticle(ClientLevel level, double x, double y, double z, float amount, int tier) {
        super(level, x, y, z);
        this.text = String.format(Locale.ROOT, "%.1f", amount);
        this.color = TIER_COLORS[Math.max(0, Math.min(tier, TIER_COLORS.length - 1))];
        this.lifetime = LIFETIME;
        this.yd = RISE_SPEED;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 cam = camera.getPosition();
        PoseStack pose = new PoseStack();
        pose.translate(xo + (x - xo) * partialTicks - cam.x,
                yo + (y - yo) * partialTicks - cam.y,
                zo + (z - zo) * partialTicks - cam.z);
        pose.scale(-TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);
        Font font = Minecraft.getInstance().font;
        font.drawInBatch(text, -font.width(text) / 2.0F, 0.0F, color, false, pose);
    }
}
