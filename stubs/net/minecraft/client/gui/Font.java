// Stand-in for Minecraft's Font: it renders nothing and records each string drawn, with its colour
// and where it lands, so a run can show what the screen would.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class Font {
    private static final int GLYPH_WIDTH = 6;

    private final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(String text, int color, Vec3 where) {
    }

    public int width(String text) {
        return text.length() * GLYPH_WIDTH;
    }

    public void drawInBatch(String text, float x, float y, int color, boolean dropShadow, PoseStack pose) {
        drawn.add(new Drawn(text, color, pose.transform(x, y, 0)));
    }

    public List<Drawn> drawn() {
        return drawn;
    }
}
