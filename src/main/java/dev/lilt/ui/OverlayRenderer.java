/*
 * Draws a fixed-position HUD panel of performance figures when visible. The figures come from the
 * monitor, diagnostics, hardware info and config. To keep formatting off every frame, the text and
 * colours of each row are rebuilt by refreshCache at most once every 250 ms, and
 * extractRenderState only draws the cached strings. Visibility starts from the config, after which
 * toggle and setVisible change it; KeyBindings writes it back to the config.
 */
package dev.lilt.ui;

import dev.lilt.config.LiltConfig;
import dev.lilt.diagnostics.PerformanceDiagnostics;
import dev.lilt.hardware.HardwareInfo;
import dev.lilt.monitor.PerformanceMonitor;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class OverlayRenderer implements HudElement {

    private final LiltConfig config;
    private final PerformanceMonitor monitor;
    private final PerformanceDiagnostics diagnostics;
    private final HardwareInfo hardwareInfo;

    /**
     * Visibility lives only in this field. Changing it here does not update the config.
     */
    private boolean visible = false;

    // Dim background panel
    private static final int COLOR_BG         = 0xD012151B;

    // Thin border
    private static final int COLOR_BORDER     = 0x503C4452;

    // Header accent
    private static final int COLOR_HEADER     = 0xFF64B5F6;

    // Readable text
    private static final int COLOR_TEXT_PRIMARY   = 0xFFF0F3F6;
    private static final int COLOR_TEXT_MUTED     = 0xFF8A94A0;
    private static final int COLOR_GOOD           = 0xFF81C784;
    private static final int COLOR_WARN           = 0xFFFFD54F;
    private static final int COLOR_ALERT          = 0xFFE57373;

    /**
     * The panel occupies x 6 to 216 and y 6 to 148. Text starts 6 px in from the panel edge, and
     * rows are 11 px apart.
     */
    private static final int X       = 6;
    private static final int Y       = 6;
    private static final int WIDTH   = 210;
    private static final int HEIGHT  = 142;
    private static final int ROW_HEIGHT = 11;

    // Strings are cached and refreshed at 4 Hz.
    private long lastCacheUpdateMs = 0;
    private static final long CACHE_UPDATE_INTERVAL_MS = 250;

    private String cachedProfileTag = "";
    private String cachedFpsLine = "";
    private int    cachedFpsColor = COLOR_GOOD;
    private String cachedFrameLine = "";
    private String cachedTickLine  = "";
    private int    cachedTickColor = COLOR_GOOD;
    private String cachedMemoryLine = "";
    private int    cachedMemoryColor = COLOR_GOOD;

    private String cachedGcLine = "";
    private String cachedGpuLine = "";
    private String cachedBackendLine = "";
    private String cachedStateLine = "";
    private int    cachedStateColor = COLOR_GOOD;
    private String cachedAdaptiveLine = "";
    private int    cachedAdaptiveColor = COLOR_GOOD;

    public OverlayRenderer(LiltConfig config, PerformanceMonitor monitor,
                           PerformanceDiagnostics diagnostics, HardwareInfo hardwareInfo) {
        this.config = config;
        this.monitor = monitor;
        this.diagnostics = diagnostics;
        this.hardwareInfo = hardwareInfo;
        this.visible = config.isOverlayEnabled();
    }

    /**
     * Reads every source once and stores the formatted text and colour of each row; it runs only
     * from extractRenderState.
     */
    private void refreshCache(long nowMs) {
        lastCacheUpdateMs = nowMs;

        // Profile tag
        cachedProfileTag = "[" + config.getActiveProfile().toUpperCase() + "]";

        // FPS
        double fps = monitor.getCurrentFps();
        double avgFps = monitor.getAverageFps();
        double low1Pct = monitor.getOnePercentLowFps();
        // The FPS colour has three tiers: 55 or more is good, 30 to under 55 is a warning, and
        // anything lower is an alert. For example, 42 fps is drawn in the warning colour.
        cachedFpsColor = fps >= 55.0 ? COLOR_GOOD : (fps >= 30.0 ? COLOR_WARN : COLOR_ALERT);
        // In the format string, "%%" prints a literal percent sign, and "%.0f" rounds each rate to
        // a whole number.
        cachedFpsLine = String.format("FPS: %.0f  |  Avg: %.0f  |  1%%: %.0f", fps, avgFps, low1Pct);

        // Frame times
        double frameMs = monitor.getFrameTimeMs();
        double p50 = monitor.getP50FrameTimeMs();
        double p99 = monitor.getP99FrameTimeMs();
        cachedFrameLine = String.format("Frame: %.1fms (P50: %.1f, P99: %.1f)", frameMs, p50, p99);

        // Client tick time
        double clientTickMs = monitor.getClientTickDurationMs();
        // The client tick colour has only two tiers: under 45 ms is good, and anything else is an
        // alert.
        cachedTickColor = clientTickMs < 45.0 ? COLOR_GOOD : COLOR_ALERT;

        // Server Tick in singleplayer vs remote Client Tick
        if (monitor.isIntegratedServerRunning()) {
            cachedTickLine = String.format("Tick: C %.1fms  |  S %.1fms", clientTickMs, monitor.getIntegratedServerTickMs());
        } else {
            cachedTickLine = String.format("Tick: C %.1fms (Remote Server)", clientTickMs);
        }

        // Memory
        long usedMb = hardwareInfo.getUsedHeapMb();
        long maxMb = hardwareInfo.getMaxHeapMb();
        // A zero or negative maximum gives a ratio of 0 rather than dividing by it. For example,
        // 3000 of 4000 MB gives 0.75, which is just past the good tier and so is drawn in the
        // warning colour; 0.88 and above is an alert.
        double memRatio = maxMb > 0 ? (double) usedMb / maxMb : 0.0;
        cachedMemoryColor = memRatio < 0.75 ? COLOR_GOOD : (memRatio < 0.88 ? COLOR_WARN : COLOR_ALERT);
        cachedMemoryLine = String.format("Memory: %d / %d MB (%.0f%%)", usedMb, maxMb, memRatio * 100.0);

        // GC
        cachedGcLine = String.format("GC: %d pauses (+%dms)",
            monitor.getGcCountDelta(), monitor.getGcTimeDeltaMs());

        // GPU
        String gpu = hardwareInfo.getGpuRenderer();
        if (gpu == null || gpu.isBlank()) gpu = "unavailable";
        // Names longer than 28 characters are cut to 25 characters plus "...", which is 28
        // characters in total, so the row fits the 210 px panel.
        if (gpu.length() > 28) gpu = gpu.substring(0, 25) + "...";
        cachedGpuLine = "GPU: " + gpu;

        // Backend
        String backend = hardwareInfo.getGraphicsBackend();
        if (backend == null || backend.isBlank()) backend = "unavailable";
        cachedBackendLine = "API: " + backend;

        // State
        var pressure = diagnostics.getCurrentPressure();
        // Only NONE counts as good and UNKNOWN is muted; every other pressure level is drawn in
        // the warning colour.
        cachedStateColor = switch (pressure) {
            case NONE -> COLOR_GOOD;
            case UNKNOWN -> COLOR_TEXT_MUTED;
            default -> COLOR_WARN;
        };
        cachedStateLine = "State: " + pressure.getDisplayName();

        // Adaptive status
        cachedAdaptiveLine = config.isAdaptiveEnabled() ? "Adaptive: Active" : "Adaptive: Off";
        cachedAdaptiveColor = config.isAdaptiveEnabled() ? COLOR_GOOD : COLOR_TEXT_MUTED;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!visible) return;

        final Minecraft client = Minecraft.getInstance();
        final Font font = client.font;
        if (font == null) return;

        long now = System.currentTimeMillis();
        // The refresh runs when 250 ms or more have passed since the last one, or on the first
        // draw, so the figures update at most four times a second however high the frame rate is.
        if (now - lastCacheUpdateMs >= CACHE_UPDATE_INTERVAL_MS || lastCacheUpdateMs == 0) {
            refreshCache(now);
        }

        int textX = X + 6;
        int textY = Y + 6;

        // Dark themed outer background
        graphics.fill(X, Y, X + WIDTH, Y + HEIGHT, COLOR_BG);
        // The 2 px header strip is filled after the background and border, so it covers the top
        // edge of both.
        graphics.outline(X, Y, WIDTH, HEIGHT, COLOR_BORDER);

        // Header accent
        graphics.fill(X, Y, X + WIDTH, Y + 2, COLOR_HEADER);

        // Draw Row 1: Title & Profile Tag
        graphics.text(font, "Lilt", textX, textY, COLOR_HEADER);
        // The profile tag is right-aligned. Its x is X + 204 minus the text width, so the tag ends
        // 6 px inside the panel's right edge, matching the left inset.
        graphics.text(font, cachedProfileTag,
            textX + WIDTH - font.width(cachedProfileTag) - 12, textY, COLOR_TEXT_MUTED);
        // The two extra pixels separate the header row from the data rows. The last row then
        // starts at y 113, inside the 142 px panel.
        textY += ROW_HEIGHT + 2; // extra spacing after header

        // Draw Row 2: FPS details
        graphics.text(font, cachedFpsLine, textX, textY, cachedFpsColor);
        textY += ROW_HEIGHT;

        // Draw Row 3: Frametimes
        graphics.text(font, cachedFrameLine, textX, textY, COLOR_TEXT_PRIMARY);
        textY += ROW_HEIGHT;

        // Draw Row 4: Tick time
        graphics.text(font, cachedTickLine, textX, textY, cachedTickColor);
        textY += ROW_HEIGHT;

        // Draw Row 5: Memory Usage
        graphics.text(font, cachedMemoryLine, textX, textY, cachedMemoryColor);
        textY += ROW_HEIGHT;

        // Draw Row 6: GC status
        graphics.text(font, cachedGcLine, textX, textY, COLOR_TEXT_MUTED);
        textY += ROW_HEIGHT;

        // Draw Row 7: GPU Renderer
        graphics.text(font, cachedGpuLine, textX, textY, COLOR_TEXT_MUTED);
        textY += ROW_HEIGHT;

        // Draw Row 8: Backend API
        graphics.text(font, cachedBackendLine, textX, textY, COLOR_TEXT_MUTED);
        textY += ROW_HEIGHT;

        // Draw Row 9: Diagnostic state
        graphics.text(font, cachedStateLine, textX, textY, cachedStateColor);
        textY += ROW_HEIGHT;

        // Draw Row 10: Adaptive scaling
        graphics.text(font, cachedAdaptiveLine, textX, textY, cachedAdaptiveColor);
    }

    public void toggle() {
        // Only the local flag is flipped; callers that need the config to match have to write it
        // themselves, as KeyBindings does.
        visible = !visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
