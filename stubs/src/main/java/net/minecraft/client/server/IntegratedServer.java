/*
 * Stand-in for the singleplayer server: it counts the ticks it runs and averages how long the last
 * 100 took.
 */
package net.minecraft.client.server;

import java.util.function.BooleanSupplier;

public class IntegratedServer {
    private final long[] tickTimes = new long[100];
    private int tickCount;

    public void tickServer(BooleanSupplier hasTimeLeft) {
        long start = System.nanoTime();
        tickCount++;
        tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
    }

    public long getAverageTickTimeNanos() {
        int samples = Math.min(tickCount, tickTimes.length);
        if (samples == 0) return 0;
        long sum = 0;
        for (long time : tickTimes) sum += time;
        return sum / samples;
    }

    public int getTickCount() { return tickCount; }
}
