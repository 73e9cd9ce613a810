/* Stand-in for Fabric's ModInitializer: the "main" entrypoint. */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
