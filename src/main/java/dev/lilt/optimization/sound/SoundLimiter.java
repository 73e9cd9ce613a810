/*
 * Throttles repeated sounds from the same area by counting plays per sound name and 16-block
 * column in a fixed 512-slot table. shouldLimit filters out untracked sounds with isTargetSound,
 * hashes the name and column into a slot, then counts plays in a one-second window that starts
 * with the first play. The three static arrays are parallel state shared by every caller, and
 * reset empties them all.
 */
package dev.lilt.optimization.sound;

public final class SoundLimiter {

    private static final int TABLE_SIZE = 512;
    /**
     * TABLE_SIZE is a power of two, so masking with MASK is the same as taking the index modulo
     * 512.
     */
    private static final int MASK = TABLE_SIZE - 1;

    private SoundLimiter() {}

    /**
     * Slot i of KEYS, WINDOW_STARTS and COUNTS together describe one bucket, and the three arrays
     * are always written together.
     */
    private static final long[] KEYS = new long[TABLE_SIZE];
    private static final long[] WINDOW_STARTS = new long[TABLE_SIZE];
    private static final int[] COUNTS = new int[TABLE_SIZE];

    /**
     * Evaluates if a sound instance should be limited (throttled).
     * Limits repetitive high-frequency mob sounds or piston sounds
     * within small areas using a fixed-size hash table of per-area counters.
     */
    public static boolean shouldLimit(String soundPath, double x, double y, double z, int limitPerSecond) {
        // A zero or negative limit turns throttling off completely, and no table state is touched.
        if (limitPerSecond <= 0) {
            return false;
        }

        // Only track mob noises and pistons
        if (!isTargetSound(soundPath)) {
            return false;
        }

        // Spatial bucketing (divides world into 16x16 area buckets)
        int chunkX = ((int) Math.floor(x)) >> 4;
        int chunkZ = ((int) Math.floor(z)) >> 4;
        
        // Combine sound string hash and chunk to form a unique bucket hash
        // Base key holds: [32-bit sound hash] ^ [chunkX << 16] ^ [16-bit chunkZ]
        long key = ((long) soundPath.hashCode() << 32) ^ ((long) chunkX << 16) ^ (chunkZ & 0xFFFFL);

        // Map to table index by mixing the key bits; colliding buckets overwrite each other
        int index = (int) ((key ^ (key >>> 16) ^ (key >>> 32)) & MASK);

        long now = System.currentTimeMillis();
        long start = WINDOW_STARTS[index];
        
        // A bucket keeps counting only if the slot still holds this exact key and fewer than 1000
        // ms have passed since its window opened. Otherwise the slot is taken over, even if
        // another sound owned it.
        if (KEYS[index] == key && (now - start < 1000L)) {
            // Matching bucket key and within the 1-second window
            int count = COUNTS[index];
            // Calls that are refused do not raise the count. With a limit of 2, the first two
            // plays in a window pass, and every later play in that window is refused until a call
            // arrives 1000 ms or more after the window opened.
            if (count >= limitPerSecond) {
                return true;
            }
            COUNTS[index] = count + 1;
        } else {
            // New window for this bucket
            KEYS[index] = key;
            WINDOW_STARTS[index] = now;
            // The play that opens a window counts as the first one.
            COUNTS[index] = 1;
        }

        return false;
    }

    /** Identifies high-frequency background noises to restrict (entity ambient, hurt and step sounds, pistons). */
    public static boolean isTargetSound(String soundPath) {
        if (soundPath == null || soundPath.isEmpty()) {
            return false;
        }
        if (soundPath.startsWith("entity.")) {
            // The substring checks match anywhere after the prefix, so any entity sound path
            // containing "ambient", "hurt" or "step" is tracked.
            return soundPath.contains("ambient") || soundPath.contains("hurt") || soundPath.contains("step");
        }
        return soundPath.startsWith("block.piston");
    }

    /** Clears all tracked buckets. */
    public static void reset() {
        for (int i = 0; i < TABLE_SIZE; i++) {
            KEYS[i] = 0L;
            WINDOW_STARTS[i] = 0L;
            COUNTS[i] = 0;
        }
    }
}
