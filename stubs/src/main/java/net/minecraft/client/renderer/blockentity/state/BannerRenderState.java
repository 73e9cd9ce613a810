/* Stand-in render state of a banner: the phase of its waving, in ticks. */
package net.minecraft.client.renderer.blockentity.state;

public class BannerRenderState extends BlockEntityRenderState {
    public float phase;
}
