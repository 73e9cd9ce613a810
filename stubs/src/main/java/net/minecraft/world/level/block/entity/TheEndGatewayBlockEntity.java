/* Stand-in end gateway: after it teleports something it shows a purple beam for a 40-tick cooldown. */
package net.minecraft.world.level.block.entity;

import net.minecraft.client.renderer.blockentity.state.BeaconRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.blockentity.state.EndGatewayRenderState;
import net.minecraft.core.BlockPos;

public class TheEndGatewayBlockEntity extends BlockEntity {
    private int cooldown;

    public TheEndGatewayBlockEntity(BlockPos pos) { super(pos); }

    public void triggerCooldown() { cooldown = 40; }

    @Override
    public void tick() {
        if (cooldown > 0) cooldown--;
    }

    @Override
    public BlockEntityRenderState extractRenderState(float partialTick) {
        EndGatewayRenderState state = new EndGatewayRenderState();
        // Beam shows only in cooldown; the game also shows it for a gateway's first 200 ticks.
        if (cooldown > 0) state.sections.add(new BeaconRenderState.BeamSection(0xFF7F3FB2, 256));
        return state;
    }
}
