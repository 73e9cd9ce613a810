/*
 * Caps integrated server catch-up by counting tickServer calls in fixed 50ms windows and
 * cancelling any call past the third in a window; the counters belong to each server instance.
 */
package dev.lilt.mixin;

import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;

import java.util.function.BooleanSupplier;

import net.minecraft.client.server.IntegratedServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Limits the number of integrated server ticks run within a 50ms window
 * when the server tries to catch up (tick burst protection).
 */
@Mixin(value = IntegratedServer.class, remap = false)
public abstract class IntegratedServerMixin {

    @Unique
    private static final int MAX_CATCH_UP_TICKS = 3;

    @Unique
    private long lilt$windowStartNanos = 0L;
    @Unique
    private int lilt$ticksInWindow = 0;

    @Inject(method = "tickServer", at = @At("HEAD"), cancellable = true)
    private void lilt$limitTickBurst(BooleanSupplier hasTime, CallbackInfo ci) {
        LiltConfig config = LiltClient.getConfig();
        if (config == null || !config.isTickBurstProtectionEnabled()) {
            return;
        }

        long now = System.nanoTime();
        // Start a new tracking window if the 50ms interval has elapsed
        if (now - lilt$windowStartNanos > 50_000_000L) {
            lilt$windowStartNanos = now;
            lilt$ticksInWindow = 1;
        } else {
            lilt$ticksInWindow++;
            if (lilt$ticksInWindow > MAX_CATCH_UP_TICKS) {
                ci.cancel();
            }
        }
    }
}
