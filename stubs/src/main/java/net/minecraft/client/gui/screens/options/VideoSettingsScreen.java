/* Stand-in for the vanilla Video Settings screen; its own option is the framerate limit. */
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Video Settings"));
    }

    @Override
    protected void addOptions() {
        // The game uses a slider here, 10 to 260 in tens, and shows 260 as Unlimited.
        CycleButton<Integer> framerate = CycleButton.builder((Integer fps) -> Component.literal(fps + " fps"),
                        options.framerateLimit().get())
                .withValues(List.of(30, 60, 120, 260))
                .create(Component.literal("Max Framerate"), (button, fps) -> options.framerateLimit().set(fps));
        this.list.addSmall(framerate, null);
    }
}
