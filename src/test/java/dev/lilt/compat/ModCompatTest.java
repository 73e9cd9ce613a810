package dev.lilt.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ModCompatTest {

    @Test
    void installedKnownModsAreDetectedOthersAreNot() {
        TestGame.start();
        ModCompat compat = LiltClient.getModCompat();
        assertTrue(compat.isSodiumLoaded());
        assertFalse(compat.isModLoaded("iris"));
        // installed, but not one of the mods Lilt knows
        assertFalse(compat.isModLoaded("lilt"));
        // only the loaded known mods, not every checked ID
        assertEquals(Set.of("sodium"), compat.getDetectedModIds());
    }
}
