/* Stand-in bell: ringing it starts a 50-tick swing. */
package net.minecraft.world.level.block.entity;

import net.minecraft.client.renderer.blockentity.state.BellRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;

public class BellBlockEntity extends BlockEntity {
    private boolean shaking;
    private int ticks;

    public BellBlockEntity(BlockPos pos) { super(pos); }

    public void ring() {
        shaking = true;
        ticks = 0;
    }

    @Override
    public void tick() {
        // Unlike the game's bell, this stub's swing never resonates to reveal nearby raiders.
        if (shaking && ++ticks >= 50) shaking = false;
    }

    @Override
    public BlockEntityRenderState extractRenderState(float partialTick) {
        BellRenderState state = new BellRenderState();
        state.ticks = shaking ? ticks + partialTick : 0.0f;
        return state;
    }
}
