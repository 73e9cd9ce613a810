/*
 * Adds a Lilt page to Sodium's video settings through the ConfigEntryPoint hook. The page has
 * three option groups, and every control reads from and writes to the single LiltConfig returned
 * by LiltClient.getConfig(). Each option takes its default from the config at the moment the page
 * is built, and its binding getter reads the live field. Its binding setter writes through a
 * LiltConfig setter, which saves to disk, and then calls LiltClient.onConfigUpdated(), the same
 * method passed to every option as its storage handler. Some sliders offer values that
 * LiltConfig.validate then replaces, so what gets stored is decided by validate, not by the
 * slider.
 */
package dev.lilt.compat.sodium;

import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Sodium settings screen integration via the ConfigEntryPoint SPI.
 */
public class SodiumConfigEntry implements ConfigEntryPoint {

    /**
     * Every option below captures the config instance fetched here, so the page keeps editing that
     * one object for as long as the built options exist.
     */
    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        LiltConfig config = LiltClient.getConfig();
        // Without a loaded config there is nothing to bind to, so the method returns before
        // registerOwnModOptions and no Lilt page or option is added.
        if (config == null)
            return;

        // One handler instance is shared by every option below; it runs the same update hook that
        // each binding setter also calls after writing the config.
        StorageEventHandler storage = LiltClient::onConfigUpdated;

