/*
 * Checks that F7 toggles the overlay. The first press turns overlayEnabled on, in memory and in
 * lilt.json, and draws each expected row. The second press turns it off, and nothing is drawn.
 */
package dev.lilt.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class OverlayTest {

    /**
     * Clicks F7, then runs one tick so the press can be handled and one frame so drawnText shows
     * the result.
     */
    private static void pressF7(Minecraft mc) {
        KeyMapping.click(GLFW.GLFW_KEY_F7);
        mc.tick();
        mc.renderFrame(true);
    }

    @Test
    void f7ShowsThePanelWithItsRowsAndHidesItAgain() throws Exception {
        Minecraft mc = TestGame.start();
        // Hides the overlay first, so the first press always shows it whatever earlier tests left.
        LiltClient.getOverlayRenderer().setVisible(false);
        pressF7(mc);

        assertTrue(LiltClient.getConfig().isOverlayEnabled());
        assertTrue(Files.readString(TestGame.CONFIG_DIR.resolve("lilt.json")).contains("\"overlayEnabled\": true"));
        List<String> rows = TestGame.drawnText();
        for (String row : List.of("Lilt", "FPS: ", "Frame: ", "Tick: C ", "Memory: ", "GC: ", "GPU: Stand-in Renderer",
                "API: Stand-in API 1.0", "State: ", "Adaptive: ")) {
            assertTrue(rows.stream().anyMatch(text -> text.startsWith(row)), row);
        }

        pressF7(mc);
        assertFalse(LiltClient.getConfig().isOverlayEnabled());
        assertTrue(TestGame.drawnText().isEmpty());
    }
}
