/*
 * Builds every subsystem once, keeps them in static fields for other classes, and drives them from
 * the end-of-client-tick callback. Construction follows the dependencies: config first, then the
 * monitor, diagnostics built on the monitor, mod detection before the particle optimizer, and the
 * controller and overlay last. Each tick after the first world entry, it feeds server tick time to
 * the monitor and ticks the monitor, diagnostics and adaptive controller in that order; key input
 * is handled on every tick. onConfigUpdated saves settings and pushes them into the live optimizer
 * and overlay.
 */
package dev.lilt.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.device.DeviceInfo;
import com.mojang.renderpearl.api.device.GpuDevice;

import dev.lilt.LiltMod;
import dev.lilt.adaptive.AdaptiveController;
import dev.lilt.compat.ModCompat;
import dev.lilt.config.LiltConfig;
import dev.lilt.diagnostics.PerformanceDiagnostics;
import dev.lilt.hardware.HardwareInfo;
import dev.lilt.monitor.PerformanceMonitor;
import dev.lilt.optimization.particle.ParticleOptimizer;
import dev.lilt.ui.KeyBindings;
import dev.lilt.ui.OverlayRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

/**
 * Client-side mod entrypoint. Wires together all subsystems.
 */
public class LiltClient implements ClientModInitializer {
    /**
     * All of these are null until onInitializeClient runs, so the static accessors return null
     * before then.
     */
    private static LiltConfig config;
    private static HardwareInfo hardwareInfo;
    private static PerformanceMonitor monitor;
    private static PerformanceDiagnostics diagnostics;
    private static AdaptiveController adaptiveController;
    private static ParticleOptimizer particleOptimizer;
    private static ModCompat modCompat;
    private static OverlayRenderer overlayRenderer;

    /**
     * Set by the first tick that has a player. Nothing here clears it, so later ticks keep the
     * monitor running even with no player.
     */
    private static boolean inGameInitialized = false;

    @Override
    public void onInitializeClient() {
        LiltMod.LOGGER.info("Lilt client initialization starting");

        // Raise the current thread's priority
        try {
            // NORM_PRIORITY + 3 is 8, inside the valid range of 1 to 10, and applies to whichever
            // thread runs client initialization; a refusal is ignored.
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 3);
        } catch (SecurityException e) {
            // Some environments restrict priority changes
        }

        // Load configuration
        config = LiltConfig.load();
        LiltMod.LOGGER.info("Configuration loaded: profile={}", config.getActiveProfile());

        // Detect hardware (GPU info is queried on first world entry)
        hardwareInfo = new HardwareInfo();
        LiltMod.LOGGER.info("Hardware detected: {} CPU cores, max heap: {} MB",
            hardwareInfo.getLogicalProcessors(), hardwareInfo.getMaxHeapMb());

        // Initialize subsystems
        monitor = new PerformanceMonitor(config);
        diagnostics = new PerformanceDiagnostics(monitor);
        modCompat = new ModCompat();
        // Detection runs before the optimizer is built, so the compat object handed to it already
        // holds results.
        modCompat.detectInstalledMods();
        particleOptimizer = new ParticleOptimizer(config, modCompat);
        adaptiveController = new AdaptiveController(config, monitor, diagnostics, particleOptimizer);
        overlayRenderer = new OverlayRenderer(config, monitor, diagnostics, hardwareInfo);

        // Register HUD renderer
        HudElementRegistry.addLast(
            Identifier.fromNamespaceAndPath(LiltMod.MOD_ID, "performance_overlay"),
            overlayRenderer
        );

        // Register key bindings
        KeyBindings.register();

        // Register client tick callback
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // One-time initialization when first entering a world
            if (client.player != null && !inGameInitialized) {
                // The flag is set before the GPU query, so a failing query is tried only once
                // rather than on every tick.
                inGameInitialized = true;
                // Try to get GPU info via RenderPearl's GpuDevice API
                try {
                    GpuDevice device = RenderSystem.tryGetDevice();
                    if (device != null) {
                        DeviceInfo info = device.getDeviceInfo();
                        if (info != null) {
                            hardwareInfo.setGpuInfo(info.vendorName(), info.name(), info.backendName());
                        }
                    }
                } catch (Throwable t) {
                    // Throwable is caught so that any failure, including linkage errors from the
                    // device API, only logs a warning and the startup log below still runs.
                    LiltMod.LOGGER.warn("Could not query GPU info via RenderPearl: {}", t.getMessage());
                }

                LiltMod.LOGGER.info("Lilt active. GPU: {} (Backend: {})",
                    hardwareInfo.getGpuRenderer(), hardwareInfo.getGraphicsBackend());
            }

            if (inGameInitialized) {
                // Integrated server tick time (local singleplayer only)
                if (client.hasSingleplayerServer() && client.getSingleplayerServer() != null) {
                    // Average tick time is read only from a local integrated server; otherwise the
                    // monitor is told the server is remote.
                    long avgNanos = client.getSingleplayerServer().getAverageTickTimeNanos();
                    monitor.recordIntegratedServerTick(avgNanos);
                } else {
                    monitor.setRemoteServer();
                }

                // Tick performance monitor
                monitor.tick();

                // Update diagnostics
                diagnostics.update();

                // Adaptive optimization
                if (config.isAdaptiveEnabled()) {
                    // The cap is refreshed before each controller tick. If reading the option
                    // throws, the previously stored cap, initially 0, is kept.
                    try {
                        adaptiveController.setUserFramerateCap(client.options.framerateLimit().get());
                    } catch (Throwable t) { /* framerate cap may not be available */ }
                    // Runs after diagnostics.update, so the pressure it checks comes from this
                    // tick's monitor data.
                    adaptiveController.tick();
                }
            }

            // Always handle keybind input
            KeyBindings.handleInput(config, overlayRenderer);
        });

        LiltMod.LOGGER.info("Lilt client initialization complete");
    }

    /**
     * Saves the config and applies changed settings.
     */
    public static void onConfigUpdated() {
        // Guards against calls before initialization, when the static fields are still null.
        if (config != null) {
            config.save();
            // Apply changed settings immediately
            if (particleOptimizer != null) {
                // Resetting to the configured budget discards any reduction the adaptive
                // controller had made.
                particleOptimizer.setEffectiveBudget(config.getParticleBudget());
            }
            if (overlayRenderer != null) {
                overlayRenderer.setVisible(config.isOverlayEnabled());
            }
        }
    }

    // Accessors for other classes
    public static LiltConfig getConfig() { return config; }
    public static PerformanceMonitor getMonitor() { return monitor; }
    public static HardwareInfo getHardwareInfo() { return hardwareInfo; }
    public static PerformanceDiagnostics getDiagnostics() { return diagnostics; }
    public static ParticleOptimizer getParticleOptimizer() { return particleOptimizer; }
    public static ModCompat getModCompat() { return modCompat; }
    public static AdaptiveController getAdaptiveController() { return adaptiveController; }
    public static OverlayRenderer getOverlayRenderer() { return overlayRenderer; }
}
