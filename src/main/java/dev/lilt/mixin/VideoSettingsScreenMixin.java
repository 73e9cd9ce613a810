/*
 * Adds a Lilt section to the vanilla video settings screen. After the screen's own options are
 * added, it appends a header, rows of paired cycle buttons and one reset button, each bound to a
 * getter and setter on the shared LiltConfig. Every setting callback writes to the config,
 * switches the active profile to custom and calls LiltClient.onConfigUpdated. The profile selector
 * and the reset button work the other way round: they change the profile, notify the client, then
 * read every getter back into the buttons through single-slot holder arrays.
 */
package dev.lilt.mixin;

import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;

import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap = false makes Mixin use the target and method names exactly as written here instead of
 * mapping them. The class is abstract and extends OptionsSubScreen so the injected code can use
 * the inherited list field directly.
 */
@Mixin(value = VideoSettingsScreen.class, remap = false)
public abstract class VideoSettingsScreenMixin extends OptionsSubScreen {

    /**
     * This constructor exists only to satisfy the compiler, since OptionsSubScreen has no
     * no-argument constructor; Mixin merges these members into VideoSettingsScreen and never
     * builds this class itself.
     */
    protected VideoSettingsScreenMixin(Screen lastScreen, Options options, Component title) {
        super(lastScreen, options, title);
    }

