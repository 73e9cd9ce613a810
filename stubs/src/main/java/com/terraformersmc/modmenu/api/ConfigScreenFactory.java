/* Stand-in for Mod Menu's screen factory: builds a mod's settings screen over the screen that opens it. */
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
