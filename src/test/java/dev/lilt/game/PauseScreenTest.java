/*
 * Opens the pause screen and counts garbage collections across the opening to check that the GC
 * guard asks for one only while it is on and the heap is above its limit.
 */
package dev.lilt.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;

import net.minecraft.client.gui.screens.PauseScreen;

import org.junit.jupiter.api.Test;

class PauseScreenTest {

    /** How many collections ran while the pause screen opened. */
    private static long collectionsOnPause() {
        long before = collections();
        TestGame.MC.setScreenAndShow(new PauseScreen());
        long after = collections();
        TestGame.MC.setScreenAndShow(null);
        return after - before;
    }

    private static long collections() {
        // Summed over all collectors, so a run of any collector shows up in the difference.
        return ManagementFactory.getGarbageCollectorMXBeans().stream()
                .mapToLong(GarbageCollectorMXBean::getCollectionCount).sum();
    }

    @Test
    void pauseWithAHighHeapRequestsACollectionWhileTheGuardIsOn() {
        TestGame.start();
        LiltClient.getConfig().setGcGuardEnabled(true);
        // At the normal heap level the guard has nothing to do, so no collection is counted.
        assertEquals(0, collectionsOnPause());

        List<byte[]> filler = TestGame.fillHeap();
        LiltClient.getConfig().setGcGuardEnabled(false);
        assertEquals(0, collectionsOnPause());
        LiltClient.getConfig().setGcGuardEnabled(true);
        assertTrue(collectionsOnPause() > 0);
        // Releases the filled heap for later tests.
        filler.clear();
    }
}
