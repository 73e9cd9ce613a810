/* Stand-in render state of a beacon: the sections of its beam, bottom up; an empty list draws no beam. */
package net.minecraft.client.renderer.blockentity.state;

import java.util.ArrayList;
import java.util.List;

public class BeaconRenderState extends BlockEntityRenderState {
    public record BeamSection(int color, int height) {}

    public final List<BeamSection> sections = new ArrayList<>();
}
