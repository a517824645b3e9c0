// Stand-in for Minecraft's client: the one client in this process, with its level, local player,
// particle engine and font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public Player player;
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
