/*
 * Opens Sodium's options screen and checks that the Lilt page it collects works on the live
 * config: editing the sound limit option changes the config, switches the profile to custom, saves
 * the file and shows up in the drawn page.
 */
package dev.lilt.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;

import java.nio.file.Files;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.client.gui.SodiumOptionsScreen;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class SodiumConfigEntryTest {

    @SuppressWarnings("unchecked")
    @Test
    void sodiumCollectsTheLiltPageAndItsOptionsChangeTheConfig() throws Exception {
        Minecraft mc = TestGame.start();
        // Medium is set first so the edit below can be seen turning the profile into custom.
        LiltClient.getConfig().setActiveProfile("medium");
        SodiumOptionsScreen screen = new SodiumOptionsScreen(null);
        mc.setScreenAndShow(screen);

        // Lilt is expected as the only mod page, at index 0; the sound limit sits in the second of
        // its three groups.
        ConfigBuilder.ModOptions lilt = screen.getMods().get(0);
        assertEquals("Lilt", lilt.name);
        ConfigBuilder.Page page = lilt.pages.get(0);
        assertEquals(3, page.groups.size());
        ConfigBuilder.Option<Integer> soundLimit = (ConfigBuilder.Option<Integer>) page.groups.get(1).options.stream()
                .filter(option -> option.id.getPath().equals("sound_limit")).findFirst().orElseThrow();
        assertEquals(8, soundLimit.defaultValue);

        soundLimit.set(4);
        assertEquals(4, LiltClient.getConfig().getSoundLimit());
        assertEquals("custom", LiltClient.getConfig().getActiveProfile());
        assertTrue(Files.readString(TestGame.CONFIG_DIR.resolve("lilt.json")).contains("\"soundLimit\": 4"));

        // Rendering a frame with the screen shown puts the new value into the drawn text; the
        // screen is closed afterward so later tests start with none.
        mc.renderFrame(true);
        assertTrue(TestGame.drawnText().contains("Sound Limiter: 4 / sec"));
        mc.setScreenAndShow(null);
    }
}
