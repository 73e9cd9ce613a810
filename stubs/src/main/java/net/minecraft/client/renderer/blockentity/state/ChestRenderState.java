/* Stand-in render state of a chest: how far its lid is open, 0 (shut) to 1 (open). */
package net.minecraft.client.renderer.blockentity.state;

public class ChestRenderState extends BlockEntityRenderState {
    public float open;
}
