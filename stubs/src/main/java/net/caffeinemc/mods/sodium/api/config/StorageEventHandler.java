/* Stand-in for Sodium's storage hook: runs after an option's new value has been written. */
package net.caffeinemc.mods.sodium.api.config;

@FunctionalInterface
public interface StorageEventHandler {
    void afterSave();
}
