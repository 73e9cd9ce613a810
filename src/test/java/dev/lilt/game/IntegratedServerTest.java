/*
 * Counts how many integrated server ticks actually run when the server is ticked ten times back to
 * back, with the tick burst limiter on and then off.
 */
package dev.lilt.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;

import net.minecraft.client.server.IntegratedServer;

import org.junit.jupiter.api.Test;

class IntegratedServerTest {

    private static int ticksRunInABurstOf(int burst) throws InterruptedException {
        IntegratedServer server = TestGame.MC.getSingleplayerServer();
        // The sleep keeps each measured burst apart from the ticks that ran before it.
        Thread.sleep(60);
        int before = server.getTickCount();
        for (int i = 0; i < burst; i++) server.tickServer(() -> true);
        return server.getTickCount() - before;
    }

    @Test
    void aBurstRunsOnlyThreeTicksIn50MsWhileTheLimiterIsOn() throws InterruptedException {
        TestGame.start();
        LiltClient.getConfig().setTickBurstProtectionEnabled(true);
        assertEquals(3, ticksRunInABurstOf(10));

        LiltClient.getConfig().setTickBurstProtectionEnabled(false);
        assertEquals(10, ticksRunInABurstOf(10));
    }
}
