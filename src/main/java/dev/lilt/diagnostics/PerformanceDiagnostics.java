/*
 * Turns PerformanceMonitor's frame, tick and GC readings plus live JVM heap usage into one
 * PressureType and a readable description. Callers may feed GPU time through
 * setGpuTimingMeasurement, call update periodically, then read getCurrentPressure and
 * getPressureDescription. Only update changes those two results, so they always describe the last
 * update call. The checks run in a fixed order and the first match wins, so a memory condition
 * hides a tick overrun that happens at the same time. Until the monitor has counted 120 frames,
 * the result stays UNKNOWN with a progress message.
 */
package dev.lilt.diagnostics;

import dev.lilt.monitor.PerformanceMonitor;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

/**
 * Diagnoses performance pressure from frame timing, tick timing and heap metrics.
 */
public class PerformanceDiagnostics {

    /**
     * Supplies the frame count, P50/P99 frame times, GC time delta and tick timings; it is read on
     * every update and never modified here.
     */
    private final PerformanceMonitor monitor;

    /**
     * UNKNOWN and the placeholder text are what the getters return before the first update call.
     */
    private PressureType currentPressure = PressureType.UNKNOWN;
    private String pressureDescription = "Collecting data...";

    // Thresholds for pressure classification
    private static final int    MIN_FRAMES_FOR_CLASSIFICATION    = 120;
    /**
     * Compared against P99/P50; for example, P50 10ms and P99 35ms give 3.5, which is above the
     * limit.
     */
    private static final double HIGH_FRAME_VARIANCE_THRESHOLD    = 3.0;
    /**
     * A fraction of the max heap, so 0.85 means more than 85% used; it only counts when GC time
     * over 10ms happens at the same time.
     */
    private static final double MEMORY_PRESSURE_THRESHOLD        = 0.85;
    /**
     * The check is strictly greater than, so a tick of exactly 45ms is not an overrun; the limit
     * applies to client and integrated server ticks alike.
     */
    private static final double TICK_EXECUTION_OVERRUN_MS        = 45.0;
    /**
     * Compared with P50, not P99, so single slow frames do not trigger it.
     */
    private static final double SEVERE_FRAME_TIME_MS             = 33.3;

    // Optional GPU timing data
    private double measuredGpuTimeMs     = -1.0;
    private boolean gpuTimingSupported   = false;

    public enum PressureType {
        NONE("None"),
        CPU_BOUND("CPU-bound"),
        GPU_BOUND("GPU-bound"),
        MEMORY("Memory pressure"),
        CHUNK_PROCESSING("Chunk processing"),
        MIXED("Mixed"),
        UNKNOWN("Unknown");

        private final String displayName;

