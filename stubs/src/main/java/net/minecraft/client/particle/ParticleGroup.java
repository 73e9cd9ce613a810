/* Stand-in for the live particles of one render type: ticking ages them and drops the dead. */
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

public class ParticleGroup<P extends Particle> {
    private final List<P> particles = new ArrayList<>();

    public void add(P particle) { particles.add(particle); }

    public void tick() {
        particles.forEach(Particle::tick);
        particles.removeIf(particle -> !particle.isAlive());
    }

    public int size() { return particles.size(); }
}
