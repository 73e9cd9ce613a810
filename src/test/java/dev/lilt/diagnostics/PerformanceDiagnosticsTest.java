/*
 * Builds a PerformanceMonitor from hand-fed frame and tick times and runs
 * PerformanceDiagnostics.update on it to check which pressure type wins when several signs hold at
 * once. The order pinned down is memory, then tick overrun, then severe frame time, then frame
 * variance, then none, with no verdict before 120 frames.
 */
package dev.lilt.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lilt.TestGame;
import dev.lilt.config.LiltConfig;
import dev.lilt.diagnostics.PerformanceDiagnostics.PressureType;
import dev.lilt.monitor.PerformanceMonitor;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;

import org.junit.jupiter.api.Test;

class PerformanceDiagnosticsTest {
    private static final long MS = 1_000_000L;

    /**
     * A fresh monitor holding the given number of frames, all of the same length.
     */
    private static PerformanceMonitor monitorWith(int frames, long frameMs) {
        PerformanceMonitor monitor = new PerformanceMonitor(new LiltConfig());
        for (int i = 0; i < frames; i++) monitor.recordFrame(frameMs * MS);
        return monitor;
    }

    private static PerformanceDiagnostics updated(PerformanceMonitor monitor) {
        PerformanceDiagnostics diagnostics = new PerformanceDiagnostics(monitor);
        diagnostics.update();
        return diagnostics;
    }

    @Test
    void unknownUntil120Frames() {
        // One frame short of the 120 needed, the description shows the progress count.
        PerformanceDiagnostics diagnostics = updated(monitorWith(119, 10));
        assertEquals(PressureType.UNKNOWN, diagnostics.getCurrentPressure());
        assertEquals("Collecting data (119/120)", diagnostics.getPressureDescription());
    }

    /**
     * Total milliseconds all collectors have spent collecting since the JVM started.
     */
    private static long gcMillis() {
        return ManagementFactory.getGarbageCollectorMXBeans().stream()
                .mapToLong(GarbageCollectorMXBean::getCollectionTime).sum();
    }

    @Test
    void memoryPressureComesBeforeTickOverrun() {
        PerformanceMonitor monitor = monitorWith(120, 10);
        // A 50 ms client tick is an overrun on its own, so MEMORY winning below shows memory is
        // checked first.
        monitor.recordClientTickExecution(50 * MS);
        List<byte[]> filler = TestGame.fillHeap();
        monitor.tick();
        // collections adding up to more than 10 ms between two monitor ticks
        long start = gcMillis();
        while (gcMillis() - start <= 10) System.gc();
        monitor.tick();
        // the collection may have freed some of the heap: fill it up again
        filler.addAll(TestGame.fillHeap());
        PerformanceDiagnostics diagnostics = updated(monitor);
        // The filler is released once update has read the heap, so later tests get the memory
        // back.
        filler.clear();
        assertEquals(PressureType.MEMORY, diagnostics.getCurrentPressure());
        assertTrue(diagnostics.getPressureDescription().startsWith("High heap usage"));
    }

    @Test
    void tickOverrunComesBeforeSevereFrameTime() {
        // 40 ms frames alone would count as severe frame time; the 50 ms client tick overrun is
        // reported first, as CPU-bound.
        PerformanceMonitor monitor = monitorWith(120, 40);
        monitor.recordClientTickExecution(50 * MS);
        PerformanceDiagnostics diagnostics = updated(monitor);
        assertEquals(PressureType.CPU_BOUND, diagnostics.getCurrentPressure());
        assertTrue(diagnostics.getPressureDescription().startsWith("Client tick"));

        // Once a 60 ms integrated server tick is recorded, the description names the server
        // overrun and its time instead.
        monitor.recordIntegratedServerTick(60 * MS);
        assertTrue(updated(monitor).getPressureDescription().startsWith("Integrated server tick overrun (60.0ms)"));

        // exactly 45 ms is not an overrun
        monitor.recordClientTickExecution(45 * MS);
        // With the client tick at 45 ms and the server marked remote, neither overrun is left, so
        // the 40 ms frames reach the severe frame-time check, which gives UNKNOWN without a GPU
        // time.
        monitor.setRemoteServer();
        assertEquals(PressureType.UNKNOWN, updated(monitor).getCurrentPressure());
    }

    @Test
    void severeFrameTimeIsGpuBoundOnlyWithGpuTime() {
        PerformanceMonitor monitor = monitorWith(120, 40);
        // No GPU time is set yet, so severe frames give UNKNOWN; then 35 ms of GPU time against 40
        // ms frames counts as GPU-bound while 20 ms does not.
        PerformanceDiagnostics diagnostics = new PerformanceDiagnostics(monitor);
        diagnostics.update();
        assertEquals(PressureType.UNKNOWN, diagnostics.getCurrentPressure());
        assertTrue(diagnostics.getPressureDescription().contains("GPU query unavailable"));

        diagnostics.setGpuTimingMeasurement(35.0);
        diagnostics.update();
        assertEquals(PressureType.GPU_BOUND, diagnostics.getCurrentPressure());

        diagnostics.setGpuTimingMeasurement(20.0);
        diagnostics.update();
        assertEquals(PressureType.UNKNOWN, diagnostics.getCurrentPressure());
    }

    @Test
    void severeFrameTimeBeforeVarianceBeforeNone() {
        // 110 frames at 10 ms and 10 at 40 ms: the typical frame stays fast, but the spread
        // between them is reported as MIXED.
        PerformanceMonitor monitor = monitorWith(110, 10);
        for (int i = 0; i < 10; i++) monitor.recordFrame(40 * MS);
        assertEquals(PressureType.MIXED, updated(monitor).getCurrentPressure());

        // All frames alike at 10 ms give NONE.
        assertEquals(PressureType.NONE, updated(monitorWith(120, 10)).getCurrentPressure());

        // 40 ms P50 with 150 ms stalls: the severe frame time wins over the variance
        PerformanceMonitor slow = monitorWith(110, 40);
        for (int i = 0; i < 10; i++) slow.recordFrame(150 * MS);
        assertEquals(PressureType.UNKNOWN, updated(slow).getCurrentPressure());
    }
}
