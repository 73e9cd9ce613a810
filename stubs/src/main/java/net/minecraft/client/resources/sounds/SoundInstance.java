/* Stand-in for a sound to play: its identifier and where it plays. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public class SoundInstance {
    private final Identifier identifier;
    private final double x, y, z;

    public SoundInstance(Identifier identifier, double x, double y, double z) {
        this.identifier = identifier;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Identifier getIdentifier() { return identifier; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
