/*
 * Gates each particle spawn on its squared distance to the camera and on a running count compared
 * against a budget. shouldAllowParticle counts every particle it lets through and every rejection.
 * updateParticleCount replaces the running count with a value passed in, resetTickCounters clears
 * the per-tick rejections, and onWorldUnload clears both. The budget starts at the configured
 * value, and setEffectiveBudget can change it but never to less than 50.
 */
package dev.lilt.optimization.particle;

import dev.lilt.compat.ModCompat;
import dev.lilt.config.LiltConfig;

/**
 * Controls whether new particles are allowed to spawn, and by extension,
 * how many particles are active at any given time.
 *
 * <p><b>Camera-relative near-protection zone:</b> particles within
 * {@link #NEAR_PROTECT_DISTANCE_SQ} (squared distance) of the camera are always
 * allowed through the budget check. This means that when the player is close to
 * particle effects, the budget limiter will not suppress them just because the
 * global particle count is above the cap. The budget still applies to particles
 * further away.
 */
public class ParticleOptimizer {

    /**
     * Particles within this squared distance of the camera are always
     * allowed to spawn, regardless of the global budget.
     * 36 = 6 blocks. Roughly "right in front of the player."
     */
    public static final double NEAR_PROTECT_DISTANCE_SQ = 36.0;

    private final LiltConfig config;
    private final ModCompat modCompat;

    private volatile int effectiveBudget;

    private volatile int currentParticleCount = 0;
    private volatile int rejectedThisTick = 0;
    private volatile int totalRejected = 0;

    public ParticleOptimizer(LiltConfig config, ModCompat modCompat) {
        this.config = config;
        this.modCompat = modCompat;
        // Start with the global config budget; may be changed later via setEffectiveBudget.
        this.effectiveBudget = config.getParticleBudget();
    }

    /**
     * Decide whether a particle should be allowed.
     *
     * <p>Sequential checks — fast paths first:
     * <ol>
     *   <li>Global enable switch</li>
     *   <li>Near-protection zone: particle is within 6 blocks of camera
     *       (or its distance is unknown)</li>
     *   <li>Distance cull: particle is beyond the configured cull distance</li>
     *   <li>Budget: global particle count is below effective budget</li>
     * </ol>
     *
     * @param distanceSqToCamera squared distance from camera in blocks²
     * @return true if the particle may be spawned
     */
    public boolean shouldAllowParticle(double distanceSqToCamera) {
        // When disabled, every particle passes and nothing is counted.
        if (!config.isParticleOptimizationEnabled()) return true;

        // Near-protection: never suppress particles that are within 6 blocks of the camera,
        // or whose distance is NaN.
        if (Double.isNaN(distanceSqToCamera) || distanceSqToCamera <= NEAR_PROTECT_DISTANCE_SQ) {
            // The NaN test must come first: NaN fails every comparison, so it would otherwise skip
            // the near and cull checks and reach the budget. Protected particles still raise the
            // count, so a burst near the camera can push it past the budget and block farther
            // particles until the count is next replaced.
            currentParticleCount++;
            return true;
        }

        // Distance culling comes before the budget, so far particles are rejected even when the
        // budget has room; both rejection paths raise the per-tick and lifetime counters.
        if (distanceSqToCamera > config.getParticleDistanceCullSq()) {
            rejectedThisTick++;
            totalRejected++;
            return false;
        }

        if (currentParticleCount >= effectiveBudget) {
            rejectedThisTick++;
            totalRejected++;
            return false;
        }

        currentParticleCount++;
        return true;
    }

    /** Reset per-tick rejection counters. */
    public void resetTickCounters() {
        rejectedThisTick = 0;
    }

    public void updateParticleCount(int count) {
        // Overwrites rather than adds, clamping negative values to 0; increments from
        // shouldAllowParticle build up only until the next call here.
        this.currentParticleCount = Math.max(0, count);
    }

    public void onWorldUnload() {
        // totalRejected keeps its value across world unloads; only the live count and per-tick
        // rejections are cleared.
        this.currentParticleCount = 0;
        this.rejectedThisTick = 0;
    }

    public int getEffectiveBudget() { return effectiveBudget; }
    /**
     * Budgets below 50 are raised to 50: a requested 10 becomes 50.
     */
    public void setEffectiveBudget(int budget) { this.effectiveBudget = Math.max(50, budget); }

    public int getCurrentParticleCount() { return currentParticleCount; }
    public int getRejectedThisTick() { return rejectedThisTick; }
    public int getTotalRejected() { return totalRejected; }
    public boolean isActive() { return config.isParticleOptimizationEnabled(); }
}
