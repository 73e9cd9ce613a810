/* Stand-in banner: it waves on a 100-tick cycle offset by its position. */
package net.minecraft.world.level.block.entity;

import net.minecraft.client.renderer.blockentity.state.BannerRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BannerBlockEntity extends BlockEntity {
    private final Level level;

    public BannerBlockEntity(BlockPos pos, Level level) {
        super(pos);
        this.level = level;
    }

    @Override
    public BlockEntityRenderState extractRenderState(float partialTick) {
        BannerRenderState state = new BannerRenderState();
        long offset = worldPosition.getX() * 7L + worldPosition.getY() * 9L + worldPosition.getZ() * 13L;
        state.phase = Math.floorMod(offset + level.getGameTime(), 100L) + partialTick;
        return state;
    }
}
