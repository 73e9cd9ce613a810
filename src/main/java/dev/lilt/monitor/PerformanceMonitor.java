/*
 * Keeps a fixed-size ring of recent frame durations and turns it into frame-rate statistics,
 * alongside the latest client and integrated-server tick times and garbage-collection deltas.
 * Frames enter through recordFrame, or through tick, which times the gap between its own calls and
 * uses it only while the ring is empty; tick also samples the collector beans. Both mark the
 * statistics dirty, and ensureMetricsComputed sorts a copy of the ring to refresh the average,
 * percentile and 1% low values lazily, so getters that call it see values matching the current
 * ring. The ring and statistics change only under the instance lock.
 */
package dev.lilt.monitor;

import dev.lilt.config.LiltConfig;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.List;

/**
 * Tracks FPS, tick times and GC activity, and exposes live metrics.
 */
public class PerformanceMonitor {
    private final LiltConfig config;
    /**
     * Ring of frame durations in nanoseconds; frameIndex is the next slot to overwrite and
     * frameCount how many slots hold data, capped at the ring length.
     */
    private final long[] frameTimes;
    /**
     * Scratch copy sorted by ensureMetricsComputed so the ring keeps its insertion order; it is
     * allocated once with the ring, so a recompute allocates nothing.
     */
    private final long[] sortBuffer;
    private int frameIndex = 0;
    private int frameCount = 0;
    /**
     * Set by every recorded frame and cleared only after a full recompute; it starts true, but the
     * recompute also waits for at least one frame.
     */
    private volatile boolean metricsDirty = true;

    // Tick timing
    private long lastClientTickExecutionNanos = 0L;
    private long lastClientTickIntervalNanos = 0L;
    private long integratedServerTickNanos = 0L;
    private boolean integratedServerRunning = false;

    private long lastFrameNanos = 0L;
    /**
     * Cumulative collector totals from the previous sample; they start at zero, so the first
     * deltas equal the totals since the JVM started.
     */
    private long lastGcCount = 0L;
    private long lastGcTimeMs = 0L;
    private long gcCountDelta = 0L;
    private long gcTimeDeltaMs = 0L;

    // Live snapshot values
    private volatile double currentFps = 0.0;
    private volatile double averageFps = 0.0;
    private volatile double frameIntervalMs = 0.0;
    private volatile double p50FrameTimeMs = 0.0;
    private volatile double p95FrameTimeMs = 0.0;
    private volatile double p99FrameTimeMs = 0.0;
    private volatile double onePercentLowFps = 0.0;

    public PerformanceMonitor() {
        this(new LiltConfig());
    }

    public PerformanceMonitor(LiltConfig config) {
        this.config = config;
        // The window never drops below 60 slots: a configured 30 still gives a 60-frame ring.
        int size = Math.max(60, config.getMonitorWindowSize());
        this.frameTimes = new long[size];
        this.sortBuffer = new long[size];
        // Seeds the tick clock so the first tick measures from construction rather than from zero.
        this.lastFrameNanos = System.nanoTime();
    }

    /** Record a frame using an externally-measured nanosecond duration. */
    public synchronized void recordFrame(long elapsedNanos) {
        // Drops non-positive durations and anything of one second or more, so a single stall
        // cannot dominate the window and the FPS division below never sees zero.
        if (elapsedNanos <= 0 || elapsedNanos >= 1_000_000_000L) return;
        frameTimes[frameIndex] = elapsedNanos;
        // Wraps to slot 0 after the last slot, so once the ring is full the oldest frame is
        // overwritten.
        frameIndex = (frameIndex + 1) % frameTimes.length;
        if (frameCount < frameTimes.length) frameCount++;
        frameIntervalMs = elapsedNanos / 1_000_000.0;
        // Instant rate from this frame alone: 16,666,667 ns gives 16.67 ms and about 60 FPS.
        currentFps = 1_000_000_000.0 / elapsedNanos;
        metricsDirty = true;
    }

