/*
 * Steers the particle optimizer's effective budget from frame-time spikes, and LiltClient calls it
 * once per client tick. tick compares the p99 and the latest frame time against the p50. When
 * frames are spiking and the diagnostics' pressure says particles matter, it cuts the budget; when
 * frames are calm, it grows the budget back toward the configured budget. Any change or suppressed
 * reduction starts a cooldown, and state and lastAction record the outcome for display.
 */
package dev.lilt.adaptive;

import dev.lilt.LiltMod;
import dev.lilt.config.LiltConfig;
import dev.lilt.diagnostics.PerformanceDiagnostics;
import dev.lilt.monitor.PerformanceMonitor;
import dev.lilt.optimization.particle.ParticleOptimizer;

public class AdaptiveController {
    /**
     * Floor for reductions, lowered to the configured budget when that is smaller, so that a
     * reduction never raises the budget.
     */
    public static final int MIN_PARTICLE_BUDGET = 100;

    private final LiltConfig config;
    private final PerformanceMonitor monitor;
    private final PerformanceDiagnostics diagnostics;
    private final ParticleOptimizer particleOptimizer;

    /**
     * Counted down by one per tick call; while it is positive, tick returns without measuring.
     */
    private int cooldownTicks = 0;
    private AdaptiveState state = AdaptiveState.STABLE;
    private String lastAction = "none";
    private int userFramerateCap = 0;

    public AdaptiveController(LiltConfig config, PerformanceMonitor monitor,
                               PerformanceDiagnostics diagnostics, ParticleOptimizer particleOptimizer) {
        this.config = config;
        this.monitor = monitor;
        this.diagnostics = diagnostics;
        this.particleOptimizer = particleOptimizer;
    }

    public void setUserFramerateCap(int cap) {
        this.userFramerateCap = Math.max(0, cap);
    }

    public int getUserFramerateCap() { return userFramerateCap; }

    /**
     * Ratio of p99 to p50 frame time: 20 ms over 10 ms gives 2.0. A non-positive p50 yields the
     * neutral 1.0 to avoid dividing by zero.
     */
    public double getSpikeRatio() {
        double p50 = monitor.getP50FrameTimeMs();
        if (p50 <= 0) return 1.0;
        double p99 = monitor.getP99FrameTimeMs();
        return p99 / p50;
    }

    /**
     * Compares the latest frame time with p50 instead of p99, and returns 1.0 when p50 is not
     * positive.
     */
    public double getInstantaneousSpikeRatio() {
        double p50 = monitor.getP50FrameTimeMs();
        if (p50 <= 0) return 1.0;
        return monitor.getFrameTimeMs() / p50;
    }

    public boolean isFrametimeSpiking() {
        return getSpikeRatio() > 1.8 || getInstantaneousSpikeRatio() > 2.2;
    }

    public boolean isSevereSpike() {
        return getSpikeRatio() > 2.5 || getInstantaneousSpikeRatio() > 3.5;
    }

    public void tick() {
        if (cooldownTicks > 0) {
            cooldownTicks--;
            return;
        }

        // Need enough measurement data
        if (monitor.getFrameCount() < 60) return;

        double spikeRatio = getSpikeRatio();
        double instRatio = getInstantaneousSpikeRatio();

        // Same thresholds as isFrametimeSpiking. Ratios between 1.35 and 1.8, or instantaneous
        // ratios between 1.5 and 2.2, fall to the last branch, which leaves the budget and
        // cooldown untouched.
        if (spikeRatio > 1.8 || instRatio > 2.2) {
            // Frametime spiking — check if particle reduction is relevant
            if (!isParticleReductionRelevant()) {
                // Suppress: reduction won't help
                state = AdaptiveState.STABLE;
                lastAction = "Suppressed reduction: " + diagnostics.getCurrentPressure().getDisplayName();
                cooldownTicks = config.getAdaptiveCooldownTicks();
                return;
            }

            state = AdaptiveState.REDUCING;
            applyReduction();
            cooldownTicks = config.getAdaptiveCooldownTicks();
        } else if (spikeRatio <= 1.35 && instRatio <= 1.5) {
            // Calm band, where both ratios are at or below 1.35 and 1.5; the budget is relaxed
            // only while the optimizer runs below the configured budget.
            int currentBudget = particleOptimizer.getEffectiveBudget();
            int configBudget = config.getParticleBudget();

            if (currentBudget < configBudget) {
                state = AdaptiveState.RELAXING;
                applyRelaxation();
                cooldownTicks = config.getAdaptiveCooldownTicks();
            } else {
                state = AdaptiveState.STABLE;
                lastAction = "stable";
            }
        } else {
            // Middle band is reported as stable without touching lastAction or the cooldown, so
            // the next tick evaluates again.
            state = AdaptiveState.STABLE;
        }
    }

