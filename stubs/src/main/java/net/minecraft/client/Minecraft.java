/*
 * Stand-in for the game client. It holds the parts the mod reaches (options, font, camera, particle
 * engine, sound engine, texture atlas, level, player, integrated server, open screen), enters a
 * singleplayer world, and runs the loop: a frame as often as the framerate limit allows, and a
 * client tick every 50 ms. A frame draws the registered HUD elements and the open screen into a
 * GuiGraphicsExtractor, which is kept as the last frame. A tick advances the level, texture atlas,
 * particle engine and integrated server, then fires END_CLIENT_TICK.
 */
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.device.GpuDevice;

import java.util.concurrent.locks.LockSupport;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final long TICK_NANOS = 50_000_000L;
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final SoundEngine soundEngine = new SoundEngine();
    public final TextureAtlas textureAtlas = new TextureAtlas(32);
    private final DeltaTracker deltaTracker = new DeltaTracker();
    public ClientLevel level;
    public Entity player;
    public Screen screen;
    private Entity cameraEntity;
    private IntegratedServer singleplayerServer;
    private GuiGraphicsExtractor lastFrame = new GuiGraphicsExtractor();
    private final int width = 427;
    private final int height = 240;

    public Minecraft() {
        instance = this;
        RenderSystem.initRenderer(new GpuDevice());
    }

    public static Minecraft getInstance() { return instance; }

    /** Starts an integrated server and enters its world with a player at the spawn point. */
    public void joinSingleplayer() {
        singleplayerServer = new IntegratedServer();
        level = new ClientLevel();
        particleEngine.setLevel(level);
        player = new Entity(0.5, 64.0, 0.5);
        cameraEntity = player;
    }

    public Entity getCameraEntity() { return cameraEntity; }
    public boolean hasSingleplayerServer() { return singleplayerServer != null; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public boolean isPaused() { return screen instanceof PauseScreen && singleplayerServer != null; }
    public GuiGraphicsExtractor lastFrame() { return lastFrame; }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    public void renderFrame(boolean renderLevel) {
        if (renderLevel && cameraEntity != null) gameRenderer.mainCamera().setup(cameraEntity);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (level != null) HudElementRegistry.extractAll(graphics, deltaTracker);
        if (screen != null) screen.extractRenderState(graphics, 0, 0, 0.0f);
        lastFrame = graphics;
    }

    public void tick() {
        if (level != null) level.tick();
        textureAtlas.cycleAnimationFrames();
        particleEngine.tick();
        if (singleplayerServer != null) singleplayerServer.tickServer(() -> true);
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    /** Runs the game loop until the given number of client ticks have run. */
    public void run(int ticks) {
        long nextTick = System.nanoTime();
        for (int ticked = 0; ticked < ticks; ) {
            long frameStart = System.nanoTime();
            if (frameStart >= nextTick) {
                tick();
                ticked++;
                nextTick += TICK_NANOS;
            }
            renderFrame(true);
            long frameNanos = 1_000_000_000L / options.framerateLimit().get();
            LockSupport.parkNanos(frameNanos - (System.nanoTime() - frameStart));
        }
    }
}
