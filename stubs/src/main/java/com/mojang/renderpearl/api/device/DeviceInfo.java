/* Stand-in for the GPU device's description. */
package com.mojang.renderpearl.api.device;

public record DeviceInfo(String name, String vendorName, String backendName) {}
