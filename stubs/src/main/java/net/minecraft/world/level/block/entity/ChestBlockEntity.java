/* Stand-in chest: its lid moves a tenth of the way toward open or shut each tick. */
package net.minecraft.world.level.block.entity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.core.BlockPos;

public class ChestBlockEntity extends BlockEntity {
    private boolean opened;
    private float openness;
    private float oOpenness;

    public ChestBlockEntity(BlockPos pos) { super(pos); }

    /**
     * This sets the lid's target directly, whereas the game's chest opens while players have it
     * open.
     */
    public void setOpen(boolean opened) { this.opened = opened; }

    @Override
    public void tick() {
        oOpenness = openness;
        openness = Math.max(0.0f, Math.min(1.0f, openness + (opened ? 0.1f : -0.1f)));
    }

    @Override
    public BlockEntityRenderState extractRenderState(float partialTick) {
        ChestRenderState state = new ChestRenderState();
        state.open = oOpenness + (openness - oOpenness) * partialTick;
        return state;
    }
}
