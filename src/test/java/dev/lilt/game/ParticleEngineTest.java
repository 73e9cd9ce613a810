/*
 * Spawns flame particles through the game's ParticleEngine at chosen distances from the player to
 * check the live ParticleOptimizer's distance and budget checks, and how engine ticks, clears and
 * level changes reset its counters. The settings it changes are put back at the end.
 */
package dev.lilt.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;
import dev.lilt.optimization.particle.ParticleOptimizer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.junit.jupiter.api.Test;

class ParticleEngineTest {
    private static final ParticleOptions FLAME = new ParticleOptions("flame", 20);

    private static Particle spawn(ParticleEngine engine, double x) {
        // the player stands at x 0.5, z 0.5
        return engine.createParticle(FLAME, x, 64.0, 0.5, 0, 0, 0);
    }

    @Test
    void farParticlesAreRefusedNearOnesCreatedEvenOverBudget() {
        ParticleEngine engine = TestGame.start().particleEngine;
        LiltClient.getConfig().setActiveProfile("medium");
        LiltClient.getConfig().setParticleOptimizationEnabled(true);
        ParticleOptimizer optimizer = LiltClient.getParticleOptimizer();

        // At the medium settings a particle 40 blocks away is refused and one 20 blocks away is
        // created.
        assertNull(spawn(engine, 40.5));
        assertNotNull(spawn(engine, 20.5));

        // With the count already at a budget of 50, a particle 4 blocks away is still made while
        // one 20 blocks away is refused; the two refusals counted are this one and the one at 40
        // blocks.
        optimizer.setEffectiveBudget(50);
        optimizer.updateParticleCount(50);
        assertNotNull(spawn(engine, 4.5));
        assertNull(spawn(engine, 20.5));
        assertEquals(2, optimizer.getRejectedThisTick());

        // a tick starts with fresh counters and ends with the engine's live count
        engine.tick();
        assertEquals(0, optimizer.getRejectedThisTick());
        // The two particles created, at 20 and 4 blocks, are what the engine still holds.
        assertEquals(2, optimizer.getCurrentParticleCount());

        // Clearing the particles and setting a new level each bring the count back to 0.
        optimizer.updateParticleCount(50);
        engine.clearParticles();
        assertEquals(0, optimizer.getCurrentParticleCount());
        optimizer.updateParticleCount(50);
        engine.setLevel(new ClientLevel());
        assertEquals(0, optimizer.getCurrentParticleCount());

        LiltClient.getConfig().setParticleOptimizationEnabled(false);
        assertNotNull(spawn(engine, 40.5));
        LiltClient.getConfig().setParticleOptimizationEnabled(true);
        optimizer.setEffectiveBudget(LiltClient.getConfig().getParticleBudget());
    }
}
