/*
 * Stand-in for an entity renderer. extractShadow puts the renderer's shadow radius into the render
 * state with one piece for each block column the shadow covers.
 */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final float shadowRadius;

    public EntityRenderer(float shadowRadius) { this.shadowRadius = shadowRadius; }

    public void extractShadow(S state, Minecraft minecraft, Level level) {
        state.shadowRadius = shadowRadius;
        state.shadowPieces.clear();
        int reach = (int) Math.ceil(shadowRadius);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                state.shadowPieces.add(new EntityRenderState.ShadowPiece(dx, dz));
            }
        }
    }
}