    /** Record how long the last client tick took to execute. */
    public void recordClientTickExecution(long durationNanos) {
        this.lastClientTickExecutionNanos = Math.max(0, durationNanos);
    }

    /** Record the wall-clock interval between two client ticks. */
    public void recordClientTickInterval(long intervalNanos) {
        this.lastClientTickIntervalNanos = Math.max(0, intervalNanos);
    }

    /**
     * Record a client tick using the duration as the execution time.
     */
    public void recordTick(long durationNanos) {
        recordClientTickExecution(durationNanos);
    }

    /** Record the tick duration of the integrated server thread. */
    public void recordIntegratedServerTick(long durationNanos) {
        this.integratedServerTickNanos = Math.max(0, durationNanos);
        // Any integrated tick marks the integrated server as running until setRemoteServer clears
        // the flag.
        this.integratedServerRunning = true;
    }

    /** Mark that we are connected to a remote server (no integrated tick). */
    public void setRemoteServer() {
        this.integratedServerRunning = false;
        this.integratedServerTickNanos = 0;
    }

    /**
     * Measures the interval since the last call as the frame duration and
     * updates GC deltas. Use recordFrame(nanos) when you have an exact value.
     */
    public synchronized void tick() {
        long now = System.nanoTime();
        long elapsed = now - lastFrameNanos;
        lastFrameNanos = now;

        // Only synthesise a frame from the tick interval when we have no
        // exact frame timing yet (first call / no external recordFrame calls).
        if (elapsed > 0 && elapsed < 1_000_000_000L && frameCount == 0) {
            // Because frameCount is never decremented, this branch runs at most once per instance;
            // after the first synthesised or recorded frame, tick only samples GC and refreshes
            // statistics.
            frameTimes[frameIndex] = elapsed;
            frameIndex = (frameIndex + 1) % frameTimes.length;
            if (frameCount < frameTimes.length) frameCount++;
            frameIntervalMs = elapsed / 1_000_000.0;
            currentFps = 1_000_000_000.0 / elapsed;
            metricsDirty = true;
        }

        // GC is sampled once per tick call, so the deltas cover the time since the previous tick.
        updateGcMetrics();
        ensureMetricsComputed();
    }

    private void updateGcMetrics() {
        long totalCount = 0;
        long totalTimeMs = 0;
        List<GarbageCollectorMXBean> gcBeans = ManagementFactory.getGarbageCollectorMXBeans();
        for (GarbageCollectorMXBean gc : gcBeans) {
            long count = gc.getCollectionCount();
            long time = gc.getCollectionTime();
            // Beans report -1 when a value is unavailable; such values are left out of the totals.
            if (count >= 0) totalCount += count;
            if (time >= 0) totalTimeMs += time;
        }
        gcCountDelta = totalCount - lastGcCount;
        gcTimeDeltaMs = totalTimeMs - lastGcTimeMs;
        lastGcCount = totalCount;
        lastGcTimeMs = totalTimeMs;
    }

    /** Recompute averaged metrics if dirty. Call from any thread. */
    public synchronized void ensureMetricsComputed() {
        // With a clean or empty ring the previous values stay, which are the initial zeros before
        // any frame.
        if (!metricsDirty || frameCount == 0) return;

        // Only the filled prefix is copied: before the ring wraps, slots 0 to frameCount-1 are
        // exactly the recorded frames; afterwards frameCount equals the length.
        System.arraycopy(frameTimes, 0, sortBuffer, 0, frameCount);
        Arrays.sort(sortBuffer, 0, frameCount);

        long sum = 0;
        for (int i = 0; i < frameCount; i++) sum += sortBuffer[i];
        double avgNs = sum / (double) frameCount;
        // Averages frame times and then inverts: frames of 10, 20 and 30 ms average 20 ms, giving
        // 50 FPS.
        if (avgNs > 0) averageFps = 1_000_000_000.0 / avgNs;

        p50FrameTimeMs = percentile(sortBuffer, frameCount, 0.50) / 1_000_000.0;
        p95FrameTimeMs = percentile(sortBuffer, frameCount, 0.95) / 1_000_000.0;
        p99FrameTimeMs = percentile(sortBuffer, frameCount, 0.99) / 1_000_000.0;

        // The 1% low averages the longest 1% of frames from the tail of the sorted buffer, at
        // least one: 300 frames use the 3 longest, 60 frames only the single longest.
        int onePercentCount = Math.max(1, frameCount / 100);
        long worstSum = 0;
        for (int i = frameCount - onePercentCount; i < frameCount; i++) worstSum += sortBuffer[i];
        double avgWorstNs = worstSum / (double) onePercentCount;
        if (avgWorstNs > 0) onePercentLowFps = 1_000_000_000.0 / avgWorstNs;

        metricsDirty = false;
    }

