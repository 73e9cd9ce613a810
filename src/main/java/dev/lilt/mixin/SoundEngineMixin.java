/*
 * Before SoundEngine plays a sound, asks SoundLimiter whether this sound, given its resource path,
 * position and the configured limit, should be held back, and reports NOT_STARTED instead of
 * playing it if so.
 */
package dev.lilt.mixin;

import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;
import dev.lilt.optimization.sound.SoundLimiter;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents sounds from starting when SoundLimiter reports that the
 * configured sound limit is reached.
 */
@Mixin(value = SoundEngine.class, remap = false)
public abstract class SoundEngineMixin {

    @Inject(
            method = "play(Lnet/minecraft/client/resources/sounds/SoundInstance;)Lnet/minecraft/client/sounds/SoundEngine$PlayResult;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void lilt$throttleSound(SoundInstance soundInstance, CallbackInfoReturnable<SoundEngine.PlayResult> cir) {
        if (soundInstance == null) return;

        LiltConfig config = LiltClient.getConfig();
        // A limit of zero or below turns throttling off entirely.
        if (config == null || config.getSoundLimit() <= 0) return;

        Identifier id = soundInstance.getIdentifier();
        if (id == null) return;

        // Only the path is passed on; the namespace is not part of the check.
        String path = id.getPath();

        if (SoundLimiter.shouldLimit(
                path,
                soundInstance.getX(),
                soundInstance.getY(),
                soundInstance.getZ(),
                config.getSoundLimit()
        )) {
            // Setting this return value cancels play, so the sound system never receives this
            // sound.
            cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
        }
    }
}
