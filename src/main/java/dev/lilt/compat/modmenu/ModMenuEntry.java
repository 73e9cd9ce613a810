/*
 * Mod Menu integration: the "modmenu" entrypoint whose factory opens the Lilt Settings screen over
 * the screen that asked for it, editing the client's live config.
 */
package dev.lilt.compat.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.lilt.client.LiltClient;
import dev.lilt.ui.LiltConfigScreen;

public class ModMenuEntry implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new LiltConfigScreen(parent, LiltClient.getConfig());
    }
}
