/*
 * Asks the JVM for a garbage collection when the pause screen opens, so the collection happens
 * while nobody is playing. It does nothing before the client has loaded its config, while the GC
 * guard setting is off, or unless more than 85% of the max heap is in use, the level that
 * PerformanceDiagnostics calls high heap usage.
 */
package dev.lilt.optimization.memory;

import dev.lilt.LiltMod;
import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;
import dev.lilt.hardware.HardwareInfo;

public final class GcGuard {

    private static final double HIGH_HEAP_RATIO = 0.85;

    private GcGuard() {}

    public static void tryProactiveGc() {
        LiltConfig config = LiltClient.getConfig();
        HardwareInfo hardware = LiltClient.getHardwareInfo();
        if (config == null || hardware == null || !config.isGcGuardEnabled()) return;

        long used = hardware.getUsedHeapBytes();
        long max = hardware.getMaxHeapBytes();
        if (max > 0 && used > max * HIGH_HEAP_RATIO) {
            LiltMod.LOGGER.info("Heap {}% used on pause, requesting garbage collection", used * 100 / max);
            System.gc();
        }
    }
}
