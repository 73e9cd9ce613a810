/* Stand-in for the game's options: the framerate limit, 120 frames per second by default. */
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>(120);

    public OptionInstance<Integer> framerateLimit() { return framerateLimit; }
}
