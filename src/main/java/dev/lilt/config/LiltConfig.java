/*
 * Holds Lilt's user settings, reads and writes them as lilt.json with Gson, and keeps them within
 * fixed ranges. load() falls back to a fresh instance when the file is missing, empty, unreadable
 * or malformed, and rebuilds the object through migrate() when the schema number differs. It then
 * sets the path, clamps everything in validate() and writes the result back. Named profiles
 * overwrite a fixed set of tuning fields in applyProfile(), while the setters for those fields
 * switch the profile to custom. Every setter saves immediately, so each change reaches disk as it
 * is made.
 */
package dev.lilt.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import dev.lilt.LiltMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * User-facing configuration, persisted as JSON via Gson.
 */
public class LiltConfig {

    /** Current config schema version. Bump when making breaking changes to config shape. */
    private static final int SCHEMA_VERSION = 3;

    /**
     * This name is also the base of the .broken backup written when the file cannot be parsed.
     */
    private static final String CONFIG_FILE = "lilt.json";
    /**
     * One shared instance handles reads and writes; pretty printing keeps the saved file readable
     * for hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Serialized with the other fields and compared to SCHEMA_VERSION on load. Gson builds objects
     * through the no-argument constructor, so a file without this key keeps the initializer value
     * 3 and is not migrated.
     */
    private int schemaVersion = SCHEMA_VERSION;

    // Active profile: "low", "medium", "high", "server", or "custom" (user-modified)
    private String activeProfile = "medium";

    // Global
    private boolean overlayEnabled = false;
    /**
     * applyProfile never touches this flag or overlayEnabled, so switching profiles leaves both as
     * they are.
     */
    private boolean adaptiveEnabled = true;

    // Particle optimization
    private boolean particleOptimizationEnabled = true;
    /**
     * The starting values equal the medium preset, and the constructor applies that same preset
     * again.
     */
    private int particleBudget = 1500;
    /**
     * Kept squared: 32.0 * 32.0 = 1024 is a 32-block radius, and code that shows blocks takes the
     * square root.
     */
    private double particleDistanceCullSq = 32.0 * 32.0;

    // Animation LoD
    private boolean animationLodEnabled = true;

    // Visibility culling
    private boolean textureCullingEnabled = true;

    // Tick burst protection
    private boolean tickBurstProtectionEnabled = true;

    // GC guard
    private boolean gcGuardEnabled = true;

    // Performance monitor
    private int monitorWindowSize = 600;

    // Diagnostics
    private boolean diagnosticsEnabled = true;

    // Adaptive hysteresis
    private double adaptiveHysteresisLow = 0.85;
    /**
     * validate keeps this at least 0.01 above adaptiveHysteresisLow and at most 1.0; the cooldown
     * below is clamped to 20 to 600 ticks.
     */
    private double adaptiveHysteresisHigh = 0.95;
    private int adaptiveCooldownTicks = 100;

    // Sound Limiter (per-second limit, 0 = unlimited)
    private int soundLimit = 8;
    // Entity Shadow Distance (blocks, -1 = vanilla default)
    private int shadowDistance = 24;
    // Beacon Culling
    private boolean beaconCulling = true;

    /**
     * transient, so Gson neither writes nor reads it; load() assigns it after parsing, and until
     * then save() does nothing.
     */
    private transient Path configPath;

    /**
     * activeProfile starts as medium, so this writes the medium preset into the tuning fields.
     * Gson also runs this constructor before filling fields from JSON, so keys missing from the
     * file keep these values.
     */
    public LiltConfig() {
        // Apply defaults for the default profile
        applyProfile();
    }

    /**
     * Load config from config directory, or create default if missing.
     */
    public static LiltConfig load() {
        // Resolves lilt.json under the loader's config directory and delegates to load(Path).
        Path configDir = FabricLoader.getInstance().getConfigDir();
        return load(configDir.resolve(CONFIG_FILE));
    }

