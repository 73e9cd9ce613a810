/* Stand-in render state of an end gateway, which draws its beam as a beacon does. */
package net.minecraft.client.renderer.blockentity.state;

public class EndGatewayRenderState extends BeaconRenderState {
}
