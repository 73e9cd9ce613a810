/* Stand-in for the render system: holds the GPU device once the game has created it. */
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.device.GpuDevice;

public final class RenderSystem {
    private static GpuDevice device;

    private RenderSystem() {}

    public static void initRenderer(GpuDevice gpuDevice) { device = gpuDevice; }

    public static GpuDevice tryGetDevice() { return device; }
}
