/*
 * Decides whether an entity's shadow may be skipped: a zero maximum always culls, a positive
 * maximum culls beyond that radius, and any shadow that passes those checks is culled only when
 * both light channels of the packed light value are zero.
 */
package dev.lilt.optimization.shadow;

public final class ShadowOptimizer {

    private ShadowOptimizer() {}

    /**
     * Evaluates if a shadow should be culled based on distance and packed light information.
     *
     * @param distanceSq Squared distance from the camera to the entity.
     * @param packedLight The packed light level of the entity.
     * @param maxShadowDistance Maximum distance at which shadows render.
     * @return True if the shadow should be culled, false otherwise.
     */
    public static boolean shouldCull(double distanceSq, int packedLight, int maxShadowDistance) {
        // Option 0: Shadows are disabled entirely
        if (maxShadowDistance == 0) {
            return true;
        }

        // Option > 0: Distance-based culling (negative values mean no distance culling)
        if (maxShadowDistance > 0) {
            // A positive limit is compared against the squared distance so no square root is
            // needed; for example a limit of 24 gives 576, so a distanceSq of 600 culls while 570
            // falls through to the light check.
            if (distanceSq > maxShadowDistance * maxShadowDistance) {
                return true;
            }
        }

        // Darkness Check
        // packedLight = (skyLight << 20) | (blockLight << 4)
        int blockLight = (packedLight >> 4) & 0xF;
        int skyLight = (packedLight >> 20) & 0xF;

        // If both block and sky light are zero, the entity is in total darkness.
        return blockLight == 0 && skyLight == 0;
    }
}
