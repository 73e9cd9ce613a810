/*
 * Chooses how many ticks an entity's animation may skip between updates, from its squared distance
 * to the camera, whether it lies inside a view cone, and whether a lag spike is flagged. isInFov
 * supplies the cone flag, getLodInterval maps the three inputs to an interval, and quantizeTick
 * uses that interval to hold a tick value steady between updates. While Iris is drawing a shadow
 * map, every interval becomes 1.
 */
package dev.lilt.optimization.entity;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

/**
 * Determines the animation tick interval for an entity based on its
 * distance from the camera, whether it is in the camera's field of view,
 * and whether a lag spike is active.
 *
 * Also detects Iris shadow passes and forces update-every-frame
 * during those passes (entity LOD is bypassed).
 */
public final class AnimationLodManager {

    /** Cached reference to IrisApi.isRenderingShadowMap(), or null if Iris is absent. */
    private static final MethodHandle IRIS_SHADOW_CHECK;

    static {
        MethodHandle handle = null;
        try {
            // Looks up Iris reflectively once and binds its API instance, so the handle takes no
            // arguments and returns boolean; any failure, including the class being absent, leaves
            // the handle null.
            Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Method getInstance = apiClass.getMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method isShadowMap = apiClass.getMethod("isRenderingShadowMap");
            handle = MethodHandles.publicLookup().unreflect(isShadowMap).bindTo(instance);
        } catch (Throwable ignored) {
            // Iris not present — handle stays null
        }
        IRIS_SHADOW_CHECK = handle;
    }

    private AnimationLodManager() {}

    /**
     * Returns true if Iris is currently rendering a shadow map pass.
     * Entity LOD is bypassed during shadow passes.
     */
    public static boolean isIrisShadowPass() {
        // Without Iris the check is skipped; an exception from the call also counts as no shadow
        // pass.
        if (IRIS_SHADOW_CHECK == null) return false;
        try {
            // invokeExact needs the call site to match the bound handle's type, ()boolean, hence
            // the boolean cast.
            return (boolean) IRIS_SHADOW_CHECK.invokeExact();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Determine FOV visibility from the camera position, look direction,
     * and entity position. Uses a dot-product angle threshold.
     *
     * @param camX               camera world X
     * @param camY               camera world Y
     * @param camZ               camera world Z
     * @param lookX              normalised look-direction X
     * @param lookY              normalised look-direction Y
     * @param lookZ              normalised look-direction Z
     * @param entX               entity world X
     * @param entY               entity world Y
     * @param entZ               entity world Z
     * @param fovCosineThreshold minimum dot product between the look direction and
     *                           the direction to the entity for it to count as "in FOV"
     * @return true if the entity is within (or close to) the camera's field of view
     */
    public static boolean isInFov(double camX, double camY, double camZ,
                                  float lookX, float lookY, float lookZ,
                                  double entX, double entY, double entZ,
                                  double fovCosineThreshold) {
        double dx = entX - camX;
        double dy = entY - camY;
        double dz = entZ - camZ;
        double distSq = dx * dx + dy * dy + dz * dz;
        // Entities within 3 blocks always count as in FOV
        if (distSq < 9.0) return true;
        // The 3-block shortcut above keeps distSq non-zero here; dividing by the distance makes
        // dot the cosine of the angle when the look vector has unit length, so a threshold of 0.5
        // accepts entities within 60 degrees.
        double invDist = 1.0 / Math.sqrt(distSq);
        double dot = (dx * lookX + dy * lookY + dz * lookZ) * invDist;
        return dot >= fovCosineThreshold;
    }

    /**
     * Returns the base tick interval (how many ticks between animation updates)
     * for an entity at the given distance and FOV status.
     * A value of 1 means "update every tick" (full resolution).
     * Higher values mean stepping integer ticks to reduce cost.
     *
     * Entities in FOV get higher priority (lower intervals) than
     * entities outside it.
     */
    public static int getLodInterval(double distanceSq, boolean inFov, boolean spiking) {
        // Iris shadow pass: always update every frame
        if (isIrisShadowPass()) return 1;

        // Out of view: up to 8 blocks (64) the interval is 2, or 4 when spiking; farther it is 8,
        // or 16.
        if (!inFov) {
            // Entities outside the FOV use lower quality
            if (distanceSq <= 64.0) return spiking ? 4 : 2;
            return spiking ? 16 : 8;
        }

        // In view the bands end at 12 blocks (144) and 24 blocks (576): at distanceSq 200 the
        // interval is 2, or 4 while spiking, since spiking doubles every band.
        if (distanceSq <= 144.0) return spiking ? 2 : 1;
        if (distanceSq <= 576.0) return spiking ? 4 : 2;
        return spiking ? 8 : 4;
    }

    /**
     * Overload that assumes the entity IS in the FOV.
     */
    public static int getLodInterval(double distanceSq, boolean spiking) {
        return getLodInterval(distanceSq, true, spiking);
    }

    /**
     * Quantize a tick value to match the LOD interval — this freezes the
     * animation between updates.
     */
    public static float quantizeTick(float tickValue, double distanceSq,
                                     boolean inFov, boolean spiking) {
        int interval = getLodInterval(distanceSq, inFov, spiking);
        // An interval of 1 returns the value unchanged, fractional part included.
        if (interval <= 1) return tickValue;
        // Truncates the quotient to an int: 37.6 with interval 4 becomes 9 * 4 = 36, so values
        // from 36 up to just below 40 all map to 36.
        return (int) (tickValue / interval) * interval;
    }

    /** Overload assuming entity is in FOV. */
    public static float quantizeTick(float tickValue, double distanceSq, boolean spiking) {
        return quantizeTick(tickValue, distanceSq, true, spiking);
    }
}