    /**
     * Load config from a specific path, or create default if missing.
     */
    public static LiltConfig load(Path configPath) {
        LiltConfig config;

        // A missing file is not an error; defaults are built below and written out at the end.
        if (Files.exists(configPath)) {
            try {
                String json = Files.readString(configPath);
                config = GSON.fromJson(json, LiltConfig.class);

                // Gson returns null rather than throwing for an empty or whitespace-only file,
                // which lands here.
                if (config == null) {
                    LiltMod.LOGGER.warn("Config file was empty, using defaults");
                    config = new LiltConfig();
                } else if (config.schemaVersion != SCHEMA_VERSION) {
                    LiltMod.LOGGER.warn("Config schema version mismatch (found {}, expected {}), migrating",
                            config.schemaVersion, SCHEMA_VERSION);
                    // Only the fields migrate copies survive; monitorWindowSize,
                    // diagnosticsEnabled and the hysteresis and cooldown values go back to their
                    // defaults.
                    config = migrate(config);
                }
            } catch (JsonSyntaxException e) {
                LiltMod.LOGGER.error("Invalid config file, using defaults", e);
                config = new LiltConfig();
                // Keep a copy of the broken config before it is overwritten
                try {
                    // The copy must happen before save() below overwrites the file with defaults.
                    // Files.copy without a replace option fails if lilt.json.broken already
                    // exists, so the first backup is kept and that failure is ignored.
                    Path backup = configPath.resolveSibling(CONFIG_FILE + ".broken");
                    Files.copy(configPath, backup);
                } catch (IOException ignored) {}
            } catch (IOException e) {
                // A read failure also falls back to defaults, and the save below then replaces the
                // unreadable file.
                LiltMod.LOGGER.error("Failed to read config file, using defaults", e);
                config = new LiltConfig();
            }
        } else {
            LiltMod.LOGGER.info("No config file found, creating defaults");
            config = new LiltConfig();
        }

        // The path must be set before save(), which does nothing while it is null.
        config.configPath = configPath;
        // Validation runs on every path, fresh defaults included, so the file written next always
        // holds clamped values.
        config.validate();
        // Writing back even after a clean read normalises the file, for example storing the
        // current schema number and the clamped values.
        config.save();
        return config;
    }

    /**
     * Migrate an older config schema to the current version.
     */
    private static LiltConfig migrate(LiltConfig old) {
        // The constructor fills in medium-preset values and the current schema number; the copies
        // below then overwrite them, and applyProfile is not run again, so the copied values stand
        // even when the mapped profile differs.
        LiltConfig migrated = new LiltConfig();

        // Map legacy profile names to the current ones
        String oldProfile = old.activeProfile != null ? old.activeProfile.toLowerCase() : "medium";
        // Older files may name balanced or performance, which map to medium and high; other names
        // pass through lowercased, and validate later replaces unknown ones with medium.
        if (oldProfile.equals("balanced")) {
            migrated.activeProfile = "medium";
        } else if (oldProfile.equals("performance")) {
            migrated.activeProfile = "high";
        } else {
            migrated.activeProfile = oldProfile;
        }

        // Copy over the user's settings
        migrated.overlayEnabled = old.overlayEnabled;
        migrated.adaptiveEnabled = old.adaptiveEnabled;
        migrated.particleOptimizationEnabled = old.particleOptimizationEnabled;
        migrated.particleBudget = old.particleBudget;
        migrated.particleDistanceCullSq = old.particleDistanceCullSq;
        migrated.animationLodEnabled = old.animationLodEnabled;
        migrated.textureCullingEnabled = old.textureCullingEnabled;
        migrated.tickBurstProtectionEnabled = old.tickBurstProtectionEnabled;
        migrated.gcGuardEnabled = old.gcGuardEnabled;
        migrated.soundLimit = old.soundLimit;
        migrated.shadowDistance = old.shadowDistance;
        migrated.beaconCulling = old.beaconCulling;

        return migrated;
    }

