/* Stand-in for a texture atlas with one animated sprite: each cycle shows its next frame. */
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
    private final int frameCount;
    private int frame;

    public TextureAtlas(int frameCount) { this.frameCount = frameCount; }

    public void cycleAnimationFrames() { frame = (frame + 1) % frameCount; }

    public int getFrame() { return frame; }
}