        PressureType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public PerformanceDiagnostics(PerformanceMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Update GPU timing measurement (optional diagnostic data).
     * A negative value marks GPU timing as unsupported.
     *
     * @param gpuTimeMs measured GPU time in milliseconds
     */
    public void setGpuTimingMeasurement(double gpuTimeMs) {
        // Zero counts as supported, but update only blames the GPU when the stored time is
        // strictly positive, so 0 leads to the no-GPU-evidence branch.
        this.measuredGpuTimeMs = gpuTimeMs;
        this.gpuTimingSupported = gpuTimeMs >= 0;
    }

    /**
     * Update pressure classification based on current metrics.
     *
     * <h3>Classification priority</h3>
     * <pre>
     *   1. Memory pressure: heap > 85% AND GC time delta > 10ms
     *   2. CPU tick pipeline pressure: client tick > 45ms or integrated server tick > 45ms
     *   3. GPU-bound: frame P50 > 33.3ms AND GPU time > 80% of P50
     *   4. Severe frame-interval spike without GPU evidence: record UNKNOWN
     *   5. High frame-time variance (P99/P50 > 3.0): record MIXED
     *   6. None: stable performance, no bottleneck detected
     * </pre>
     *
     * <h3>GPU timing confidence</h3>
     * GPU_BOUND classification requires a GPU time measurement via
     * setGpuTimingMeasurement(). Without it, the system falls back to UNKNOWN.
     */
    public void update() {
        // A frame count below 120 returns before any other check, so heap and tick data are not
        // read until enough samples exist.
        if (monitor.getFrameCount() < MIN_FRAMES_FOR_CLASSIFICATION) {
            currentPressure       = PressureType.UNKNOWN;
            pressureDescription   = "Collecting data (" + monitor.getFrameCount()
                + "/" + MIN_FRAMES_FOR_CLASSIFICATION + ")";
            return;
        }

        // ── Gather metrics ─────────────────────────────────────────────
        MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
        long used            = memBean.getHeapMemoryUsage().getUsed();
        long max             = memBean.getHeapMemoryUsage().getMax();
        // MemoryUsage reports max as -1 when no limit is defined; the guard then yields 0, so
        // memory pressure cannot trigger.
        double heapRatio     = max > 0 ? (double) used / max : 0;

        boolean memoryPressure       = heapRatio > MEMORY_PRESSURE_THRESHOLD;
        // More than 10ms of GC time in the monitor's reported delta marks GC as frequent.
        boolean frequentGc           = monitor.getGcTimeDeltaMs() > 10;
        double p50                   = monitor.getP50FrameTimeMs();
        double p99                   = monitor.getP99FrameTimeMs();
        // Without a positive P50 the ratio defaults to 1.0, which is below the 3.0 limit, so no
        // variance is reported.
        double varianceRatio         = p50 > 0 ? p99 / p50 : 1.0;

        boolean highVariance         = varianceRatio > HIGH_FRAME_VARIANCE_THRESHOLD;
        boolean severeFrameTime      = p50 > SEVERE_FRAME_TIME_MS;

        // ── CPU tick pipeline overrun ─────────────────────────────────
        // Client and integrated-server tick timings are tracked separately;
        // both can lead to CPU-bound classification, and the description
        // names the side that overran.
        double clientTickDurationMs  = monitor.getClientTickDurationMs();
        boolean clientTickOverrun    = clientTickDurationMs > TICK_EXECUTION_OVERRUN_MS;
        boolean serverTickOverrun    = false;
        double serverTickMs          = 0.0;
        // Server tick time is read only while an integrated server is running; otherwise it stays
        // 0 and cannot overrun.
        if (monitor.isIntegratedServerRunning()) {
            serverTickMs     = monitor.getIntegratedServerTickMs();
            serverTickOverrun = serverTickMs > TICK_EXECUTION_OVERRUN_MS;
        }

        // ── Classification priority ────────────────────────────────────
        if (memoryPressure && frequentGc) {
            // Example: heap at 0.9 with a 12ms GC delta selects MEMORY even if a tick also
            // overran; the percentage is printed without decimals, so 0.874 shows as 87%.
            currentPressure     = PressureType.MEMORY;
            pressureDescription = String.format(
                "High heap usage (%.0f%%), frequent GC pauses",
                heapRatio * 100
            );
        } else if (clientTickOverrun || serverTickOverrun) {
            // ── CPU tick pipeline overrun; server overrun takes precedence in the description ──
            currentPressure     = PressureType.CPU_BOUND;
            // When both sides overran, only the server time is reported, even if the client time
            // is higher.
            if (serverTickOverrun) {
                pressureDescription = String.format(
                    "Integrated server tick overrun (%.1fms)", serverTickMs
                );
            } else {
                pressureDescription = String.format(
                    "Client tick execution overrun (%.1fms)", clientTickDurationMs
                );
            }
        } else if (severeFrameTime) {
            // ── Severe frame-interval spike ────────────────────────────
            // Attribute to the GPU only when a GPU time measurement is available.
            // Without GPU evidence, fall back to UNKNOWN: the pressure is real
            // but its cause cannot be attributed.
            if (gpuTimingSupported && measuredGpuTimeMs > 0.0) {
                // P50 exceeds 33.3 here, so the divisor is never zero. Example: P50 40ms and GPU
                // 35ms give 0.875, over 0.8, so the result is GPU_BOUND; GPU 20ms gives 0.5 and
                // stays UNKNOWN with both values in the text.
                double gpuRatio = measuredGpuTimeMs / p50;

                if (gpuRatio > 0.8) {
                    // GPU time accounts for >80% of the frame interval.
                    currentPressure     = PressureType.GPU_BOUND;
                    pressureDescription = String.format(
                        "GPU bound (GPU time=%.1fms / P50=%.1fms)",
                        measuredGpuTimeMs, p50
                    );
                } else {
                    // GPU is measurable but not the bottleneck.
                    currentPressure     = PressureType.UNKNOWN;
                    pressureDescription = String.format(
                        "High frame interval (P50=%.1fms), GPU time=%.1fms",
                        p50, measuredGpuTimeMs
                    );
                }
            } else {
                // No GPU time measurement available.
                currentPressure     = PressureType.UNKNOWN;
                pressureDescription = String.format(
                    "Elevated frame intervals (P50=%.1fms); GPU query unavailable",
                    p50
                );
            }
        } else if (highVariance) {
            // ── Frame-time variance indicates occasional stalls ────────
            // Typical frame time is fine but the slowest frames are far
            // above it (P99/P50 > 3.0); the cause is not attributed.
            currentPressure     = PressureType.MIXED;
            // Reached only when the memory, tick and P50 checks all passed, so MIXED here means
            // short stalls among otherwise fast frames.
            pressureDescription = String.format(
                "High frame-time variance (P99/P50=%.1fx)",
                varianceRatio
            );
        } else {
            // Stable performance with no detectable bottleneck.
            currentPressure     = PressureType.NONE;
            pressureDescription = "Stable performance; no bottleneck detected";
        }
    }

    public PressureType getCurrentPressure() {
        return currentPressure;
    }

    public String getPressureDescription() {
        return pressureDescription;
    }

    public boolean isGpuTimingSupported() {
        return gpuTimingSupported;
    }
}
