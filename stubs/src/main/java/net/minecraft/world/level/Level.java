/* Stand-in for a world: it counts game time in ticks. */
package net.minecraft.world.level;

public class Level {
    private long gameTime;

    public void tick() { gameTime++; }

    public long getGameTime() { return gameTime; }
}
