/*
 * Runs after the dispatcher builds a block entity's render state. When animation LOD is enabled,
 * it coarsens banner phase, bell ticks and chest lid progress for blocks the camera is not facing
 * or that are far away. It reads the camera position and forward vector on each call, measures
 * from the block center, and passes the view-cone result, the squared distance and the adaptive
 * controller's spike flag to AnimationLodManager.quantizeTick. When beacon culling is enabled, the
 * same view-cone result empties the beam of a beacon or end gateway the camera is not facing.
 * Anything missing (state, config, position, renderer or an initialized camera) leaves the state
 * untouched.
 */
package dev.lilt.mixin;

import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;
import dev.lilt.optimization.entity.AnimationLodManager;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BannerRenderState;
import net.minecraft.client.renderer.blockentity.state.BeaconRenderState;
import net.minecraft.client.renderer.blockentity.state.BellRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Apply animation LOD quantization to block entity render states (banners, bells, chests)
 * that are outside the view cone or farther than 12 blocks.
 * 
 * By injecting at the RETURN of tryExtractRenderState, we quantize the extracted state,
 * so rendering sees quantized rather than continuous animation values.
 */
@Mixin(value = BlockEntityRenderDispatcher.class, remap = false)
public abstract class BlockEntityRenderDispatcherMixin {

    @Inject(method = "tryExtractRenderState", at = @At("RETURN"))
    private void lilt$applyBlockAnimationLod(CallbackInfoReturnable<BlockEntityRenderState> cir) {
        // The returned state object is edited in place; the return value itself is never replaced.
        BlockEntityRenderState state = cir.getReturnValue();
        if (state == null) return;

        LiltConfig config = LiltClient.getConfig();
        if (config == null || !(config.isAnimationLodEnabled() || config.isBeaconCulling())) {
            return;
        }

        BlockPos pos = state.blockPos;
        if (pos == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.gameRenderer == null) return;

        Camera cam = mc.gameRenderer.mainCamera();
        if (cam == null || !cam.isInitialized()) return;

        Vec3 camPos = cam.position();
        Vector3fc look = cam.forwardVector();

        // Adding 0.5 moves from the block's minimum corner to its center, so distance and view
        // cone are judged from the middle of the block.
        double bx = pos.getX() + 0.5;
        double by = pos.getY() + 0.5;
        double bz = pos.getZ() + 0.5;

        boolean inFov = AnimationLodManager.isInFov(
                camPos.x, camPos.y, camPos.z,
                look.x(), look.y(), look.z(),
                bx, by, bz,
                0.15
        );

        // An end gateway's state is a beacon state too; an emptied beam is not drawn.
        if (!inFov && config.isBeaconCulling() && state instanceof BeaconRenderState beacon) {
            beacon.sections.clear();
        }
        if (!config.isAnimationLodEnabled()) return;

        double dx = bx - camPos.x;
        double dy = by - camPos.y;
        double dz = bz - camPos.z;
        double distSq = dx * dx + dy * dy + dz * dz;

        // Apply LOD to block entities outside the view cone or beyond 12 blocks (144 = 12^2)
        if (!inFov || distSq > 144.0) {
            // A missing adaptive controller counts as not spiking.
            boolean spiking = LiltClient.getAdaptiveController() != null &&
                              LiltClient.getAdaptiveController().isFrametimeSpiking();
            
            // Only these three state types are quantized; any other block entity inside the LOD
            // region passes through unchanged.
            if (state instanceof BannerRenderState bannerState) {
                bannerState.phase = AnimationLodManager.quantizeTick(bannerState.phase, distSq, inFov, spiking);
            } else if (state instanceof BellRenderState bellState) {
                bellState.ticks = AnimationLodManager.quantizeTick(bellState.ticks, distSq, inFov, spiking);
            } else if (state instanceof ChestRenderState chestState) {
                // Quantize opening progress for chests (0.0 to 1.0) while they are partly open
                if (chestState.open > 0.0f && chestState.open < 1.0f) {
                    // Progress is scaled to 0..10 before quantizing and scaled back by 0.1
                    // afterwards; for example, 0.37 becomes 3.7, and whatever step quantizeTick
                    // returns is divided by ten again. Fully closed and fully open lids are
                    // skipped, so their exact values stay untouched.
                    chestState.open = AnimationLodManager.quantizeTick(chestState.open * 10.0f, distSq, inFov, spiking) * 0.1f;
                }
            }
        }
    }
}
