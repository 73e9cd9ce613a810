/*
 * Keeps ParticleOptimizer in step with the particle engine. Counters are reset when a particle
 * tick starts and the live particle total is reported when it ends. Optimizer state is cleared
 * when particles are wiped or the level changes, and new particles can be refused by distance
 * while the optimizer is active. The engine's particle map and pending queue are read directly
 * through shadowed fields.
 */
package dev.lilt.mixin;

import dev.lilt.client.LiltClient;
import dev.lilt.optimization.particle.ParticleOptimizer;

import java.util.Map;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tracks active particle counts across all render groups and skips creating
 * particles based on their distance from the camera.
 */
@Mixin(value = ParticleEngine.class, remap = false)
public abstract class ParticleEngineMixin {

    @Shadow private Map<ParticleRenderType, ParticleGroup<?>> particles;
    @Shadow private Queue<Particle> particlesToAdd;

    /**
     * Sums every render group plus the pending queue, so particles queued but not yet added still
     * count toward the total reported each tick.
     */
    @Unique
    private int lilt$calculateActiveParticles() {
        int count = 0;
        if (particles != null) {
            for (ParticleGroup<?> group : particles.values()) {
                if (group != null) count += group.size();
            }
        }
        
        if (particlesToAdd != null) {
            count += particlesToAdd.size();
        }
        
        return count;
    }

    // Tick count update
    @Inject(method = "tick", at = @At("HEAD"))
    private void lilt$onTickStart(CallbackInfo ci) {
        ParticleOptimizer po = LiltClient.getParticleOptimizer();
        if (po != null) {
            // Resetting at HEAD lets the counters cover only the particle tick about to run.
            po.resetTickCounters();
        }
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void lilt$onTickEnd(CallbackInfo ci) {
        ParticleOptimizer po = LiltClient.getParticleOptimizer();
        if (po != null) {
            // Counting at RETURN includes particles that this tick added or removed.
            po.updateParticleCount(lilt$calculateActiveParticles());
        }
    }

    // World unload cleanup
    @Inject(method = "clearParticles", at = @At("HEAD"))
    private void lilt$onClearParticles(CallbackInfo ci) {
        ParticleOptimizer po = LiltClient.getParticleOptimizer();
        if (po != null) {
            po.onWorldUnload();
        }
    }

    @Inject(method = "setLevel", at = @At("HEAD"))
    private void lilt$onSetLevel(ClientLevel level, CallbackInfo ci) {
        ParticleOptimizer po = LiltClient.getParticleOptimizer();
        if (po != null) {
            // Switching level resets optimizer state the same way clearParticles does, so counts
            // from one world do not carry into the next.
            po.onWorldUnload();
        }
    }

    // Particle creation proximity check
    @Inject(
        method = "createParticle",
        at = @At("HEAD"),
        cancellable = true
    )
    private void lilt$onCreateParticle(ParticleOptions particleOptions,
            double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed,
            CallbackInfoReturnable<Particle> cir) {

        ParticleOptimizer po = LiltClient.getParticleOptimizer();
        if (po == null || !po.isActive()) return;

        Minecraft client = Minecraft.getInstance();
        // The camera entity is preferred, so spectating another entity measures from that view;
        // otherwise it falls back to the player, and with neither present no check is made.
        Entity camera = client.getCameraEntity() != null ? client.getCameraEntity() : client.player;
        if (camera == null) return;

        double dx = x - camera.getX();
        double dy = y - camera.getY();
        double dz = z - camera.getZ();
        double distSq = dx * dx + dy * dy + dz * dz;

        if (!po.shouldAllowParticle(distSq)) {
            // Setting a null return cancels the method, so no particle is built and the caller
            // receives null.
            cir.setReturnValue(null);
        }
    }
}