    /**
     * Injecting at RETURN runs this after the vanilla addOptions has filled the list, so the Lilt
     * header and rows always come after the vanilla options. A widget built here but never passed
     * to list.addHeader or list.addSmall does not appear.
     */
    @Inject(method = "addOptions", at = @At("RETURN"))
    private void lilt$addLiltOptions(CallbackInfo ci) {
        LiltConfig config = LiltClient.getConfig();
        // When getConfig returns null, nothing is added, not even the header, and the screen shows
        // only its vanilla options.
        if (config == null) {
            return;
        }

        this.list.addHeader(Component.literal("Lilt"));

        // The list order is the cycle order of the profile button. The names must stay lowercase
        // because the stored profile is lowercased before it is looked up here.
        List<String> profiles = List.of("medium", "low", "high", "server", "custom");
        
        String currentProfile = config.getActiveProfile().toLowerCase();
        // A stored profile such as "Ultra" becomes "ultra", is not listed, and the button starts
        // at medium; only the display falls back, and the config keeps its stored name until the
        // user cycles the button.
        if (!profiles.contains(currentProfile)) {
            currentProfile = "medium";
        }

        // Holders let the profile and reset callbacks refresh buttons that are created after them.
        @SuppressWarnings("unchecked")
        final CycleButton<Boolean>[] adaptiveHolder = new CycleButton[1];
        // Each holder is a one-element array because lambdas can capture only effectively final
        // locals; the array reference stays final while its single slot is filled once the
        // matching button exists.
        @SuppressWarnings("unchecked")
        final CycleButton<Boolean>[] animLodHolder = new CycleButton[1];
        @SuppressWarnings("unchecked")
        final CycleButton<Boolean>[] beaconHolder = new CycleButton[1];
        @SuppressWarnings("unchecked")
        final CycleButton<Integer>[] shadowDistHolder = new CycleButton[1];

        @SuppressWarnings("unchecked")
        final CycleButton<Integer>[] soundLimitHolder = new CycleButton[1];
        @SuppressWarnings("unchecked")
        final CycleButton<Boolean>[] texCullHolder = new CycleButton[1];
        @SuppressWarnings("unchecked")
        final CycleButton<Boolean>[] tickGuardHolder = new CycleButton[1];
        @SuppressWarnings("unchecked")
        final CycleButton<Boolean>[] gcGuardHolder = new CycleButton[1];

        @SuppressWarnings("unchecked")
        final CycleButton<Boolean>[] particleHolder = new CycleButton[1];
        @SuppressWarnings("unchecked")
        final CycleButton<Integer>[] budgetHolder = new CycleButton[1];
        @SuppressWarnings("unchecked")
        final CycleButton<Integer>[] distHolder = new CycleButton[1];

        // The label formatter capitalizes only the first letter, so "server" shows as Server while
        // the stored value stays lowercase.
        CycleButton<String> profileBtn = CycleButton.builder(val -> {
                    return Component.literal(val.substring(0, 1).toUpperCase() + val.substring(1));
                }, currentProfile)
                .withValues(profiles)
                .create(Component.literal("Lilt Profile"), (btn, val) -> {
                    // Order matters: the profile is stored and the client notified before any
                    // getter is read, so the buttons below show whatever the config reports after
                    // the switch rather than the values from before it.
                    config.setActiveProfile(val);
                    LiltClient.onConfigUpdated();

                    // The null checks skip any holder whose button has not been assigned yet. Any
                    // new setting needs a holder and a refresh both here and in the reset
                    // callback, or its button keeps showing a stale value after a profile change.
                    if (adaptiveHolder[0] != null) {
                        adaptiveHolder[0].setValue(config.isAdaptiveEnabled());
                    }
                    if (animLodHolder[0] != null) {
                        animLodHolder[0].setValue(config.isAnimationLodEnabled());
                    }
                    if (beaconHolder[0] != null) {
                        beaconHolder[0].setValue(config.isBeaconCulling());
                    }
                    if (shadowDistHolder[0] != null) {
                        shadowDistHolder[0].setValue(config.getShadowDistance());
                    }
                    if (soundLimitHolder[0] != null) {
                        soundLimitHolder[0].setValue(config.getSoundLimit());
                    }
                    if (texCullHolder[0] != null) {
                        texCullHolder[0].setValue(config.isTextureCullingEnabled());
                    }
                    if (tickGuardHolder[0] != null) {
                        tickGuardHolder[0].setValue(config.isTickBurstProtectionEnabled());
                    }
                    if (gcGuardHolder[0] != null) {
                        gcGuardHolder[0].setValue(config.isGcGuardEnabled());
                    }

                    if (particleHolder[0] != null) {
                        particleHolder[0].setValue(config.isParticleOptimizationEnabled());
                    }
                    if (budgetHolder[0] != null) {
                        budgetHolder[0].setValue(config.getParticleBudget());
                    }
                    if (distHolder[0] != null) {
                        // The config stores the particle distance squared, so the button value is
                        // its rounded square root: 1024 gives 32, and 1000 gives about 31.62,
                        // which rounds to 32.
                        distHolder[0].setValue((int) Math.round(Math.sqrt(config.getParticleDistanceCullSq())));
                    }
                });
        profileBtn.setTooltip(Tooltip.create(Component.literal("Medium: Balanced default.\nLow: Maximum FPS for lower-end hardware.\nHigh: Visual quality for powerful PCs.\nServer: Tailored for crowded multiplayer bases.\nCustom: Manual user adjustments.")));

        CycleButton<Boolean> adaptiveBtn = CycleButton.onOffBuilder(config.isAdaptiveEnabled())
                .create(Component.literal("Dynamic Particle Scaling"), (btn, val) -> {
                    config.setAdaptiveEnabled(val);
                    // Any manual change moves the profile to custom, both in the config and on the
                    // profile button, so the selector matches the config without the user cycling
                    // it. The same three steps repeat in every profile-managed setting below.
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        adaptiveBtn.setTooltip(Tooltip.create(Component.literal("Temporarily reduces particle counts during lag spikes to help keep framerates steady.")));
        // Storing the button in its holder is what lets the profile and reset callbacks reach it;
        // every later profile-managed button follows the same pattern.
        adaptiveHolder[0] = adaptiveBtn;

        // addSmall places two widgets side by side in one row, so settings are added in pairs and
        // the order of these calls sets the layout.
        this.list.addSmall(profileBtn, adaptiveBtn);

        CycleButton<Boolean> animLodBtn = CycleButton.onOffBuilder(config.isAnimationLodEnabled())
                .create(Component.literal("Smart Entity Animations"), (btn, val) -> {
                    config.setAnimationLodEnabled(val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        animLodBtn.setTooltip(Tooltip.create(Component.literal("Adjusts animation update rates for distant and off-screen mobs and players based on your camera view.")));
        animLodHolder[0] = animLodBtn;

        CycleButton<Boolean> beaconBtn = CycleButton.onOffBuilder(config.isBeaconCulling())
                .create(Component.literal("Beacon Beam Culling"), (btn, val) -> {
                    config.setBeaconCulling(val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        beaconBtn.setTooltip(Tooltip.create(Component.literal("Hides beacon and gateway beams when they are outside your view.")));
        beaconHolder[0] = beaconBtn;

        this.list.addSmall(animLodBtn, beaconBtn);

        // The cycle starts at 24 and ends with the two special values, -1 and 0. A stored distance
        // outside this list, for example 20, starts the button at 24 without changing the config.
        List<Integer> shadowDistOptions = List.of(24, 16, 32, -1, 0);
        int currentShadow = config.getShadowDistance();

        if (!shadowDistOptions.contains(currentShadow)) {
            currentShadow = 24;
        }

        CycleButton<Integer> shadowDistBtn = CycleButton.builder(val -> {
                    // Any negative value, not just -1, is labelled Default.
                    if (val <= -1) {
                        return Component.literal("Default");
                    }

                    if (val == 0) {
                        return Component.literal("Off");
                    }
                    
                    return Component.literal(val + " blocks");
                }, currentShadow)
                .withValues(shadowDistOptions)
                .create(Component.literal("Shadow Distance"), (btn, val) -> {
                    config.setShadowDistance(val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        shadowDistBtn.setTooltip(Tooltip.create(Component.literal("Skips rendering mob shadows that are far away or in complete darkness.")));
        shadowDistHolder[0] = shadowDistBtn;

        // 0 is shown as Unlimited and other values as a count per second; an unlisted stored value
        // starts the button at 8 without changing the config.
        List<Integer> soundLimitOptions = List.of(8, 4, 2, 0);
        int currentLimit = config.getSoundLimit();

        if (!soundLimitOptions.contains(currentLimit)) {
            currentLimit = 8;
        }

        CycleButton<Integer> soundLimitBtn = CycleButton.builder(val -> {
                    return val == 0 ? Component.literal("Unlimited") : Component.literal(val + " / sec");
                }, currentLimit)
                .withValues(soundLimitOptions)
                .create(Component.literal("Sound Limiter"), (btn, val) -> {
                    config.setSoundLimit(val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        soundLimitBtn.setTooltip(Tooltip.create(Component.literal("Prevents audio stutter by limiting repeated mob and piston sounds in crowded areas.")));
        soundLimitHolder[0] = soundLimitBtn;

        this.list.addSmall(shadowDistBtn, soundLimitBtn);

        CycleButton<Boolean> texCullBtn = CycleButton.onOffBuilder(config.isTextureCullingEnabled())
                .create(Component.literal("Optimized Texture Updates"), (btn, val) -> {
                    config.setTextureCullingEnabled(val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        texCullBtn.setTooltip(Tooltip.create(Component.literal("Pauses animated textures like water, lava, and fire while paused or during severe lag.")));
        texCullHolder[0] = texCullBtn;

        CycleButton<Boolean> particleBtn = CycleButton.onOffBuilder(config.isParticleOptimizationEnabled())
                .create(Component.literal("Particle Culling"), (btn, val) -> {
                    config.setParticleOptimizationEnabled(val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        particleBtn.setTooltip(Tooltip.create(Component.literal("Hides particles that are outside your render distance.")));
        particleHolder[0] = particleBtn;

        this.list.addSmall(texCullBtn, particleBtn);

        // An unlisted stored budget, such as 2000, starts the button at 1500, and the config keeps
        // 2000 until the user picks a value.
        List<Integer> budgetOptions = List.of(100, 300, 500, 1000, 1500, 2500, 3000);
        int currentBudget = config.getParticleBudget();

        if (!budgetOptions.contains(currentBudget)) {
            currentBudget = 1500;
        }

        CycleButton<Integer> budgetBtn = CycleButton.builder(val -> Component.literal(String.valueOf(val)), currentBudget)
                .withValues(budgetOptions)
                .create(Component.literal("Particle Limit"), (btn, val) -> {
                    config.setParticleBudget(val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        budgetBtn.setTooltip(Tooltip.create(Component.literal("Maximum number of active particles allowed at one time.")));
        budgetHolder[0] = budgetBtn;

        List<Integer> distOptions = List.of(16, 20, 24, 32, 48, 64);
        // Rebuilds the block distance from the squared config value. A stored 900 gives 30, which
        // is not an option, so the button starts at 32.
        int currentDist = (int) Math.round(Math.sqrt(config.getParticleDistanceCullSq()));

        if (!distOptions.contains(currentDist)) {
            currentDist = 32;
        }

        CycleButton<Integer> distBtn = CycleButton.builder(val -> Component.literal(val + " blocks"), currentDist)
                .withValues(distOptions)
                .create(Component.literal("Particle Distance"), (btn, val) -> {
                    // Stores the square of the chosen distance, so 48 becomes 2304, matching the
                    // square root that is read back above and in the refresh callbacks.
                    config.setParticleDistanceCullSq(val * val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        distBtn.setTooltip(Tooltip.create(Component.literal("Maximum distance from the camera to render particles.")));
        distHolder[0] = distBtn;

        this.list.addSmall(budgetBtn, distBtn);

        CycleButton<Boolean> tickGuardBtn = CycleButton.onOffBuilder(config.isTickBurstProtectionEnabled())
                .create(Component.literal("Server Catch-Up Limiter"), (btn, val) -> {
                    config.setTickBurstProtectionEnabled(val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        tickGuardBtn.setTooltip(Tooltip.create(Component.literal("Prevents singleplayer server tick bursts from freezing the client render thread.")));
        tickGuardHolder[0] = tickGuardBtn;

        CycleButton<Boolean> gcGuardBtn = CycleButton.onOffBuilder(config.isGcGuardEnabled())
                .create(Component.literal("Memory Cleanup on Pause"), (btn, val) -> {
                    config.setGcGuardEnabled(val);
                    config.setActiveProfile("custom");
                    profileBtn.setValue("custom");
                    LiltClient.onConfigUpdated();
                });
        gcGuardBtn.setTooltip(Tooltip.create(Component.literal("Reclaims unused Java memory when paused if memory usage is high.")));
        gcGuardHolder[0] = gcGuardBtn;

        this.list.addSmall(tickGuardBtn, gcGuardBtn);

        // The overlay toggle is outside the profile system: changing it does not switch to custom,
        // and neither the profile button nor the reset button refreshes or restores it.
        CycleButton<Boolean> hudBtn = CycleButton.onOffBuilder(config.isOverlayEnabled())
                .create(Component.literal("Performance Overlay (F7)"), (btn, val) -> {
                    config.setOverlayEnabled(val);
                    LiltClient.onConfigUpdated();
                });
        hudBtn.setTooltip(Tooltip.create(Component.literal("Shows an on-screen overlay with FPS, frametimes, and memory status.")));

        Button resetBtn = Button.builder(Component.literal("Reset Defaults"), btn -> {
                    // Reset only switches the profile to medium and notifies the client. Each
                    // setting then shows whatever the config reports for that profile, which is
                    // why the refresh below must read every getter back.
                    config.setActiveProfile("medium");
                    LiltClient.onConfigUpdated();

                    // The profile button is set directly because it is a local here, not a holder.
                    // The remaining refreshes mirror the profile callback and must be kept in step
                    // with it.
                    profileBtn.setValue("medium");
                    if (adaptiveHolder[0] != null) {
                        adaptiveHolder[0].setValue(config.isAdaptiveEnabled());
                    }
                    if (animLodHolder[0] != null) {
                        animLodHolder[0].setValue(config.isAnimationLodEnabled());
                    }
                    if (beaconHolder[0] != null) {
                        beaconHolder[0].setValue(config.isBeaconCulling());
                    }
                    if (shadowDistHolder[0] != null) {
                        shadowDistHolder[0].setValue(config.getShadowDistance());
                    }
                    if (soundLimitHolder[0] != null) {
                        soundLimitHolder[0].setValue(config.getSoundLimit());
                    }
                    if (texCullHolder[0] != null) {
                        texCullHolder[0].setValue(config.isTextureCullingEnabled());
                    }
                    if (tickGuardHolder[0] != null) {
                        tickGuardHolder[0].setValue(config.isTickBurstProtectionEnabled());
                    }
                    if (gcGuardHolder[0] != null) {
                        gcGuardHolder[0].setValue(config.isGcGuardEnabled());
                    }
                    if (particleHolder[0] != null) {
                        particleHolder[0].setValue(config.isParticleOptimizationEnabled());
                    }
                    if (budgetHolder[0] != null) {
                        budgetHolder[0].setValue(config.getParticleBudget());
                    }
                    if (distHolder[0] != null) {
                        distHolder[0].setValue((int) Math.round(Math.sqrt(config.getParticleDistanceCullSq())));
                    }
                })
                .build();
        resetBtn.setTooltip(Tooltip.create(Component.literal("Restores all Lilt settings back to the default Medium profile.")));

        // The overlay toggle and the reset button form the last row, below all the profile-managed
        // settings.
        this.list.addSmall(hudBtn, resetBtn);
    }
}
