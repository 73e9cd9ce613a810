/*
 * Checks the Lilt section added to the video settings screen, whose widgets show the config's
 * values and write back to it. Lilt Profile moves medium to low and relabels the dependent
 * options. Toggling one option by hand makes the profile custom, and Reset Defaults brings back
 * medium with its values.
 */
package dev.lilt.ui;

import static dev.lilt.TestGame.label;
import static dev.lilt.TestGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;

import org.junit.jupiter.api.Test;

class VideoSettingsScreenTest {

    @Test
    void liltSectionFollowsAndChangesTheConfig() {
        Minecraft mc = TestGame.start();
        LiltConfig config = LiltClient.getConfig();
        config.setActiveProfile("medium");
        // A null parent is enough here, because the screen is closed directly with
        // setScreenAndShow(null) and never through a back button.
        VideoSettingsScreen screen = new VideoSettingsScreen(null, mc.options);
        mc.setScreenAndShow(screen);
        mc.renderFrame(true);
        assertTrue(TestGame.drawnText().contains("Lilt"));
        List<AbstractWidget> widgets = screen.getList().children();
        // 120 fps is the limit PerformanceMonitorTest restores after lowering it.
        assertEquals("Max Framerate: 120 fps", label(widgets, "Max Framerate"));
        assertEquals(15, widgets.size());

        widget(widgets, "Lilt Profile").onPress();
        assertEquals("low", config.getActiveProfile());
        assertEquals("Particle Limit: 500", label(widgets, "Particle Limit"));
        assertEquals("Shadow Distance: Off", label(widgets, "Shadow Distance"));
        assertEquals("Sound Limiter: 2 / sec", label(widgets, "Sound Limiter"));
        assertEquals("Particle Distance: 20 blocks", label(widgets, "Particle Distance"));

        // The press flips beacon culling from on to off. Since the label reads ON again after the
        // reset, this is a change by hand, and it moves the profile to custom.
        widget(widgets, "Beacon Beam Culling").onPress();
        assertEquals("custom", config.getActiveProfile());
        assertEquals(false, config.isBeaconCulling());
        assertEquals("Lilt Profile: Custom", label(widgets, "Lilt Profile"));

        // Reset Defaults returns to medium and its values: for example a particle limit of 1500 in
        // place of low's 500, with beacon culling on.
        widget(widgets, "Reset Defaults").onPress();
        assertEquals("medium", config.getActiveProfile());
        assertEquals("Lilt Profile: Medium", label(widgets, "Lilt Profile"));
        assertEquals("Particle Limit: 1500", label(widgets, "Particle Limit"));
        assertEquals("Beacon Beam Culling: ON", label(widgets, "Beacon Beam Culling"));
        mc.setScreenAndShow(null);
    }
}
