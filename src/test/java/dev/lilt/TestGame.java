/*
 * Starts the mod once per test JVM the way the stand-in loader does (the mixins are already applied
 * by its agent): the "main" and "client" entrypoints, then the game stand-in entering a
 * singleplayer world and running its first client tick. The config lives in a temporary directory.
 */
package dev.lilt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.standin.Launch;
import net.minecraft.client.Minecraft;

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
}
