// Stand-in for Minecraft's ParticleEngine: keeps the particles it is given, ticks them, drops the
// dead ones and renders the rest.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;

public class ParticleEngine {
    private static final VertexConsumer NO_BUFFER = new VertexConsumer() {
    };

    private final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }

    public void tick() {
        particles.forEach(Particle::tick);
        particles.removeIf(p -> !p.isAlive());
    }

    public void render(Camera camera, float partialTicks) {
        particles.forEach(p -> p.render(NO_BUFFER, camera, partialTicks));
    }

    public List<Particle> particles() {
        return List.copyOf(particles);
    }
}
