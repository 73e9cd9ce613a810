/* Stand-in for what is extracted from a block entity for one frame: at least its position. */
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class BlockEntityRenderState {
    public BlockPos blockPos;
}