    /** Clamp all values to safe ranges. */
    private void validate() {
        // Profile name
        if (activeProfile == null || activeProfile.isBlank()) {
            activeProfile = "medium";
        }
        // Matching is case-insensitive, so PERFORMANCE becomes high and Low becomes low.
        String lower = activeProfile.toLowerCase();
        if (lower.equals("balanced")) {
            lower = "medium";
        } else if (lower.equals("performance")) {
            lower = "high";
        }

        // Names outside the five known ones fall back to medium; only the name changes here,
        // because validate never calls applyProfile.
        if (!lower.equals("low") && !lower.equals("medium") && !lower.equals("high")
                && !lower.equals("server") && !lower.equals("custom")) {
            LiltMod.LOGGER.warn("Unknown profile '{}', falling back to medium", activeProfile);
            lower = "medium";
        }
        activeProfile = lower;

        // Particle budget: 50 to 10000
        particleBudget = Math.max(50, Math.min(particleBudget, 10000));

        // Cull distance squared: 64 (8 blocks) to 16384 (128 blocks)
        particleDistanceCullSq = Math.max(64.0, Math.min(particleDistanceCullSq, 16384.0));

        // Monitor window: 60 to 1200
        monitorWindowSize = Math.max(60, Math.min(monitorWindowSize, 1200));

        // Hysteresis: thresholds must be sane
        adaptiveHysteresisLow = Math.max(0.5, Math.min(adaptiveHysteresisLow, 0.99));
        // The high threshold is forced at least 0.01 above the low one: low 0.95 with high 0.9
        // ends as high 0.96.
        adaptiveHysteresisHigh = Math.max(adaptiveHysteresisLow + 0.01, Math.min(adaptiveHysteresisHigh, 1.0));
        adaptiveCooldownTicks = Math.max(20, Math.min(adaptiveCooldownTicks, 600));

        // Sound limit: 0 (unlimited), 2, 4 or 8
        if (soundLimit != 0 && soundLimit != 2 && soundLimit != 4 && soundLimit != 8) {
            // Any other value, such as 6 or 16, becomes 8.
            soundLimit = 8; // Default to Medium
        }

        // Shadow distance: -1 (default), 0 (none), 16, 24, 32
        if (shadowDistance != -1 && shadowDistance != 0 && shadowDistance != 16 && shadowDistance != 24 && shadowDistance != 32) {
            // Any other value, such as 20, becomes 24, the medium preset.
            shadowDistance = 24;
        }
    }

    /** Apply the currently selected profile's recommended values. */
    private void applyProfile() {
        // A switch on a String compares with equals, so the name must already be lowercase. The
        // name custom and any unmatched name reach the default branch and leave every field
        // unchanged. No preset touches overlayEnabled, adaptiveEnabled or
        // particleOptimizationEnabled.
        switch (activeProfile) {
            case "low" -> {
                particleBudget = 500;
                particleDistanceCullSq = 20.0 * 20.0; // 400
                animationLodEnabled = true;
                textureCullingEnabled = true;
                tickBurstProtectionEnabled = true;
                gcGuardEnabled = true;
                beaconCulling = true;
                shadowDistance = 0; // 0 = Shadows Off
                soundLimit = 2; // Low Sounds
            }
            case "medium" -> {
                particleBudget = 1500;
                particleDistanceCullSq = 32.0 * 32.0; // 1024
                animationLodEnabled = true;
                textureCullingEnabled = true;
                tickBurstProtectionEnabled = true;
                gcGuardEnabled = true;
                beaconCulling = true;
                shadowDistance = 24; // 24 blocks
                soundLimit = 8; // Medium Sounds
            }
            case "high" -> {
                particleBudget = 3000;
                particleDistanceCullSq = 64.0 * 64.0; // 4096
                animationLodEnabled = true;
                textureCullingEnabled = true;
                tickBurstProtectionEnabled = false;
                gcGuardEnabled = false;
                beaconCulling = false;
                shadowDistance = -1; // Default/Unlimited shadows
                soundLimit = 0; // Unlimited
            }
            case "server" -> {
                particleBudget = 300;
                particleDistanceCullSq = 24.0 * 24.0; // 576
                animationLodEnabled = true;
                textureCullingEnabled = true;
                tickBurstProtectionEnabled = false;
                gcGuardEnabled = true;
                beaconCulling = true;
                shadowDistance = 16; // 16 blocks
                soundLimit = 4; // Sparse sounds
            }
            default -> {
                // "custom" means don't touch values
            }
        }
    }

    // Persistence
    public void save() {
        // Instances not produced by load() have no path, so nothing is written.
        if (configPath == null) return;
        try {
            // Creates the config directory if it is missing. I/O errors are only logged, so
            // callers, the setters included, never see a failed save.
            Files.createDirectories(configPath.getParent());
            Files.writeString(configPath, GSON.toJson(this));
        } catch (IOException e) {
            LiltMod.LOGGER.error("Failed to save config", e);
        }
    }

