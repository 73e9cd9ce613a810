/* Stand-in for Mod Menu's API, the "modmenu" entrypoint: a mod hands over how to build its settings screen. */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
