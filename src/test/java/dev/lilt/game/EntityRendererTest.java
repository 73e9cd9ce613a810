/*
 * Runs EntityRenderer.extractShadow on a hand-built render state to check that the 0.5 shadow
 * radius is kept for a near, lit entity and dropped when it is too far, in no light, or when
 * shadows are switched off.
 */
package dev.lilt.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class EntityRendererTest {
    private static final int DAYLIGHT = 15 << 20;

    private final EntityRenderer<Entity, EntityRenderState> renderer = new EntityRenderer<>(0.5f);

    /** The shadow radius the renderer leaves on an entity at that distance and light. */
    private float shadow(double distance, int light) {
        EntityRenderState state = new EntityRenderState();
        state.distanceToCameraSq = distance * distance;
        state.lightCoords = light;
        // One shadow piece goes in; afterward there must be nine when a radius is kept and none
        // when it is dropped.
        state.shadowPieces.add(new EntityRenderState.ShadowPiece(0, 0));
        renderer.extractShadow(state, TestGame.MC, TestGame.MC.level);
        assertEquals(state.shadowRadius > 0 ? 9 : 0, state.shadowPieces.size());
        return state.shadowRadius;
    }

    @Test
    void farDarkOrOffShadowsAreDropped() {
        TestGame.start();
        LiltConfig config = LiltClient.getConfig();
        config.setActiveProfile("medium");
        assertEquals(0.5f, shadow(10, DAYLIGHT));
        assertEquals(0.5f, shadow(10, 1 << 4));
        // At the medium shadow distance, 30 blocks already drops the shadow while 10 keeps it;
        // zero light drops it as well.
        assertEquals(0.0f, shadow(30, DAYLIGHT));
        assertEquals(0.0f, shadow(10, 0));

        // A shadow distance of 0 drops every shadow, while -1 keeps them at any distance and
        // light.
        config.setShadowDistance(0);
        assertEquals(0.0f, shadow(1, DAYLIGHT));

        config.setShadowDistance(-1);
        assertEquals(0.5f, shadow(100, 0));
    }
}
