/* Stand-in for a block entity: a block with state of its own, which it extracts for rendering. */
package net.minecraft.world.level.block.entity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;

    protected BlockEntity(BlockPos pos) { this.worldPosition = pos; }

    public BlockPos getBlockPos() { return worldPosition; }

    public void tick() {}

    public abstract BlockEntityRenderState extractRenderState(float partialTick);
}
