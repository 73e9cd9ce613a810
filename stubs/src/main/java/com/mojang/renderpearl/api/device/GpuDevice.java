/* Stand-in for the GPU device. There is no GPU here: it answers with a fixed description. */
package com.mojang.renderpearl.api.device;

public class GpuDevice {
    private static final DeviceInfo INFO = new DeviceInfo("Stand-in Renderer", "Stand-in Vendor", "Stand-in API 1.0");

    public DeviceInfo getDeviceInfo() { return INFO; }
}
