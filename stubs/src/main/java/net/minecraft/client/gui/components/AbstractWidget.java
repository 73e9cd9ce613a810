/*
 * Stand-in for a pressable GUI widget: bounds, a message and a tooltip. It draws its message
 * centred in white.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected Component message;
    /**
     * Only stored in this stub and never drawn; the game shows a widget's tooltip while it is
     * hovered.
     */
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public abstract void onPress();

    public Component getMessage() { return message; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        graphics.centeredText(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