    /**
     * Reduction is attempted only for pressure types other than CPU_BOUND, MEMORY and NONE.
     * UNKNOWN still allows reduction when GPU timing is unsupported and blocks it when GPU timing
     * is supported.
     */
    private boolean isParticleReductionRelevant() {
        PerformanceDiagnostics.PressureType pressure = diagnostics.getCurrentPressure();

        // If CPU bound, under memory pressure, or idle: reducing particles won't help
        if (pressure == PerformanceDiagnostics.PressureType.CPU_BOUND
            || pressure == PerformanceDiagnostics.PressureType.MEMORY
            || pressure == PerformanceDiagnostics.PressureType.NONE) {
            return false;
        }
        // Unknown pressure even though GPU timing is available: don't reduce
        if (diagnostics.isGpuTimingSupported() && pressure == PerformanceDiagnostics.PressureType.UNKNOWN) {
            return false;
        }
        return true;
    }

    private void applyReduction() {
        int currentBudget = particleOptimizer.getEffectiveBudget();
        int minBudget = Math.min(MIN_PARTICLE_BUDGET, config.getParticleBudget());

        if (currentBudget > minBudget) {
            // Cuts 20 percent, truncated, then clamps to the floor: 1000 becomes 800, while 110
            // gives 88, which is raised to 100.
            int newBudget = Math.max(minBudget, (int)(currentBudget * 0.80));
            particleOptimizer.setEffectiveBudget(newBudget);
            lastAction = "Reduced particle budget to " + newBudget;
            LiltMod.LOGGER.debug("Adaptive: {}", lastAction);
        } else {
            lastAction = "Particle budget at minimum (" + minBudget + ")";
        }
    }

    /**
     * Grows by 15 percent of the current budget but at least 10, capped at the configured budget.
     * For example, 100 rises to 115 and 40 rises to 50, while 990 with a limit of 1000 stops at
     * 1000 and sets the state to STABLE.
     */
    private void applyRelaxation() {
        int currentBudget = particleOptimizer.getEffectiveBudget();
        int configBudget = config.getParticleBudget();

        if (currentBudget < configBudget) {
            int step = Math.max(10, (int)(currentBudget * 0.15));
            int newBudget = Math.min(configBudget, currentBudget + step);
            particleOptimizer.setEffectiveBudget(newBudget);

            if (newBudget >= configBudget) {
                state = AdaptiveState.STABLE;
                lastAction = "Restored particle budget to max";
            } else {
                lastAction = "Restored particle budget to " + newBudget;
            }
            LiltMod.LOGGER.debug("Adaptive: {}", lastAction);
        } else {
            state = AdaptiveState.STABLE;
            lastAction = "stable";
        }
    }

    public AdaptiveState getState() { return state; }
    public String getLastAction() { return lastAction; }
    public int getCooldownTicks() { return cooldownTicks; }

    public enum AdaptiveState {
        STABLE("Stable"),
        REDUCING("Reducing workload"),
        RELAXING("Relaxing limits");

        private final String displayName;

        AdaptiveState(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() { return displayName; }
    }
}
