/*
 * Stand-in for the game's GUI draw list: it records each filled rectangle and each piece of text
 * with its ARGB colour. Like the game, it draws no text whose alpha is 0.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public record Fill(int x0, int y0, int x1, int y1, int color) {}
    public record Text(String text, int x, int y, int color) {}

    private final List<Fill> fills = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills.add(new Fill(x0, y0, x1, y1, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void text(Font font, String text, int x, int y, int color) {
        if ((color >>> 24) != 0) texts.add(new Text(text, x, y, color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.width(text.getString()) / 2, y, color);
    }

    public List<Fill> fills() { return fills; }
    public List<Text> texts() { return texts; }
}
