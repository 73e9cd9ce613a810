/*
 * Measures client timing for PerformanceMonitor: the gap between successive renderFrame calls, the
 * gap between successive tick starts, and how long each tick runs. It also asks GcGuard for a
 * collection when a pause screen is about to be shown. The timestamps are static, so one set is
 * shared for the whole class, and zero means there is no earlier sample yet.
 */
package dev.lilt.mixin;

import dev.lilt.client.LiltClient;
import dev.lilt.optimization.memory.GcGuard;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into the client render loop and client tick to capture timing metrics
 * and trigger garbage collection when the pause screen opens.
 *
 * <h3>Timing capture</h3>
 * recordFrame() receives the interval between consecutive renderFrame() calls,
 * recordClientTickInterval() the interval between client tick starts and
 * recordClientTickExecution() the per-tick execution time.
 */
@Mixin(value = Minecraft.class, remap = false)
public abstract class MinecraftMixin {

    // ——— Timestamp for render-loop frame pacing ———
    // Updated in renderFrame() prologue; gives the wall-clock interval
    // between consecutive render iterations.
    @Unique private static long lilt$lastRenderFrameNanos = 0;

    // ——— Timestamps for client tick execution and interval ———
    @Unique private static long lilt$clientTickStartNanos = 0;
    @Unique private static long lilt$lastClientTickStartNanos = 0;

    // ——— Render-loop hook: frame interval ———
    // The frame interval is measured as the delta between consecutive
    // render-loop iterations.
    @Inject(method = "renderFrame", at = @At("HEAD"))
    private void lilt$onRenderFrame(boolean renderLevel, CallbackInfo ci) {
        long now = System.nanoTime();
        // The first frame only stores its timestamp, since an interval needs a previous one; the
        // timestamp still advances when no monitor exists, so the next interval is correct once
        // one appears.
        if (lilt$lastRenderFrameNanos > 0 && LiltClient.getMonitor() != null) {
            long interval = now - lilt$lastRenderFrameNanos;
            LiltClient.getMonitor().recordFrame(interval);
        }
        lilt$lastRenderFrameNanos = now;
    }

    // Client tick boundaries: HEAD records the new-tick timestamp;
    // RETURN records execution time. Both feed into PerformanceMonitor.

    @Inject(method = "tick", at = @At("HEAD"))
    private void lilt$onTickStart(CallbackInfo ci) {
        long now = System.nanoTime();
        // Stored before vanilla tick logic runs, so the RETURN hook measures the whole tick body.
        lilt$clientTickStartNanos = now;
        if (lilt$lastClientTickStartNanos > 0 && LiltClient.getMonitor() != null) {
            LiltClient.getMonitor().recordClientTickInterval(now - lilt$lastClientTickStartNanos);
        }
        lilt$lastClientTickStartNanos = now;
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void lilt$onTickReturn(CallbackInfo ci) {
        long now = System.nanoTime();
        // Only a normal return is measured; if tick throws, no execution time is recorded for that
        // tick.
        if (lilt$clientTickStartNanos > 0 && LiltClient.getMonitor() != null) {
            LiltClient.getMonitor().recordClientTickExecution(now - lilt$clientTickStartNanos);
        }
    }

    /**
     * Triggers garbage collection when the user enters the pause screen.
     */
    @Inject(method = "setScreenAndShow", at = @At("HEAD"))
    private void lilt$onSetScreen(Screen screen, CallbackInfo ci) {
        // Runs before the screen is set, so the collection request happens as the pause screen
        // opens; other screens, including null, do nothing.
        if (screen instanceof PauseScreen) {
            GcGuard.tryProactiveGc();
        }
    }
}
