/*
 * Drives AdaptiveController with a real monitor, diagnostics and particle optimizer that share one
 * default config, feeding frame times by hand and reading the optimizer's effective budget after
 * each controller tick. The expected numbers start from the configured budget of 1500: a spike
 * cuts it, a CPU-bound diagnosis blocks the cut, and calm frames raise it back without passing the
 * configured value.
 */
package dev.lilt.adaptive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.lilt.compat.ModCompat;
import dev.lilt.config.LiltConfig;
import dev.lilt.diagnostics.PerformanceDiagnostics;
import dev.lilt.monitor.PerformanceMonitor;
import dev.lilt.optimization.particle.ParticleOptimizer;

import org.junit.jupiter.api.Test;

class AdaptiveControllerTest {
    /**
     * Nanoseconds in a millisecond, since recordFrame and the tick recorders take nanoseconds.
     */
    private static final long MS = 1_000_000L;

    private final LiltConfig config = new LiltConfig();
    private final PerformanceMonitor monitor = new PerformanceMonitor(config);
    private final PerformanceDiagnostics diagnostics = new PerformanceDiagnostics(monitor);
    private final ParticleOptimizer optimizer = new ParticleOptimizer(config, new ModCompat());
    private final AdaptiveController controller = new AdaptiveController(config, monitor, diagnostics, optimizer);

    private void frames(int count, long ms) {
        for (int i = 0; i < count; i++) monitor.recordFrame(ms * MS);
    }

    @Test
    void spikeCutsTheBudgetByAFifthDownToTheFloor() {
        // A steady 10 ms history followed by one 40 ms frame is the spike: 1500 × 0.8 gives the
        // 1200 asserted below.
        frames(100, 10);
        frames(1, 40);
        controller.tick();
        assertEquals(1200, optimizer.getEffectiveBudget());
        assertEquals(AdaptiveController.AdaptiveState.REDUCING, controller.getState());

        // the cooldown holds the next ticks
        controller.tick();
        assertEquals(1200, optimizer.getEffectiveBudget());

        // A new controller carries no cooldown, so its first tick cuts again: 110 × 0.8 = 88,
        // which is raised to the floor of 100.
        optimizer.setEffectiveBudget(110);
        AdaptiveController fresh = new AdaptiveController(config, monitor, diagnostics, optimizer);
        fresh.tick();
        assertEquals(100, optimizer.getEffectiveBudget());
    }

    @Test
    void cpuBoundPressureSuppressesTheCut() {
        // The 60 ms client tick gives CPU-bound pressure, and update is called here so that
        // diagnosis already exists when the controller ticks on the spike.
        frames(120, 10);
        monitor.recordClientTickExecution(60 * MS);
        diagnostics.update();
        frames(1, 40);
        controller.tick();
        assertEquals(1500, optimizer.getEffectiveBudget());
        assertEquals("Suppressed reduction: CPU-bound", controller.getLastAction());
    }

    @Test
    void calmFramesRestoreTowardTheConfiguredBudget() {
        frames(100, 10);
        // Below the configured 1500 and with only calm frames, one tick raises the budget by 150.
        optimizer.setEffectiveBudget(1000);
        controller.tick();
        assertEquals(1150, optimizer.getEffectiveBudget());
        assertEquals(AdaptiveController.AdaptiveState.RELAXING, controller.getState());

        // From 1490 a rise of the same size would pass 1500, so the budget stops at the configured
        // value; a fresh controller starts with no state left by the tick above.
        optimizer.setEffectiveBudget(1490);
        new AdaptiveController(config, monitor, diagnostics, optimizer).tick();
        assertEquals(1500, optimizer.getEffectiveBudget());
    }
}
