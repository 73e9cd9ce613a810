/*
 * Builds the settings screen as a two-column grid of cycle buttons, each bound to one config
 * value. Every button writes its new value to the config and calls LiltClient.onConfigUpdated. The
 * profile, shadow, sound, particle-budget, particle-distance and reset handlers also rebuild the
 * widgets so that all buttons read the config again. Numeric settings only offer fixed option
 * lists, and a stored value that is not in a list is shown as a fixed fallback. Closing the screen
 * returns to the screen that opened it.
 */
package dev.lilt.ui;

import dev.lilt.client.LiltClient;
import dev.lilt.config.LiltConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class LiltConfigScreen extends Screen {

    private final Screen lastScreen;
    private final LiltConfig config;

    /**
     * The order of each list is the order in which its button cycles. The first entry is not
     * always the fallback used by init.
     */
    private static final List<String> PROFILES =
        List.of("medium", "low", "high", "server", "custom");
    private static final List<Integer> SHADOW_DISTANCE_OPTIONS =
        List.of(24, 16, 32, -1, 0);
    private static final List<Integer> SOUND_LIMIT_OPTIONS =
        List.of(8, 4, 2, 0);
    private static final List<Integer> PARTICLE_BUDGET_OPTIONS =
        List.of(100, 300, 500, 1000, 1500, 2500, 3000);
    private static final List<Integer> CULL_DISTANCE_OPTIONS =
        List.of(16, 20, 24, 32, 48, 64);

    /**
     * lastScreen is the screen that is shown again when this one closes.
     */
    public LiltConfigScreen(Screen lastScreen, LiltConfig config) {
        super(Component.literal("Lilt Settings"));
        this.lastScreen = lastScreen;
        this.config = config;
    }

    @Override
    protected void init() {
        // The columns are 150 wide and sit 5 px either side of the centre, leaving a 10 px gap
        // between them. Rows start at y 36 and step by 22 px, which is a 20 px button plus a 2 px
        // gap.
        int leftX = this.width / 2 - 155;
        int rightX = this.width / 2 + 5;
        int W = 150;
        int H = 20;

        // Active Profile
        String currentProfile = config.getActiveProfile().toLowerCase();
        if (!PROFILES.contains(currentProfile)) {
            currentProfile = "medium";
        }

        var profileBtn = CycleButton.<String>builder(
            val -> Component.literal(val.substring(0, 1).toUpperCase() + val.substring(1)),
            currentProfile
        )
        .withValues(PROFILES)
        .create(leftX, 36, W, H, Component.literal("Profile"), (btn, val) -> {
            config.setActiveProfile(val);
            LiltClient.onConfigUpdated();
            // The profile handler rebuilds the screen so that every other button shows whatever
            // the config reports after the profile change.
            this.rebuildWidgets();
        });
        profileBtn.setTooltip(Tooltip.create(Component.literal(
            "Medium: Balanced default.\n" +
            "Low: Maximum FPS for lower-end hardware.\n" +
            "High: Visual quality for powerful PCs.\n" +
            "Server: Tailored for crowded multiplayer bases.\n" +
            "Custom: Manual user adjustments."
        )));
        this.addRenderableWidget(profileBtn);

        // Dynamic Particle Scaling
        var adaptiveBtn = CycleButton.onOffBuilder(config.isAdaptiveEnabled())
            .create(rightX, 36, W, H, Component.literal("Dynamic Particle Scaling"), (btn, val) -> {
                config.setAdaptiveEnabled(val);
                LiltClient.onConfigUpdated();
            });
        adaptiveBtn.setTooltip(Tooltip.create(Component.literal(
            "Temporarily reduces particle counts during lag spikes to help keep framerates steady."
        )));
        this.addRenderableWidget(adaptiveBtn);

        // Animation LOD
        var animLodBtn = CycleButton.onOffBuilder(config.isAnimationLodEnabled())
            .create(leftX, 58, W, H, Component.literal("Smart Entity Animations"), (btn, val) -> {
                config.setAnimationLodEnabled(val);
                LiltClient.onConfigUpdated();
            });
        animLodBtn.setTooltip(Tooltip.create(Component.literal(
            "Adjusts animation update rates for distant and off-screen mobs and players based on your camera view."
        )));
        this.addRenderableWidget(animLodBtn);

        // Beacon Beam Culling
        var beaconBtn = CycleButton.onOffBuilder(config.isBeaconCulling())
            .create(rightX, 58, W, H, Component.literal("Beacon Beam Culling"), (btn, val) -> {
                config.setBeaconCulling(val);
                LiltClient.onConfigUpdated();
            });
        beaconBtn.setTooltip(Tooltip.create(Component.literal(
            "Hides beacon and gateway beams when they are outside your view."
        )));
        this.addRenderableWidget(beaconBtn);

        // Shadow Distance
        int currentShadowDist = config.getShadowDistance();
        // A stored distance outside the option list, such as 40, is shown as 24. The config keeps
        // 40 until the user cycles this button.
        int shadowDistVal = SHADOW_DISTANCE_OPTIONS.contains(currentShadowDist) ? currentShadowDist : 24;
        var shadowDistBtn = CycleButton.<Integer>builder(val -> {
            // Negative values are labelled "Default" and zero "Off", which matches how
            // ShadowOptimizer treats them: no distance cull for negatives, and always culled at
            // zero.
            if (val <= -1) return Component.literal("Default");
            if (val == 0) return Component.literal("Off");
            return Component.literal(val + " blocks");
        }, shadowDistVal)
        .withValues(SHADOW_DISTANCE_OPTIONS)
        .create(leftX, 80, W, H, Component.literal("Shadow Distance"), (btn, val) -> {
            config.setShadowDistance(val);
            LiltClient.onConfigUpdated();
            this.rebuildWidgets();
        });
        shadowDistBtn.setTooltip(Tooltip.create(Component.literal(
            "Skips rendering mob shadows that are far away or in complete darkness."
        )));
        this.addRenderableWidget(shadowDistBtn);

        // Sound Limiter
        int currentSoundLimit = config.getSoundLimit();
        // The fallback for values not in the list is 8. A stored 0 is listed and is shown as
        // "Unlimited", matching the way SoundLimiter skips limits of zero or less.
        int soundLimitVal = SOUND_LIMIT_OPTIONS.contains(currentSoundLimit) ? currentSoundLimit : 8;
        var soundLimitBtn = CycleButton.<Integer>builder(val -> {
            if (val == 0) return Component.literal("Unlimited");
            return Component.literal(val + " / sec");
        }, soundLimitVal)
        .withValues(SOUND_LIMIT_OPTIONS)
        .create(rightX, 80, W, H, Component.literal("Sound Limiter"), (btn, val) -> {
            config.setSoundLimit(val);
            LiltClient.onConfigUpdated();
            this.rebuildWidgets();
        });
        soundLimitBtn.setTooltip(Tooltip.create(Component.literal(
            "Prevents audio stutter by limiting repeated mob and piston sounds in crowded areas."
        )));
        this.addRenderableWidget(soundLimitBtn);

        // Texture Culling
        var texCullBtn = CycleButton.onOffBuilder(config.isTextureCullingEnabled())
            .create(leftX, 102, W, H, Component.literal("Optimized Texture Updates"), (btn, val) -> {
                config.setTextureCullingEnabled(val);
                LiltClient.onConfigUpdated();
            });
        texCullBtn.setTooltip(Tooltip.create(Component.literal(
            "Pauses animated textures like water, lava, and fire while paused or during severe lag."
        )));
        this.addRenderableWidget(texCullBtn);

        // Particle Optimization
        var particleBtn = CycleButton.onOffBuilder(config.isParticleOptimizationEnabled())
            .create(rightX, 102, W, H, Component.literal("Particle Culling"), (btn, val) -> {
                config.setParticleOptimizationEnabled(val);
                LiltClient.onConfigUpdated();
            });
        particleBtn.setTooltip(Tooltip.create(Component.literal(
            "Hides particles that are outside your render distance."
        )));
        this.addRenderableWidget(particleBtn);

        // Particle Budget
        int currentBudget = config.getParticleBudget();
        // The fallback here is 1500, which is not the first entry in the option list.
        int budgetVal = PARTICLE_BUDGET_OPTIONS.contains(currentBudget) ? currentBudget : 1500;
        var budgetBtn = CycleButton.<Integer>builder(val -> Component.literal(String.valueOf(val)), budgetVal)
        .withValues(PARTICLE_BUDGET_OPTIONS)
        .create(leftX, 124, W, H, Component.literal("Particle Limit"), (btn, val) -> {
            config.setParticleBudget(val);
            LiltClient.onConfigUpdated();
            this.rebuildWidgets();
        });
        budgetBtn.setTooltip(Tooltip.create(Component.literal(
            "Maximum number of active particles allowed at one time."
        )));
        this.addRenderableWidget(budgetBtn);

        // Particle Distance
        int currentDist = (int) Math.round(Math.sqrt(config.getParticleDistanceCullSq()));
        int distVal = CULL_DISTANCE_OPTIONS.contains(currentDist) ? currentDist : 32;
        var distBtn = CycleButton.<Integer>builder(val -> Component.literal(val + " blocks"), distVal)
        .withValues(CULL_DISTANCE_OPTIONS)
        .create(rightX, 124, W, H, Component.literal("Particle Distance"), (btn, val) -> {
            // The chosen distance is squared again before it is stored, so picking 48 writes 2304.
            config.setParticleDistanceCullSq(val * val);
            LiltClient.onConfigUpdated();
            this.rebuildWidgets();
        });
        distBtn.setTooltip(Tooltip.create(Component.literal(
            "Maximum distance from the camera to render particles."
        )));
        this.addRenderableWidget(distBtn);

        // Tick Burst Protection
        var tickGuardBtn = CycleButton.onOffBuilder(config.isTickBurstProtectionEnabled())
            .create(leftX, 146, W, H, Component.literal("Server Catch-Up Limiter"), (btn, val) -> {
                config.setTickBurstProtectionEnabled(val);
                LiltClient.onConfigUpdated();
            });
        tickGuardBtn.setTooltip(Tooltip.create(Component.literal(
            "Prevents singleplayer server tick bursts from freezing the client render thread."
        )));
        this.addRenderableWidget(tickGuardBtn);

        // GC Guard
        var gcGuardBtn = CycleButton.onOffBuilder(config.isGcGuardEnabled())
            .create(rightX, 146, W, H, Component.literal("Memory Cleanup on Pause"), (btn, val) -> {
                config.setGcGuardEnabled(val);
                LiltClient.onConfigUpdated();
            });
        gcGuardBtn.setTooltip(Tooltip.create(Component.literal(
            "Reclaims unused Java memory when paused if memory usage is high."
        )));
        this.addRenderableWidget(gcGuardBtn);

        // Performance Overlay
        var overlayBtn = CycleButton.onOffBuilder(config.isOverlayEnabled())
            .create(leftX, 168, W, H, Component.literal("Performance Overlay (F7)"), (btn, val) -> {
                config.setOverlayEnabled(val);
                LiltClient.onConfigUpdated();
            });
        overlayBtn.setTooltip(Tooltip.create(Component.literal(
            "Shows an on-screen overlay with FPS, frametimes, and memory status."
        )));
        this.addRenderableWidget(overlayBtn);

        // Reset Defaults
        var resetBtn = Button.builder(Component.literal("Reset Defaults"), btn -> {
            // Reset only changes the active profile to "medium". The other settings change only as
            // far as setting the profile drives them.
            config.setActiveProfile("medium");
            LiltClient.onConfigUpdated();
            this.rebuildWidgets();
        })
        .bounds(rightX, 168, W, H)
        .build();
        resetBtn.setTooltip(Tooltip.create(Component.literal(
            "Restores all settings back to the default Medium profile."
        )));
        this.addRenderableWidget(resetBtn);

        // Done Button
        var doneBtn = Button.builder(Component.literal("Done"), btn -> {
            // Done sends one more update notice before closing, whether or not anything was
            // changed.
            LiltClient.onConfigUpdated();
            this.onClose();
        })
        .bounds(this.width / 2 - 100, this.height - 28, 200, H)
        .build();
        this.addRenderableWidget(doneBtn);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The title is drawn after the superclass output, centred at y 16, above the first row of
        // buttons.
        graphics.centeredText(this.font, this.title, this.width / 2, 16, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        // If minecraft is not set, closing does nothing and this screen stays open.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(lastScreen);
        }
    }
}
