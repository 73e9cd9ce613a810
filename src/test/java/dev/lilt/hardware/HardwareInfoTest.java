/*
 * Checks HardwareInfo in two ways: vendor strings sorted into vendor types, and, once the game is
 * started, the GPU vendor, renderer and backend it reports matching the render device's own
 * description.
 */
package dev.lilt.hardware;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.device.DeviceInfo;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;
import dev.lilt.hardware.HardwareInfo.GpuVendorType;

import org.junit.jupiter.api.Test;

class HardwareInfoTest {

    /**
     * Uses a fresh HardwareInfo whose renderer and backend are fixed, so only the vendor string
     * can change the result.
     */
    private static GpuVendorType classify(String vendor) {
        HardwareInfo info = new HardwareInfo();
        info.setGpuInfo(vendor, "renderer", "backend");
        return info.classifyGpuVendor();
    }

    @Test
    void vendorClassification() {
        assertEquals(GpuVendorType.NVIDIA, classify("NVIDIA Corporation"));
        assertEquals(GpuVendorType.AMD, classify("Advanced Micro Devices, Inc. (AMD)"));
        assertEquals(GpuVendorType.AMD, classify("ATI Technologies Inc."));
        assertEquals(GpuVendorType.INTEL, classify("Intel"));
        assertEquals(GpuVendorType.APPLE, classify("Apple"));
        // A vendor that matches none of the known ones gives UNKNOWN, and so does a string of only
        // whitespace.
        assertEquals(GpuVendorType.UNKNOWN, classify("Mesa Corporation"));
        assertEquals(GpuVendorType.UNKNOWN, classify(" "));
    }

    @Test
    void gpuInfoComesFromTheDeviceOnWorldEntry() {
        TestGame.start();
        // The device exists only after TestGame.start(). Each of its three fields is compared with
        // the matching HardwareInfo getter.
        DeviceInfo device = RenderSystem.tryGetDevice().getDeviceInfo();
        HardwareInfo hardware = LiltClient.getHardwareInfo();
        assertEquals(device.vendorName(), hardware.getGpuVendor());
        assertEquals(device.name(), hardware.getGpuRenderer());
        assertEquals(device.backendName(), hardware.getGraphicsBackend());
    }
}
