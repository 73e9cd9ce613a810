/* Stand-in for the block entity render dispatcher: extracts a block entity's render state for a frame. */
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    public BlockEntityRenderState tryExtractRenderState(BlockEntity blockEntity, float partialTick) {
        BlockEntityRenderState state = blockEntity.extractRenderState(partialTick);
        state.blockPos = blockEntity.getBlockPos();
        return state;
    }
}
