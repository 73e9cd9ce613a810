/*
 * Plays sounds through the game's SoundEngine with the sound limit at 2 to check which repeats are
 * refused: the same sound at nearby positions, different sounds, and the same sound far apart.
 */
package dev.lilt.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.lilt.TestGame;
import dev.lilt.client.LiltClient;
import dev.lilt.optimization.sound.SoundLimiter;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundEngine.PlayResult;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class SoundEngineTest {

    private static PlayResult play(String path, double x) {
        SoundEngine engine = TestGame.MC.soundEngine;
        // Each sound sits at the given x, with y 64 and z 5.
        return engine.play(new SoundInstance(Identifier.fromNamespaceAndPath("minecraft", path), x, 64, 5));
    }

    @Test
    void repeatedMobSoundsInOneColumnAreRefusedPastTheLimit() {
        TestGame.start();
        SoundLimiter.reset();
        LiltClient.getConfig().setSoundLimit(2);

        // The third zombie sound, at x 7, is refused after those at 5 and 6, yet one at x 40
        // starts, so a distant position is counted separately.
        assertEquals(PlayResult.STARTED, play("entity.zombie.ambient", 5));
        assertEquals(PlayResult.STARTED, play("entity.zombie.ambient", 6));
        assertEquals(PlayResult.NOT_STARTED, play("entity.zombie.ambient", 7));
        assertEquals(PlayResult.STARTED, play("entity.zombie.ambient", 40));
        play("block.piston.extend", 5);
        play("block.piston.extend", 5);
        assertEquals(PlayResult.NOT_STARTED, play("block.piston.extend", 5));
        SoundLimiter.reset();
        // After a reset, piston extend and contract each start twice and are then refused, so each
        // sound keeps its own count, while stone breaking starts three times, past the limit of 2.
        for (int i = 0; i < 2; i++) {
            assertEquals(PlayResult.STARTED, play("block.piston.extend", 5));
            assertEquals(PlayResult.STARTED, play("block.piston.contract", 5));
        }
        assertEquals(PlayResult.NOT_STARTED, play("block.piston.extend", 5));
        assertEquals(PlayResult.NOT_STARTED, play("block.piston.contract", 5));
        for (int i = 0; i < 3; i++) assertEquals(PlayResult.STARTED, play("block.stone.break", 5));

        // A limit of 0 lets through a sound that was refused above.
        LiltClient.getConfig().setSoundLimit(0);
        assertEquals(PlayResult.STARTED, play("entity.zombie.ambient", 7));
    }
}