    private long percentile(long[] sorted, int count, double p) {
        if (count == 0) return 0;
        // Nearest-rank index: for 60 frames, p=0.95 gives ceil(57)-1 = 56 and p=0.99 gives
        // ceil(59.4)-1 = 59, the longest frame; the clamp keeps the index within 0 to count-1.
        int index = (int) Math.ceil(p * count) - 1;
        return sorted[Math.max(0, Math.min(index, count - 1))];
    }

    public LiltConfig getConfig() { return config; }

    /** Instantaneous FPS from the most recent frame. */
    public double getCurrentFps() { return currentFps; }

    /** Rolling-window average FPS (triggers recompute if dirty). */
    public double getAverageFps() {
        ensureMetricsComputed();
        return averageFps;
    }

    public double getFrameTimeMs() { return frameIntervalMs; }

    /** Average frame time in milliseconds (derived from averageFps). */
    public double getAvgFrameTimeMs() {
        ensureMetricsComputed();
        // Since averageFps is the inverse of the mean frame time, this returns that mean: 50 FPS
        // gives 20 ms, and 0 before any frame.
        return averageFps > 0 ? 1000.0 / averageFps : 0.0;
    }

    public double getP50FrameTimeMs() { ensureMetricsComputed(); return p50FrameTimeMs; }
    public double getP95FrameTimeMs() { ensureMetricsComputed(); return p95FrameTimeMs; }
    public double getP99FrameTimeMs() { ensureMetricsComputed(); return p99FrameTimeMs; }
    public double getOnePercentLowFps() { ensureMetricsComputed(); return onePercentLowFps; }
    /**
     * Both deltas change only when tick runs, never from recordFrame.
     */
    public long getGcCountDelta() { return gcCountDelta; }
    public long getGcTimeDeltaMs() { return gcTimeDeltaMs; }

    /** Nanoseconds the last client tick took to execute. */
    public long getClientTickExecutionNanos() { return lastClientTickExecutionNanos; }

    /** Last client tick execution time in milliseconds. */
    public double getClientTickDurationMs() { return lastClientTickExecutionNanos / 1_000_000.0; }

    /** Interval between the last two client ticks in milliseconds. */
    public double getClientTickIntervalMs() { return lastClientTickIntervalNanos / 1_000_000.0; }

    /** Alias for getClientTickDurationMs(). */
    public double getLastTickDurationMs() { return getClientTickDurationMs(); }

    /** Alias for getClientTickDurationMs(). */
    public double getLastTickTimeMs() { return getClientTickDurationMs(); }

    public double getIntegratedServerTickMs() { return integratedServerTickNanos / 1_000_000.0; }
    public boolean isIntegratedServerRunning() { return integratedServerRunning; }

    public double getFpsRatio(int targetFps) {
        ensureMetricsComputed();
        // Returns a neutral 1.0 for a non-positive target or before an average exists; otherwise
        // 45 FPS against a target of 60 gives 0.75.
        if (targetFps <= 0 || averageFps <= 0) return 1.0;
        return averageFps / targetFps;
    }

    public int getFrameCount() { return frameCount; }
}
