/*
 * Stand-in for Sodium's video settings screen. Opening it collects every "sodium:config_api_user"
 * entrypoint from the loader and builds their option pages; a frame lists each page, group and
 * option with its current value.
 */
package net.caffeinemc.mods.sodium.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SodiumOptionsScreen extends Screen {
    private final Screen parent;
    private final List<ConfigBuilder.ModOptions> mods = new ArrayList<>();

    public SodiumOptionsScreen(Screen parent) {
        super(Component.literal("Video Settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        mods.clear();
        for (ConfigEntryPoint entry : FabricLoader.getInstance().getEntrypoints("sodium:config_api_user", ConfigEntryPoint.class)) {
            ConfigBuilder builder = new ConfigBuilder();
            entry.registerConfigLate(builder);
            mods.addAll(builder.mods());
        }
    }

    public List<ConfigBuilder.ModOptions> getMods() { return mods; }

    /**
     * Draws only plain text lines, one for each page header, group and option with its value.
     * Sodium's own screen instead shows its pages with interactive controls.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int y = 8;
        for (ConfigBuilder.ModOptions mod : mods) {
            for (ConfigBuilder.Page page : mod.pages) {
                graphics.text(font, page.name.getString() + " (" + mod.name + " " + mod.version + ")", 8, y, 0xFFFFFFFF);
                for (ConfigBuilder.Group group : page.groups) {
                    graphics.text(font, group.name.getString(), 8, y += 12, 0xFFA0A0A0);
                    for (ConfigBuilder.Option<?> option : group.options) {
                        graphics.text(font, option.name.getString() + ": " + option.display(), 16, y += 12, 0xFFFFFFFF);
                    }
                }
                y += 16;
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
