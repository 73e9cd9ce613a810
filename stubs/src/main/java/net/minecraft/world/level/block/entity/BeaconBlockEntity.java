/* Stand-in beacon: its white beam rises from the block to the top of the world (y 320). */
package net.minecraft.world.level.block.entity;

import net.minecraft.client.renderer.blockentity.state.BeaconRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;

public class BeaconBlockEntity extends BlockEntity {
    public BeaconBlockEntity(BlockPos pos) { super(pos); }

    @Override
    public BlockEntityRenderState extractRenderState(float partialTick) {
        BeaconRenderState state = new BeaconRenderState();
        state.sections.add(new BeaconRenderState.BeamSection(0xFFFFFFFF, 320 - worldPosition.getY() - 1));
        return state;
    }
}
