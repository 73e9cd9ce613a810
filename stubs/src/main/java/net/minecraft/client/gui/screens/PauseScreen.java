/* Stand-in for the game menu shown on pause; while it is open in singleplayer the game is paused. */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() { super(Component.literal("Game Menu")); }
}
