/*
 * Checks that starting the game through TestGame leaves the client entrypoint's shared objects
 * built, the config file written, the overlay registered as a HUD element, the overlay toggle key
 * added and an end-of-tick listener installed.
 */
package dev.lilt.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lilt.TestGame;

import java.nio.file.Files;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class LiltClientTest {

    @Test
    void clientEntrypointBuildsAndRegistersEverythingAndTicksFeedTheMonitor() {
        TestGame.start();
        assertNotNull(LiltClient.getConfig());
        assertNotNull(LiltClient.getDiagnostics());
        assertNotNull(LiltClient.getAdaptiveController());
        assertNotNull(LiltClient.getParticleOptimizer());
        assertTrue(Files.exists(TestGame.CONFIG_DIR.resolve("lilt.json")));
        assertSame(LiltClient.getOverlayRenderer(),
                HudElementRegistry.getElement(Identifier.fromNamespaceAndPath("lilt", "performance_overlay")));
        assertTrue(KeyMapping.ALL.stream().anyMatch(k -> k.getName().equals("key.lilt.toggle_overlay")));
        assertFalse(ClientTickEvents.END_CLIENT_TICK.listeners().isEmpty());

        // Marking the server remote and then ticking the game shows that a client tick sets the
        // monitor back to a running integrated server, since TestGame's game is in singleplayer.
        LiltClient.getMonitor().setRemoteServer();
        TestGame.MC.tick();
        assertTrue(LiltClient.getMonitor().isIntegratedServerRunning());
    }
}
