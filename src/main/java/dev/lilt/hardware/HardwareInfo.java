/*
 * Captures the processor count, max heap and JVM/OS properties once at construction. It holds GPU
 * vendor, renderer and backend strings that are set later through setGpuInfo, and maps the vendor
 * string to a coarse GpuVendorType. The used-heap getters instead query the memory bean live on
 * each call. The GPU fields are volatile, so values written by setGpuInfo on one thread are
 * visible to getters on another; until then they read "unavailable".
 */
package dev.lilt.hardware;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

/**
 * Collects and caches static hardware information at startup.
 * CPU count and heap data come from the Java runtime.
 * GPU data are supplied later via setGpuInfo().
 */
public class HardwareInfo {

    /**
     * UNKNOWN covers both an unset vendor and one that matches none of the known substrings.
     */
    public enum GpuVendorType { NVIDIA, AMD, INTEL, APPLE, UNKNOWN }

    // Static/startup data — set once.
    private final int  logicalProcessors;
    private final long maxHeapBytes;
    private final String jvmVersion;
    private final String osName;
    private final String osArch;

    // GPU info; "unavailable" until setGpuInfo() is called
    private volatile String gpuVendor   = "unavailable";
    private volatile String gpuRenderer = "unavailable";
    private volatile String graphicsBackend = "unavailable";
    /**
     * Tells apart a GPU query that ran from one that never happened, since setGpuInfo may also
     * store "unavailable" for blank input.
     */
    private volatile boolean gpuQueried  = false;

    public HardwareInfo() {
        Runtime rt = Runtime.getRuntime();

        this.logicalProcessors = rt.availableProcessors();
        // Read once here; getMaxHeapMb derives from this snapshot rather than rereading the
        // runtime.
        this.maxHeapBytes      = rt.maxMemory();

        // The second argument is returned when the property is absent, so these three fields are
        // never null.
        this.jvmVersion = System.getProperty("java.version", "unavailable");
        this.osName     = System.getProperty("os.name",     "unavailable");
        this.osArch     = System.getProperty("os.arch",     "unavailable");

    }

    /**
     * Updates the GPU vendor, renderer, and graphics backend.
     * Null or blank values are stored as "unavailable".
     *
     * @param vendor   GPU vendor string
     * @param renderer GPU renderer string
     * @param backend  graphics backend identifier
     */
    public void setGpuInfo(String vendor, String renderer, String backend) {
        // Each argument is checked on its own, so one blank value does not discard the others;
        // non-blank strings are stored as given, not trimmed.
        this.gpuVendor        = (vendor   != null && !vendor.isBlank())   ? vendor   : "unavailable";
        this.gpuRenderer      = (renderer != null && !renderer.isBlank()) ? renderer : "unavailable";
        this.graphicsBackend  = (backend  != null && !backend.isBlank())  ? backend  : "unavailable";
        this.gpuQueried       = true;
    }

    /**
     * Classifies GPU vendor from the cached vendor string.
     *
     * @return vendor classification
     */
    public GpuVendorType classifyGpuVendor() {
        if (gpuVendor == null || gpuVendor.equals("unavailable")) {
            return GpuVendorType.UNKNOWN;
        }

        // Checks run in order and return at the first hit, so a string containing both "nvidia"
        // and "amd" classifies as NVIDIA. Example: "ATI Technologies Inc." lowercases to "ati
        // technologies inc.", matches the whole-word pattern and gives AMD.
        String v = gpuVendor.toLowerCase();
        if (v.contains("nvidia"))       return GpuVendorType.NVIDIA;
        // "ati" must be a whole word so that e.g. "corporation" does not match
        if (v.contains("amd") || v.matches(".*\\bati\\b.*")) return GpuVendorType.AMD;
        if (v.contains("intel"))        return GpuVendorType.INTEL;
        if (v.contains("apple"))        return GpuVendorType.APPLE;

        return GpuVendorType.UNKNOWN;
    }

    // ======================= Getters =======================

    public int getLogicalProcessors() {
        return logicalProcessors;
    }

    public long getMaxHeapBytes() {
        return maxHeapBytes;
    }

    public long getMaxHeapMb() {
        // Integer division truncates: 4294967296 bytes gives 4096, while 1610612735 bytes gives
        // 1535.
        return maxHeapBytes / (1024 * 1024);
    }

    public String getJvmVersion() {
        return jvmVersion;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsArch() {
        return osArch;
    }

    public String getGpuVendor() {
        return gpuVendor;
    }

    public String getGpuRenderer() {
        return gpuRenderer;
    }

    /**
     * @return graphics backend identifier, or {@code unavailable}
     */
    public String getGraphicsBackend() {
        return graphicsBackend;
    }

    /**
     * @return true after setGpuInfo() has been called at least once
     */
    public boolean isGpuQueried() {
        return gpuQueried;
    }

    /**
     * Returns current used heap in megabytes. Unlike static hardware fields,
     * this value changes constantly and is queried live.
     */
    public long getUsedHeapMb() {
        MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
        // Truncated to whole megabytes, so usage below 1 MiB reports 0.
        return memBean.getHeapMemoryUsage().getUsed() / (1024 * 1024);
    }

    /**
     * Returns current used heap in exact bytes.
     */
    public long getUsedHeapBytes() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
    }

}
