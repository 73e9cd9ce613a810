/*
 * Opens the settings screen the way Mod Menu would: through the single "modmenu" entrypoint, over
 * a pause screen. It checks that the screen draws its title, that Profile moves the profile from
 * medium to low, saves it to lilt.json and relabels the dependent widgets, and that Done returns
 * to the parent.
 */
package dev.lilt.ui;

import static dev.lilt.TestGame.label;
import static dev.lilt.TestGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

class LiltConfigScreenTest {

    @Test
    void modMenuOpensTheSettingsScreenWhoseButtonsChangeTheConfigAndDoneReturns() throws Exception {
        Minecraft mc = TestGame.start();
        // Starting on medium makes one press of Profile land on low.
        LiltClient.getConfig().setActiveProfile("medium");
        List<ModMenuApi> entries = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
        assertEquals(1, entries.size());
        Screen parent = new PauseScreen();
        Screen screen = entries.get(0).getModConfigScreenFactory().create(parent);
        mc.setScreenAndShow(screen);
        assertEquals(15, screen.children().size());

        mc.renderFrame(true);
        assertTrue(TestGame.drawnText().contains("Lilt Settings"));

        widget(screen.children(), "Profile").onPress();
        assertEquals("low", LiltClient.getConfig().getActiveProfile());
        assertTrue(Files.readString(TestGame.CONFIG_DIR.resolve("lilt.json")).contains("\"activeProfile\": \"low\""));
        assertEquals("Particle Limit: 500", label(screen.children(), "Particle Limit"));
        // Still 15 children: the press changes labels without adding or removing widgets.
        assertEquals(15, screen.children().size());

        widget(screen.children(), "Done").onPress();
        assertSame(parent, mc.screen);
        // Clears the screen so later tests start with none shown.
        mc.setScreenAndShow(null);
    }
}
