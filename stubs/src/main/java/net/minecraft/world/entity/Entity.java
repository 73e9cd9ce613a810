/* Stand-in for an entity: a position and a facing (yaw yRot and pitch xRot, in degrees). */
package net.minecraft.world.entity;

public class Entity {
    private final double x;
    private final double y;
    private final double z;
    public float yRot;
    public float xRot;

    public Entity(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
