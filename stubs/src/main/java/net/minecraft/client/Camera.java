/*
 * Stand-in for the game camera: set up from an entity each frame, it keeps the entity's position
 * and the unit forward vector of its yaw and pitch (yaw 0 looks toward +Z, pitch 90 straight down).
 */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private boolean initialized;
    private Vec3 position = new Vec3(0, 0, 0);
    private final Vector3f forward = new Vector3f(0, 0, 1);

    public void setup(Entity entity) {
        position = new Vec3(entity.getX(), entity.getY(), entity.getZ());
        double yaw = Math.toRadians(entity.yRot);
        double pitch = Math.toRadians(entity.xRot);
        forward.set(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        initialized = true;
    }

    public boolean isInitialized() { return initialized; }
    public Vec3 position() { return position; }
    public Vector3fc forwardVector() { return forward; }
}