    // Getters
    public String getActiveProfile() { return activeProfile; }
    public boolean isOverlayEnabled() { return overlayEnabled; }
    public boolean isAdaptiveEnabled() { return adaptiveEnabled; }
    public boolean isParticleOptimizationEnabled() { return particleOptimizationEnabled; }
    public int getParticleBudget() { return particleBudget; }
    public double getParticleDistanceCullSq() { return particleDistanceCullSq; }
    public boolean isAnimationLodEnabled() { return animationLodEnabled; }
    public boolean isTextureCullingEnabled() { return textureCullingEnabled; }
    public boolean isTickBurstProtectionEnabled() { return tickBurstProtectionEnabled; }
    public boolean isGcGuardEnabled() { return gcGuardEnabled; }
    public int getMonitorWindowSize() { return monitorWindowSize; }
    public boolean isDiagnosticsEnabled() { return diagnosticsEnabled; }
    public double getAdaptiveHysteresisLow() { return adaptiveHysteresisLow; }
    public double getAdaptiveHysteresisHigh() { return adaptiveHysteresisHigh; }
    public int getAdaptiveCooldownTicks() { return adaptiveCooldownTicks; }
    public int getSoundLimit() { return soundLimit; }
    public int getShadowDistance() { return shadowDistance; }
    public boolean isBeaconCulling() { return beaconCulling; }

    // Setters (tuning setters mark the profile as "custom")
    public void setActiveProfile(String profile) {
        this.activeProfile = profile;
        // validate first normalises the name (null, case, legacy names) and clamps, so the preset
        // matches; the preset, whose values lie within those ranges, is then applied and written.
        validate();
        applyProfile();
        save();
    }

    /**
     * Overlay and adaptive flags belong to no preset, so their setters save without marking the
     * profile custom.
     */
    public void setOverlayEnabled(boolean enabled) { this.overlayEnabled = enabled; save(); }

    public void setAdaptiveEnabled(boolean enabled) { this.adaptiveEnabled = enabled; save(); }
    public void setParticleBudget(int budget) {
        this.particleBudget = budget;
        // Setting a tuning value renames the profile custom even when the value equals the preset,
        // so getActiveProfile no longer names a preset.
        this.activeProfile = "custom";
        // validate clamps to 50 to 10000 before saving, e.g. 20000 is stored as 10000.
        validate(); save();
    }
    public void setParticleDistanceCullSq(double distSq) {
        // Takes the squared distance: 200 blocks squared is 40000, which validate clamps to 16384,
        // a 128-block radius.
        this.particleDistanceCullSq = distSq;
        this.activeProfile = "custom";
        validate(); save();
    }
    public void setParticleOptimizationEnabled(boolean enabled) {
        // Not part of any preset, so the profile name is kept.
        this.particleOptimizationEnabled = enabled; save();
    }
    public void setAnimationLodEnabled(boolean enabled) {
        this.animationLodEnabled = enabled; this.activeProfile = "custom"; save();
    }
    public void setTextureCullingEnabled(boolean enabled) {
        this.textureCullingEnabled = enabled; this.activeProfile = "custom"; save();
    }
    public void setTickBurstProtectionEnabled(boolean enabled) {
        this.tickBurstProtectionEnabled = enabled; this.activeProfile = "custom"; save();
    }
    public void setGcGuardEnabled(boolean enabled) {
        this.gcGuardEnabled = enabled; this.activeProfile = "custom"; save();
    }
    public void setSoundLimit(int limit) {
        this.soundLimit = limit; this.activeProfile = "custom";
        // validate replaces anything other than 0, 2, 4 or 8 with 8 before the save.
        validate(); save();
    }
    public void setShadowDistance(int distance) {
        this.shadowDistance = distance; this.activeProfile = "custom";
        // validate replaces anything other than -1, 0, 16, 24 or 32 with 24 before the save.
        validate(); save();
    }
    public void setBeaconCulling(boolean enabled) {
        // The high preset turns this off and the others on; a manual change marks the profile
        // custom.
        this.beaconCulling = enabled; this.activeProfile = "custom"; save();
    }
}
