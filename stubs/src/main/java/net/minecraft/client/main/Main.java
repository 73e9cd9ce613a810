/*
 * Stand-in for the game's main class: enters a singleplayer world, presses the GLFW key codes given
 * after the tick count, runs the loop for the tick count (100 by default), and prints the text
 * that its last frame drew, one line each, since the terminal is its screen.
 */
package net.minecraft.client.main;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class Main {
    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        Minecraft minecraft = new Minecraft();
        minecraft.joinSingleplayer();
        for (int i = 1; i < args.length; i++) KeyMapping.click(Integer.parseInt(args[i]));
        minecraft.run(ticks);
        minecraft.lastFrame().texts().forEach(text -> System.out.println(text.text()));
    }
}
