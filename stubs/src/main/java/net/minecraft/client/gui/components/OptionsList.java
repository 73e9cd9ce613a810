/*
 * Stand-in for the scrolling list of an options screen: rows of a header or of up to two widgets
 * side by side, laid out 25 pixels apart and drawn in order.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class OptionsList {
    private final Font font;
    private final int width;
    private final List<Object> rows = new ArrayList<>();
    private final List<AbstractWidget> children = new ArrayList<>();

    public OptionsList(Font font, int width) {
        this.font = font;
        this.width = width;
    }

    public void addHeader(Component header) { rows.add(header); }

    /** The right-hand widget may be null, leaving the row's second place empty. */
    public void addSmall(AbstractWidget left, AbstractWidget right) {
        List<AbstractWidget> row = right == null ? List.of(left) : List.of(left, right);
        rows.add(row);
        children.addAll(row);
    }

    public List<AbstractWidget> children() { return children; }

    public void extractRenderState(GuiGraphicsExtractor graphics, int top) {
        int y = top;
        for (Object row : rows) {
            if (row instanceof Component header) {
                graphics.centeredText(font, header, width / 2, y + 6, 0xFFFFFFFF);
            } else {
                for (Object widget : (List<?>) row) ((AbstractWidget) widget).extractRenderState(graphics);
            }
            y += 25;
        }
    }
}
