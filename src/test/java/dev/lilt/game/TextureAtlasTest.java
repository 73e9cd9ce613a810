/*
 * Cycles the texture atlas animation by hand with texture culling on to check that frames advance
 * one per cycle normally, not at all while paused, and every other cycle right after a severe
 * frame.
 */
package dev.lilt.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;
import dev.lilt.monitor.PerformanceMonitor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.renderer.texture.TextureAtlas;

import org.junit.jupiter.api.Test;

class TextureAtlasTest {

    private static int framesAdvancedIn(int cycles) {
        TextureAtlas atlas = TestGame.MC.textureAtlas;
        int before = atlas.getFrame();
        for (int i = 0; i < cycles; i++) atlas.cycleAnimationFrames();
        return atlas.getFrame() - before;
    }

    @Test
    void framesStayWhilePausedAndHalveInASevereSpike() {
        Minecraft mc = TestGame.start();
        LiltClient.getConfig().setTextureCullingEnabled(true);
        PerformanceMonitor monitor = LiltClient.getMonitor();
        // 600 frames of 10 ms give the shared monitor a steady history, so the single 50 ms frame
        // later stands out as a severe spike.
        for (int i = 0; i < 600; i++) monitor.recordFrame(10_000_000L);
        assertEquals(2, framesAdvancedIn(2));

        mc.setScreenAndShow(new PauseScreen());
        assertEquals(0, framesAdvancedIn(2));
        mc.setScreenAndShow(null);

        monitor.recordFrame(50_000_000L);
        assertEquals(2, framesAdvancedIn(4));
        // Refilling the history with 10 ms frames puts the shared monitor back to steady for later
        // tests.
        for (int i = 0; i < 600; i++) monitor.recordFrame(10_000_000L);
    }
}
