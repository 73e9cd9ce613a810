/*
 * Extracts render states through BlockEntityRenderDispatcher for block entities placed in front of
 * and behind the camera, and checks what the live config changes in them. With animation LOD on,
 * animation values out of view are snapped to coarse steps while those in view keep theirs; with
 * beacon culling on, beams behind the camera get no sections. Before each test the player faces +Z
 * and one frame is rendered to fix the camera, and the medium preset is applied again.
 */
package dev.lilt.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BannerRenderState;
import net.minecraft.client.renderer.blockentity.state.BeaconRenderState;
import net.minecraft.client.renderer.blockentity.state.BellRenderState;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BellBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.TheEndGatewayBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The player stands at (0.5, 64, 0.5) looking toward +Z: blocks at negative Z are behind the camera. */
class BlockEntityRenderDispatcherTest {
    /**
     * Ten blocks behind the camera; the in-front position is five blocks ahead.
     */
    private static final BlockPos BEHIND = new BlockPos(0, 64, -10);
    private static final BlockPos IN_FRONT = new BlockPos(0, 64, 5);

    private final BlockEntityRenderDispatcher dispatcher = new BlockEntityRenderDispatcher();
    private LiltConfig config;

    @BeforeEach
    void faceSouth() {
        // Rendering a frame after setting the rotation fixes the camera the dispatcher checks
        // against; switching to medium puts back preset values a previous test changed.
        Minecraft mc = TestGame.start();
        mc.player.yRot = 0;
        mc.player.xRot = 0;
        mc.renderFrame(true);
        config = LiltClient.getConfig();
        config.setActiveProfile("medium");
    }

    @SuppressWarnings("unchecked")
    private <S> S extract(BlockEntity blockEntity) {
        // Partial tick 0.5 is passed to every extraction, which is why an unstepped banner phase
        // keeps a .5 fraction.
        return (S) dispatcher.tryExtractRenderState(blockEntity, 0.5f);
    }

    @Test
    void animationsOffViewAreSteppedInViewKeepTheirValue() {
        BannerBlockEntity behind = new BannerBlockEntity(BEHIND, TestGame.MC.level);
        // The same banner is extracted with animation LOD off and then on: the plain phase differs
        // from the stepped one, which lands on a multiple of 8.
        config.setAnimationLodEnabled(false);
        float phase = this.<BannerRenderState>extract(behind).phase;
        config.setAnimationLodEnabled(true);
        float stepped = this.<BannerRenderState>extract(behind).phase;
        assertNotEquals(phase, stepped);
        assertEquals(0.0f, stepped % 8.0f);

        // A banner in front keeps the fraction the 0.5 partial tick adds, so it was not stepped.
        BannerBlockEntity inFront = new BannerBlockEntity(IN_FRONT, TestGame.MC.level);
        assertEquals(0.5f, this.<BannerRenderState>extract(inFront).phase % 1.0f);

        // A bell behind the camera, rung and ticked five times, reports its ticks as a multiple of
        // 2.
        BellBlockEntity bell = new BellBlockEntity(BEHIND);
        bell.ring();
        for (int i = 0; i < 5; i++) bell.tick();
        assertEquals(0.0f, this.<BellRenderState>extract(bell).ticks % 2.0f);

        // An opening chest behind the camera reads 0 after 3 ticks and 1 after 13, the two ends of
        // the range rather than a part-way value.
        ChestBlockEntity chest = new ChestBlockEntity(BEHIND);
        chest.setOpen(true);
        for (int i = 0; i < 3; i++) chest.tick();
        assertEquals(0.0f, this.<ChestRenderState>extract(chest).open);
        for (int i = 0; i < 10; i++) chest.tick();
        assertEquals(1.0f, this.<ChestRenderState>extract(chest).open);
    }

    @Test
    void beaconBeamsOutOfViewAreNotDrawnWhileCullingIsOn() {
        // With animation LOD off, a beacon behind the camera has no beam sections and one in front
        // has one; an end gateway behind the camera with its cooldown started loses its beam too.
        config.setAnimationLodEnabled(false);
        assertTrue(this.<BeaconRenderState>extract(new BeaconBlockEntity(BEHIND)).sections.isEmpty());
        assertEquals(1, this.<BeaconRenderState>extract(new BeaconBlockEntity(IN_FRONT)).sections.size());
        TheEndGatewayBlockEntity gateway = new TheEndGatewayBlockEntity(BEHIND);
        gateway.triggerCooldown();
        assertTrue(this.<BeaconRenderState>extract(gateway).sections.isEmpty());

        // Turning culling off brings the single section back for both block entities behind the
        // camera.
        config.setBeaconCulling(false);
        assertEquals(1, this.<BeaconRenderState>extract(new BeaconBlockEntity(BEHIND)).sections.size());
        assertEquals(1, this.<BeaconRenderState>extract(gateway).sections.size());
    }
}
