/*
 * Stand-in for a key binding: a name, a GLFW key code and a category. click(key) counts a press on
 * every registered mapping bound to that key; consumeClick uses one counted press.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    public enum Category { MISC }

    /** Registered mappings, filled by Fabric API's KeyMappingHelper. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public static void click(int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() { return name; }
}
