/* Stand-in for the sound engine: play starts the sound, keeps it among the playing ones, and answers STARTED. */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {
    public enum PlayResult { STARTED, NOT_STARTED }

    private final List<SoundInstance> playing = new ArrayList<>();

    public PlayResult play(SoundInstance sound) {
        playing.add(sound);
        return PlayResult.STARTED;
    }
}
