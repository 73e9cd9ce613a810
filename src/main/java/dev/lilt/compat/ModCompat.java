/*
 * Records once which of a fixed set of mod IDs the Fabric loader reports as loaded, and answers
 * presence queries from that cache, with shortcuts for three of them.
 */
package dev.lilt.compat;

import dev.lilt.LiltMod;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public class ModCompat {
    private static final String[] KNOWN_MODS = {
        "sodium",
        "iris",
        "lithium",
        "ferritecore",
        "immediatelyfast",
        "entityculling",
        "moreculling"
    };

    /**
     * Insertion order follows KNOWN_MODS, and absent mods are stored as false, so the key set
     * lists every checked ID, not only the loaded ones; getDetectedModIds keeps the true ones.
     */
    private final Map<String, Boolean> detectedMods = new LinkedHashMap<>();

    public void detectInstalledMods() {
        FabricLoader loader = FabricLoader.getInstance();
        for (String modId : KNOWN_MODS) {
            boolean present = loader.isModLoaded(modId);
            detectedMods.put(modId, present);
            if (present) {
                LiltMod.LOGGER.info("Detected mod: {}", modId);
            }
        }
    }

    public boolean isModLoaded(String modId) {
        // Returns false for IDs outside KNOWN_MODS and for every ID before detectInstalledMods
        // runs.
        return detectedMods.getOrDefault(modId, false);
    }

    public boolean isSodiumLoaded() { return isModLoaded("sodium"); }
    public boolean isEntityCullingLoaded() { return isModLoaded("entityculling"); }
    public boolean isImmediatelyFastLoaded() { return isModLoaded("immediatelyfast"); }

    public Set<String> getDetectedModIds() {
        Set<String> loaded = new LinkedHashSet<>();
        detectedMods.forEach((modId, present) -> { if (present) loaded.add(modId); });
        return Collections.unmodifiableSet(loaded);
    }

    public Map<String, Boolean> getAllDetectedMods() {
        return Collections.unmodifiableMap(detectedMods);
    }
}
