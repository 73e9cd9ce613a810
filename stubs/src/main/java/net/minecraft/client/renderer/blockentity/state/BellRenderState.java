/* Stand-in render state of a bell: ticks since it was rung. */
package net.minecraft.client.renderer.blockentity.state;

public class BellRenderState extends BlockEntityRenderState {
    public float ticks;
}
