/*
 * Stand-in for the particle engine. createParticle queues a new particle; each tick moves the
 * queue into the render groups and ticks them. Clearing, or changing the level, drops them all.
 */
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    private Map<ParticleRenderType, ParticleGroup<?>> particles = new HashMap<>();
    private Queue<Particle> particlesToAdd = new ArrayDeque<>();
    private ClientLevel level;

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
        particlesToAdd.clear();
    }

    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = new Particle(x, y, z, xSpeed, ySpeed, zSpeed, options.lifetime());
        particlesToAdd.add(particle);
        return particle;
    }

    @SuppressWarnings("unchecked")
    public void tick() {
        ParticleGroup<Particle> group = (ParticleGroup<Particle>) particles.computeIfAbsent(
                ParticleRenderType.SINGLE_QUADS, type -> new ParticleGroup<>());
        while (!particlesToAdd.isEmpty()) group.add(particlesToAdd.poll());
        particles.values().forEach(ParticleGroup::tick);
    }

    public void clearParticles() {
        particles.clear();
        particlesToAdd.clear();
    }
}
