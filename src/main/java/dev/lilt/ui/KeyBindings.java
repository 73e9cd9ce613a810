/*
 * Registers the overlay toggle key and, on each call to handleInput, applies its pending presses
 * to the overlay while copying the resulting visibility into the config.
 */
package dev.lilt.ui;

import dev.lilt.config.LiltConfig;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {

    private static KeyMapping toggleOverlay;

    public static void register() {
        toggleOverlay = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.lilt.toggle_overlay",
            GLFW.GLFW_KEY_F7,
            KeyMapping.Category.MISC
        ));
    }

    public static void handleInput(LiltConfig config, OverlayRenderer overlay) {
        // Until register has run there is no mapping, and input is ignored.
        if (toggleOverlay == null) return;
        // Every queued press is used up, and each one flips visibility, so two presses in one call
        // leave the overlay as it was.
        while (toggleOverlay.consumeClick()) {
            overlay.toggle();
            // Keep the config in sync with the overlay's visibility.
            config.setOverlayEnabled(overlay.isVisible());
        }
    }
}