        // Each option is keyed by a lilt-namespaced identifier such as lilt:adaptive; group
        // headings are only labels, while the identifier and binding decide which config field a
        // control edits.
        builder.registerOwnModOptions()
                .setName("Lilt")
                .setVersion("1.2.0")
                .addPage(builder.createOptionPage()
                        .setName(Component.literal("Lilt"))

                        // Dynamic Workload Group
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.literal("Dynamic Workload"))
                                .addOption(builder
                                        .createBooleanOption(Identifier.fromNamespaceAndPath("lilt", "adaptive"))
                                        .setName(Component.literal("Dynamic Particle Scaling"))
                                        .setTooltip(Component.literal(
                                                "Temporarily reduces particle counts during lag spikes to help keep framerates steady."))
                                        .setDefaultValue(config.isAdaptiveEnabled())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // No profile preset sets adaptiveEnabled, so this
                                            // setter saves without switching the active profile to
                                            // custom, unlike the tuning setters further down.
                                            config.setAdaptiveEnabled(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::isAdaptiveEnabled)))

                        // Rendering & Animations Group
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.literal("Rendering & Animations"))
                                .addOption(builder
                                        .createBooleanOption(Identifier.fromNamespaceAndPath("lilt", "animation_lod"))
                                        .setName(Component.literal("Smart Entity Animations"))
                                        .setTooltip(Component.literal(
                                                "Adjusts animation update rates for distant and off-screen mobs and players based on your camera view. Saves CPU in crowded areas."))
                                        .setDefaultValue(config.isAnimationLodEnabled())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // Animation LoD is a tuning field: the setter saves
                                            // and renames the profile custom, so
                                            // getActiveProfile() reports custom afterwards even if
                                            // the chosen value matches the preset.
                                            config.setAnimationLodEnabled(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::isAnimationLodEnabled))
                                .addOption(builder
                                        .createBooleanOption(Identifier.fromNamespaceAndPath("lilt", "beacon_culling"))
                                        .setName(Component.literal("Beacon Beam Culling"))
                                        .setTooltip(Component
                                                .literal("Hides beacon and gateway beams when they are outside your view."))
                                        .setDefaultValue(config.isBeaconCulling())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // Every preset except high turns beacon culling on;
                                            // any write here marks the profile custom.
                                            config.setBeaconCulling(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::isBeaconCulling))
                                .addOption(builder
                                        .createIntegerOption(
                                                Identifier.fromNamespaceAndPath("lilt", "shadow_distance"))
                                        .setName(Component.literal("Entity Shadow Distance"))
                                        .setTooltip(Component.literal(
                                                "Skips rendering mob shadows that are far away or in complete darkness."))
                                        .setRange(-1, 32, 1)
                                        .setValueFormatter(v -> {
                                            // The value -1 stands for the vanilla default and 0
                                            // for no shadows; using <= also labels anything below
                                            // the slider's minimum as Default. A value of 16 shows
                                            // as "16 blocks".
                                            if (v <= -1) {
                                                return Component.literal("Default");
                                            } else if (v == 0) {
                                                return Component.literal("Off");
                                            } else {
                                                return Component.literal(v + " blocks");
                                            }
                                        })
                                        .setDefaultValue(config.getShadowDistance())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // The slider moves in steps of 1, but
                                            // setShadowDistance runs validate, which keeps only
                                            // -1, 0, 16, 24 and 32; choosing 20 stores 24, and the
                                            // binding getter then reports 24.
                                            config.setShadowDistance(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::getShadowDistance))
                                .addOption(builder
                                        .createIntegerOption(Identifier.fromNamespaceAndPath("lilt", "sound_limit"))
                                        .setName(Component.literal("Sound Limiter"))
                                        .setTooltip(Component.literal(
                                                "Prevents audio stutter by limiting repeated mob and piston sounds in crowded areas."))
                                        .setRange(0, 16, 2)
                                        .setValueFormatter(v -> {
                                            // In LiltConfig a limit of 0 means no per-second cap,
                                            // so it is labelled Unlimited; any other value reads
                                            // as a rate, for example 4 shows as "4 / sec".
                                            return (v == 0) ? Component.literal("Unlimited")
                                                    : Component.literal(v + " / sec");
                                        })
                                        .setDefaultValue(config.getSoundLimit())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // The slider offers 0 to 16 in steps of 2, but
                                            // validate keeps only 0, 2, 4 and 8; picking 6, 10,
                                            // 12, 14 or 16 stores 8, the medium preset.
                                            config.setSoundLimit(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::getSoundLimit))
                                .addOption(builder
                                        .createBooleanOption(Identifier.fromNamespaceAndPath("lilt", "texture_culling"))
                                        .setName(Component.literal("Optimized Texture Updates"))
                                        .setTooltip(Component.literal(
                                                "Pauses animated textures like water, lava, and fire while the game is paused or during severe lag."))
                                        .setDefaultValue(config.isTextureCullingEnabled())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // Texture culling is on in every preset; changing it
                                            // here marks the profile custom.
                                            config.setTextureCullingEnabled(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::isTextureCullingEnabled))
                                .addOption(builder
                                        .createBooleanOption(
                                                Identifier.fromNamespaceAndPath("lilt", "particle_culling"))
                                        .setName(Component.literal("Particle Culling"))
                                        .setTooltip(Component
                                                .literal("Hides particles that are outside your render distance."))
                                        .setDefaultValue(config.isParticleOptimizationEnabled())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // No preset sets particleOptimizationEnabled, so this
                                            // setter saves and leaves the profile name as it was.
                                            config.setParticleOptimizationEnabled(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::isParticleOptimizationEnabled))
                                .addOption(
                                        builder.createIntegerOption(
                                                Identifier.fromNamespaceAndPath("lilt", "particle_budget"))
                                                .setName(Component.literal("Particle Limit"))
                                                .setTooltip(Component
                                                        .literal("Maximum number of active particles allowed at one time."))
                                                .setRange(100, 3000, 100)
                                                .setValueFormatter(v -> Component.literal(String.valueOf(v)))
                                                .setDefaultValue(config.getParticleBudget())
                                                .setStorageHandler(storage)
                                                .setBinding(val -> {
                                                    // Every slider value from 100 to 3000 lies inside
                                                    // validate's clamp of 50 to 10000, so the chosen
                                                    // budget is stored unchanged and the profile becomes
                                                    // custom.
                                                    config.setParticleBudget(val);
                                                    // The binding getter returns the stored value, so
                                                    // after this call the slider shows exactly what
                                                    // validate kept.
                                                    LiltClient.onConfigUpdated();
                                                }, config::getParticleBudget))
                                .addOption(
                                        builder.createIntegerOption(
                                                Identifier.fromNamespaceAndPath("lilt", "cull_distance"))
                                                .setName(Component.literal("Particle Distance"))
                                                .setTooltip(Component
                                                        .literal("Maximum distance from the camera to render particles."))
                                                .setRange(16, 64, 4)
                                                .setValueFormatter(v -> Component.literal(v + " blocks"))
                                                .setDefaultValue((int) Math
                                                        .round(Math.sqrt(config.getParticleDistanceCullSq())))
                                                .setStorageHandler(storage)
                                                .setBinding(val -> {
                                                    // The config stores the squared distance, so the
                                                    // block count is squared on the way in, e.g. 20
                                                    // becomes 400; the slider's 16 to 64 gives 256 to
                                                    // 4096, inside validate's clamp of 64 to 16384.
                                                    config.setParticleDistanceCullSq(val * val);
                                                    // Both the default and the binding getter take the
                                                    // rounded square root of the stored value: the
                                                    // medium preset's 1024 shows as 32, and a value
                                                    // loaded from JSON that is not a perfect square,
                                                    // such as 600, shows as 24, since its root is about
                                                    // 24.49.
                                                    LiltClient.onConfigUpdated();
                                                }, () -> (int) Math
                                                        .round(Math.sqrt(config.getParticleDistanceCullSq()))))
                        )

                        // Memory & Engine Group
                        .addOptionGroup(builder.createOptionGroup()
                                .setName(Component.literal("Memory & Engine"))
                                .addOption(builder.createBooleanOption(
                                        Identifier.fromNamespaceAndPath("lilt", "tick_burst_protection"))
                                        .setName(Component.literal("Server Catch-Up Limiter"))
                                        .setTooltip(Component.literal(
                                                "Prevents singleplayer server tick bursts from freezing the client render thread."))
                                        .setDefaultValue(config.isTickBurstProtectionEnabled())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // Burst protection is off in the high and server
                                            // presets and on in low and medium; writing it marks
                                            // the profile custom.
                                            config.setTickBurstProtectionEnabled(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::isTickBurstProtectionEnabled))
                                .addOption(builder
                                        .createBooleanOption(Identifier.fromNamespaceAndPath("lilt", "gc_guard"))
                                        .setName(Component.literal("Memory Cleanup on Pause"))
                                        .setTooltip(Component.literal(
                                                "Reclaims unused Java memory when the pause menu is opened if memory usage is high."))
                                        .setDefaultValue(config.isGcGuardEnabled())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // The GC guard is off only in the high preset; writing
                                            // it marks the profile custom.
                                            config.setGcGuardEnabled(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::isGcGuardEnabled))
                                .addOption(builder.createBooleanOption(
                                        Identifier.fromNamespaceAndPath("lilt", "hud_overlay"))
                                        .setName(Component.literal("Performance Overlay (F7)"))
                                        .setTooltip(Component.literal(
                                                "Shows an on-screen overlay with FPS, frametimes, and memory status."))
                                        .setDefaultValue(config.isOverlayEnabled())
                                        .setStorageHandler(storage)
                                        .setBinding(val -> {
                                            // No preset sets the overlay flag, so
                                            // setOverlayEnabled saves without marking the profile
                                            // custom.
                                            config.setOverlayEnabled(val);
                                            LiltClient.onConfigUpdated();
                                        }, config::isOverlayEnabled))));
    }
}
