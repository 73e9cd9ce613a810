/*
 * Tests PerformanceMonitor in two ways. One runs the game, where the frames and ticks it drives
 * must reach the shared monitor. The other feeds frame durations into a fresh monitor and checks
 * the FPS and percentile figures it derives. The second test shows that recordFrame takes one
 * frame's duration in nanoseconds, that some durations are left out, and that the ring keeps only
 * the latest 600 frames.
 */
package dev.lilt.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class PerformanceMonitorTest {
    /**
     * Nanoseconds per millisecond, since recordFrame takes frame durations in nanoseconds.
     */
    private static final long MS = 1_000_000L;

    @Test
    void framesAndTicksRunByTheGameReachTheMonitor() {
        Minecraft mc = TestGame.start();
        PerformanceMonitor monitor = LiltClient.getMonitor();
        monitor.setRemoteServer();
        // Caps the game at 30 fps for the four frames it runs, then puts back 120, the limit
        // VideoSettingsScreenTest expects to see.
        mc.options.framerateLimit().set(30);
        mc.run(4);
        mc.options.framerateLimit().set(120);

        // about 33 ms frames at 30 fps, a tick each 50 ms on the frame cadence
        assertTrue(monitor.getFrameTimeMs() > 20.0 && monitor.getFrameTimeMs() < 150.0);
        assertTrue(monitor.getClientTickIntervalMs() > 20.0 && monitor.getClientTickIntervalMs() < 150.0);
        assertTrue(monitor.getClientTickDurationMs() > 0.0);
        assertTrue(monitor.getP99FrameTimeMs() >= monitor.getP50FrameTimeMs());
        assertTrue(monitor.getOnePercentLowFps() > 0.0);
        assertTrue(monitor.isIntegratedServerRunning());
    }

    @Test
    void statisticsOverTheRing() {
        PerformanceMonitor monitor = new PerformanceMonitor(new LiltConfig());
        // A zero duration and one of 1000 ms are both kept out of the ring, so no frame is counted
        // yet.
        monitor.recordFrame(0);
        monitor.recordFrame(1_000 * MS);
        assertEquals(0, monitor.getFrameCount());

        monitor.recordFrame(10 * MS);
        monitor.recordFrame(20 * MS);
        monitor.recordFrame(30 * MS);
        // Frames of 10, 20 and 30 ms average 20 ms, which is 50 fps. The median is 20 ms, and the
        // 99th percentile is the slowest, 30 ms. Its rate, 1000/30, is also the 1% low, and the
        // current FPS comes from the last frame, also 30 ms.
        assertEquals(50.0, monitor.getAverageFps(), 1e-9);
        assertEquals(20.0, monitor.getP50FrameTimeMs(), 1e-9);
        assertEquals(30.0, monitor.getP99FrameTimeMs(), 1e-9);
        assertEquals(1000.0 / 30.0, monitor.getOnePercentLowFps(), 1e-9);
        assertEquals(1000.0 / 30.0, monitor.getCurrentFps(), 1e-9);

        // the ring holds 600 frames: older ones are overwritten
        for (int i = 0; i < 600; i++) monitor.recordFrame(5 * MS);
        // 600 frames of 5 ms push all three earlier frames out, so the average is 1000/5 = 200 fps
        // and the 99th percentile is 5 ms.
        assertEquals(600, monitor.getFrameCount());
        assertEquals(200.0, monitor.getAverageFps(), 1e-9);
        assertEquals(5.0, monitor.getP99FrameTimeMs(), 1e-9);
    }
}
