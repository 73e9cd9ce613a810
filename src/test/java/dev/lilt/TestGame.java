/*
 * Starts the mod once per test JVM the way the stand-in loader does (the mixins are already applied
 * by its agent): the "main" and "client" entrypoints, then the game stand-in entering a
 * singleplayer world and running its first client tick. The config lives in a temporary directory.
 */
package dev.lilt;

import dev.lilt.hardware.HardwareInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.standin.Launch;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;

public final class TestGame {
    public static final Path CONFIG_DIR;
    public static final Minecraft MC;

    static {
        try {
            CONFIG_DIR = Files.createTempDirectory("lilt-config");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("loader.configDir", CONFIG_DIR.toString());
        Launch.initializeMods();
        MC = new Minecraft();
        MC.joinSingleplayer();
        MC.tick();
    }

    private TestGame() {}

    public static Minecraft start() { return MC; }

    /** The widget whose message starts with the label. */
    public static AbstractWidget widget(List<AbstractWidget> widgets, String label) {
        return widgets.stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    public static String label(List<AbstractWidget> widgets, String label) {
        return widget(widgets, label).getMessage().getString();
    }

    /** Keeps about 88% of the max heap in use, in live arrays, until the list is dropped. */
    public static List<byte[]> fillHeap() {
        HardwareInfo hardware = new HardwareInfo();
        List<byte[]> filler = new ArrayList<>();
        while (hardware.getUsedHeapBytes() < hardware.getMaxHeapBytes() * 0.88) filler.add(new byte[1 << 16]);
        return filler;
    }

    public static List<String> drawnText() {
        return MC.lastFrame().texts().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }
}
