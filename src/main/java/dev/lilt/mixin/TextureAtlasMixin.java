/*
 * Skips TextureAtlas animation cycling when texture culling is enabled: every call is skipped
 * while the game is paused, and every other call while the adaptive controller reports a severe
 * spike.
 */
package dev.lilt.mixin;

import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Throttle texture atlas animations while paused or during severe frametime spikes.
 *
 * Injected at the TextureAtlas.cycleAnimationFrames() HEAD so frame cycling
 * can be skipped entirely while paused and every other call under severe spikes.
 */
@Mixin(value = TextureAtlas.class, remap = false)
public abstract class TextureAtlasMixin {

    /**
     * Static, so one counter is shared by all atlases; when several atlases cycle, the alternation
     * runs across all their calls rather than per atlas.
     */
    @Unique
    private static int lilt$frameCounter = 0;

    @Inject(method = "cycleAnimationFrames()V", at = @At("HEAD"), cancellable = true)
    private void lilt$throttleTextureAnimations(CallbackInfo ci) {
        LiltConfig config = LiltClient.getConfig();
        if (config == null || !config.isTextureCullingEnabled()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.isPaused()) {
            ci.cancel();
            return;
        }

        boolean severeSpike = LiltClient.getAdaptiveController() != null
                && LiltClient.getAdaptiveController().isSevereSpike();
        if (severeSpike) {
            // Under heavy load, skip every other animation cycle.
            lilt$frameCounter++;
            // Odd counts cancel: 1 skips, 2 runs, 3 skips. The counter only advances during a
            // spike, and overflow keeps the alternation because MAX_VALUE is odd and MIN_VALUE is
            // even.
            if ((lilt$frameCounter & 1) != 0) {
                ci.cancel();
            }
        }
    }
}
