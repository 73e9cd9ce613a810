/*
 * Stand-in for what an entity renderer extracts for one frame: the squared distance to the camera,
 * the packed light (sky light << 20 | block light << 4), and the shadow's radius and pieces.
 */
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

public class EntityRenderState {
    /** One block column under the shadow, relative to the entity's block. */
    public record ShadowPiece(int dx, int dz) {}

    public double distanceToCameraSq;
    public int lightCoords;
    public float shadowRadius;
    public List<ShadowPiece> shadowPieces = new ArrayList<>();
}
