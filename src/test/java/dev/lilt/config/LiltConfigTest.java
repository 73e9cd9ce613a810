/*
 * Exercises LiltConfig.load against files in a fresh temporary directory: a missing file, a
 * malformed one, older schema versions and out-of-range values, then profile switches and setters.
 * Several cases read the file back afterward to check what was written.
 */
package dev.lilt.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LiltConfigTest {
    @TempDir
    Path dir;

    @Test
    void missingFileGivesMediumDefaultsAndIsWritten() throws Exception {
        Path file = dir.resolve("lilt.json");
        LiltConfig config = LiltConfig.load(file);

        assertEquals("medium", config.getActiveProfile());
        assertEquals(1500, config.getParticleBudget());
        assertTrue(Files.readString(file).contains("\"activeProfile\": \"medium\""));
    }

    @Test
    void malformedFileIsKeptAsBrokenAndDefaultsUsed() throws Exception {
        Path file = dir.resolve("lilt.json");
        Files.writeString(file, "{ not json");
        LiltConfig config = LiltConfig.load(file);

        // The bad contents are kept unchanged in lilt.json.broken, and the rewritten file carries
        // schema version 3.
        assertEquals("{ not json", Files.readString(dir.resolve("lilt.json.broken")));
        assertEquals("medium", config.getActiveProfile());
        assertTrue(Files.readString(file).contains("\"schemaVersion\": 3"));
    }

    @Test
    void olderSchemaIsMigratedKeepingUserValues() throws Exception {
        Path file = dir.resolve("lilt.json");
        // A schema 2 file: the old profile name Performance comes back as high, the budget and
        // overlay flag are kept, and the window size 900 comes back as 600.
        Files.writeString(file, "{\"schemaVersion\": 2, \"activeProfile\": \"Performance\", \"particleBudget\": 700,"
                + " \"overlayEnabled\": true, \"monitorWindowSize\": 900}");
        LiltConfig config = LiltConfig.load(file);

        assertEquals("high", config.getActiveProfile());
        assertEquals(700, config.getParticleBudget());
        assertTrue(config.isOverlayEnabled());
        assertEquals(600, config.getMonitorWindowSize());

        // From schema 1 the old name balanced maps to medium.
        Files.writeString(file, "{\"schemaVersion\": 1, \"activeProfile\": \"balanced\"}");
        assertEquals("medium", LiltConfig.load(file).getActiveProfile());
    }

    @Test
    void outOfRangeValuesAreClamped() throws Exception {
        Path file = dir.resolve("lilt.json");
        // Every value is outside what load accepts: the unknown profile falls back to medium,
        // 20000 is capped at 10000, cull distance 1 becomes 64, sound limit 6 becomes 8, shadow
        // distance 20 becomes 24, and a high hysteresis below the low one ends at 0.96.
        Files.writeString(file, "{\"activeProfile\": \"ultra\", \"particleBudget\": 20000, \"particleDistanceCullSq\": 1,"
                + " \"soundLimit\": 6, \"shadowDistance\": 20, \"adaptiveHysteresisLow\": 0.95, \"adaptiveHysteresisHigh\": 0.9}");
        LiltConfig config = LiltConfig.load(file);

        assertEquals("medium", config.getActiveProfile());
        assertEquals(10000, config.getParticleBudget());
        assertEquals(64.0, config.getParticleDistanceCullSq());
        assertEquals(8, config.getSoundLimit());
        assertEquals(24, config.getShadowDistance());
        assertEquals(0.96, config.getAdaptiveHysteresisHigh(), 1e-9);
    }

    @Test
    void profileSwitchAppliesPresetAndTuningSetterMarksCustomAndSaves() throws Exception {
        Path file = dir.resolve("lilt.json");
        LiltConfig config = LiltConfig.load(file);

        // A profile switch writes its preset over the tuning values: low gives budget 500, no
        // shadows and sound limit 2, and high turns off beacon culling and the GC guard.
        config.setActiveProfile("low");
        assertEquals("low", config.getActiveProfile());
        assertEquals(500, config.getParticleBudget());
        assertEquals(0, config.getShadowDistance());
        assertEquals(2, config.getSoundLimit());

        config.setActiveProfile("high");
        assertFalse(config.isBeaconCulling());
        assertFalse(config.isGcGuardEnabled());

        // A tuning setter marks the profile custom and saves at once; the reload shows both the
        // custom name and the capped budget of 10000.
        config.setParticleBudget(20000);
        assertEquals("custom", config.getActiveProfile());
        LiltConfig reloaded = LiltConfig.load(file);
        assertEquals("custom", reloaded.getActiveProfile());
        assertEquals(10000, reloaded.getParticleBudget());

        // The overlay setter saves too; the reloads show the flag on with the profile still
        // custom.
        config.setOverlayEnabled(true);
        assertEquals("custom", LiltConfig.load(file).getActiveProfile());
        assertTrue(LiltConfig.load(file).isOverlayEnabled());
    }
}
