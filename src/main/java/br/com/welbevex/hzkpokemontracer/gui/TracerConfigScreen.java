/*
 * Builds and draws a tabbed settings screen for the tracer. It edits the ModConfig returned by
 * configManager in place and saves it when the screen closes. Each rebuild runs method_25426,
 * which recomputes the layout from the screen size, adds one tab per ConfigPage, and then adds
 * only the current page's widgets. Button actions change settings or page state and call
 * method_41843 to rebuild. Rendering draws backgrounds, the two text inputs, the header and status
 * line and the list rows, then every button and slider through WidgetRenderer. Destructive buttons
 * share one pending-confirmation key with a five-second window.
 */
package br.com.welbevex.hzkpokemontracer.gui;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.history.SightingRecord;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker;
import br.com.welbevex.hzkpokemontracer.internal.radar.OutlineRenderer;
import br.com.welbevex.hzkpokemontracer.internal.util.CacheKeyResolver;
import br.com.welbevex.hzkpokemontracer.internal.util.SpeciesMatcher;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;

public final class TracerConfigScreen extends class_437 {
    /**
     * Resolved once, when the class loads, to the friendly version string of the mod container
     * with id hzkpokemontracer, or "?" when no such container is found. renderHeader appends it
     * after the title as "v" plus this value.
     */
    private static final String modVersion = FabricLoader.getInstance().getModContainer("hzkpokemontracer").map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse("?");
    /**
     * Upper bounds for the panel. computeLayout takes the smaller of these and the screen size
     * minus 12. A large window therefore gets a 720 by 500 panel centred on screen.
     */
    private static final int maxPanelWidth = 720;
    private static final int maxPanelHeight = 500;
    /**
     * The second click on the same destructive button must come within this many milliseconds.
     * confirmAction stores the current time plus this value in confirmExpiryMillis.
     */
    private static final long confirmTimeoutMillis = 5000L;
    /**
     * Formats each history row's first-seen time in the machine's default time zone. The same
     * record therefore shows different clock times on machines set to different zones.
     */
    private static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    private final class_437 parentScreen;
    /**
     * The config object returned by configManager. Every toggle, cycle button and slider writes
     * its fields directly, and method_25419 sanitizes and saves it through configManager when the
     * screen closes.
     */
    private final ModConfig settings;
    /**
     * Survives rebuilds because method_25426 reads this field instead of resetting it. Tab clicks
     * and the history shortcut change it before calling method_41843.
     */
    private ConfigPage currentPage = ConfigPage.GENERAL;
    /**
     * Set only while the POKEMON or PROFILES page is built. method_25426 nulls both inputs first,
     * so syncInputs, addSpecies and createProfile skip them on the other pages.
     */
    private class_342 speciesInput;
    private class_342 profileInput;
    /**
     * Typed text kept outside the input widgets so it survives rebuilds. syncInputs copies it out
     * before each rebuild that a button causes, and the page builders put it back with
     * method_1852.
     */
    private String speciesText = "";
    private String profileText = "";
    /**
     * Message drawn at the bottom-left of the panel. Each page writes its hint here only when this
     * is blank, so a result set by an action just before a rebuild stays visible after it.
     */
    private class_2561 statusMessage = class_2561.method_43473();
    /**
     * Colour passed with each setStatus call; renderHeader uses it when drawing the message.
     */
    private int statusColor = 0xFFD7E5EC;
    /**
     * Key of the destructive action waiting for its second click; an empty string means none is
     * waiting. Only one key is held at a time, so arming a different destructive button replaces
     * the earlier one.
     */
    private String pendingConfirmKey = "";
    /**
     * Epoch milliseconds after which the waiting confirmation lapses. It is set back to 0 whenever
     * the key is cleared.
     */
    private long confirmExpiryMillis;
    /**
     * Zero-based page of each paged list. These are kept across rebuilds and clamped into range by
     * the page builders. Removing the only row of the final page therefore falls back to the
     * previous page.
     */
    private int speciesPageIndex;
    private int profilePageIndex;
    private int historyPageIndex;
    /**
     * Rows visible on the current list page. The page builders fill them and the two list render
     * passes read them. Every rebuild resets them to empty, so other pages draw no rows.
     */
    private List<String> speciesEntries = List.of();
    private List<String> profileEntries = List.of();
    private List<SightingRecord> historyEntries = List.of();
    /**
     * Layout geometry written by computeLayout, with listY also set by the list pages. Widget
     * placement and every render method share it, so drawings and widgets stay aligned after a
     * resize.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int contentBottom;
    private int tabStartX;
    private int tabY;
    private int tabWidth;
    private int tabHeight;
    private int tabGap;
    private int rowHeight;
    private int buttonHeight;
    private int listY;
    private int speciesRowHeight;
    private int historyRowHeight;
    /**
     * True when the panel is narrower than 500 or shorter than 370 pixels. It selects smaller
     * gaps, row heights, button widths, tab labels and page sizes throughout the screen.
     */
    private boolean compactLayout;

    public TracerConfigScreen(class_437 parentScreen) {
        this(parentScreen, false);
    }

    /**
     * When openHistory is true the screen starts on the HISTORY page instead of GENERAL; the
     * one-argument constructor passes false.
     */
    public TracerConfigScreen(class_437 parentScreen, boolean openHistory) {
        super(class_2561.method_43471("hzkpokemontracer.config.title"));
        this.parentScreen = parentScreen;
        this.settings = HzkPokemonTracerClient.configManager.getConfig();
        if (openHistory) {
            this.currentPage = ConfigPage.HISTORY;
        }
    }

    /**
     * Builds the whole screen; it runs on first show and again on every method_41843 call, so all
     * widget state must come from fields. Order matters. First the inputs and row lists are
     * cleared. computeLayout must then run before any widget is placed. The tabs, the current
     * page's widgets and finally the done button follow.
     */
    @Override
    protected void method_25426() {
        this.method_37067();
        // Drops a confirmation whose five seconds have passed, so resolveButtonLabel builds the
        // normal label for that button again.
        clearExpiredConfirm();
        this.speciesInput = null;
        this.profileInput = null;
        this.speciesEntries = List.of();
        this.profileEntries = List.of();
        this.historyEntries = List.of();

        computeLayout();
        int tabX = this.tabStartX;
        // Tabs go left to right in ConfigPage declaration order, each tabWidth plus tabGap apart.
        // renderHeader and renderCustomWidgets recompute the active tab's x from its ordinal with
        // the same formula.
        for (ConfigPage page : ConfigPage.values()) {
            this.method_37063(createPageTab(page, tabX, this.tabY, this.tabWidth, this.tabHeight));
            tabX += this.tabWidth + this.tabGap;
        }

        switch (this.currentPage) {
            case GENERAL -> addGeneralWidgets(this.contentX, this.contentY, this.contentWidth);
            case HUD -> addHudWidgets(this.contentX, this.contentY, this.contentWidth);
            case RADAR -> addRadarWidgets(this.contentX, this.contentY, this.contentWidth);
            case POKEMON -> addPokemonWidgets(this.contentX, this.contentY, this.contentWidth);
            case PROFILES -> addProfileWidgets(this.contentX, this.contentY, this.contentWidth);
            case HISTORY -> addHistoryWidgets(this.contentX, this.contentY, this.contentWidth);
            case ADVANCED -> addAdvancedWidgets(this.contentX, this.contentY, this.contentWidth);
        }

        // The done button sits in the panel's bottom-right corner, 12 pixels from the right edge
        // and 7 from the bottom. It calls method_25419, which saves and returns to the parent
        // screen.
        int doneWidth = this.compactLayout ? 84 : 96;
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.done"), button -> this.method_25419()).method_46434(this.panelX + this.panelWidth - doneWidth - 12, this.panelY + this.panelHeight - this.buttonHeight - 7, doneWidth, this.buttonHeight).method_46431());
    }

    /**
     * Derives all geometry from the screen size. Example, an 854 by 480 screen: the panel is 720
     * by 468 at (67, 6) and is not compact. Tabs are 96 wide (676 / 7, under the cap of 108) with
     * gap 3, 690 in all, starting at x 82, y 34. Content starts at (85, 66), is 684 wide and ends
     * at 440. A listSpace of 374 gives rows of 24 and buttons of 20.
     */
    private void computeLayout() {
        // The Math.max(1, ...) guards keep sizes positive even on a window under 13 pixels, so
        // later divisions and widget sizes never reach zero or below.
        this.panelWidth = Math.max(1, Math.min(maxPanelWidth, this.field_22789 - 12));
        this.panelHeight = Math.max(1, Math.min(maxPanelHeight, this.field_22790 - 12));
        this.panelX = (this.field_22789 - this.panelWidth) / 2;
        this.panelY = (this.field_22790 - this.panelHeight) / 2;
        this.compactLayout = this.panelHeight < 370 || this.panelWidth < 500;
        this.tabGap = this.compactLayout ? 2 : 3;
        this.tabHeight = this.compactLayout ? 17 : 20;
        this.tabY = this.panelY + (this.compactLayout ? 17 : 28);
        // tabSpace is the width left for the tabs after side padding and the gaps between them. It
        // is never less than one pixel per tab, so the tabWidth below stays at least 1.
        int tabSpace = Math.max(ConfigPage.values().length, this.panelWidth - (this.compactLayout ? 14 : 26) - this.tabGap * (ConfigPage.values().length - 1));
        this.tabWidth = Math.max(1, Math.min(this.compactLayout ? 96 : 108, tabSpace / ConfigPage.values().length));
        int tabsWidth = this.tabWidth * ConfigPage.values().length + this.tabGap * (ConfigPage.values().length - 1);
        // Centres the tab strip in the panel. When tabWidth hits its cap the strip is narrower
        // than the panel, and the leftover is split evenly between both sides.
        this.tabStartX = this.panelX + (this.panelWidth - tabsWidth) / 2;
        this.contentX = this.panelX + (this.compactLayout ? 12 : 18);
        this.contentY = this.tabY + this.tabHeight + (this.compactLayout ? 4 : 12);
        // Content is inset by the same margin on both sides: 12 pixels when compact, 18 otherwise.
        this.contentWidth = Math.max(1, this.panelWidth - (this.contentX - this.panelX) * 2);
        int footerHeight = this.compactLayout ? 27 : 34;
        this.contentBottom = this.panelY + this.panelHeight - footerHeight;

        int listSpace = Math.max(1, this.contentBottom - this.contentY);
        // Compact panels with under 175 pixels of list space get the tightest rows. Example: a 427
        // by 240 screen gives a 415 by 228 compact panel with contentY 44 and contentBottom 207.
        // listSpace is then 163, which picks rows of 19 and buttons of 17.
        if (this.compactLayout && listSpace < 175) {
            this.rowHeight = 19;
            this.buttonHeight = 17;
        } else if (this.compactLayout) {
            this.rowHeight = 21;
            this.buttonHeight = 18;
        } else {
            this.rowHeight = 24;
            this.buttonHeight = 20;
        }
        // The radar page has the most rows, so squeeze rows to fit them all.
        if (this.currentPage == ConfigPage.RADAR) {
            // radarRows matches addRadarWidgets, which places rows 0 through 14. Example: a
            // compact panel 350 high has listSpace 285, but 15 rows of 21 need 315. rowHeight
            // becomes 285 / 15 = 19 and buttonHeight becomes min(18, 17) = 17. The floors are 16
            // and 14.
            int radarRows = 15;
            if (listSpace < radarRows * this.rowHeight) {
                this.rowHeight = Math.max(16, listSpace / radarRows);
                this.buttonHeight = Math.max(14, Math.min(this.buttonHeight, this.rowHeight - 2));
            }
        }
        // Fixed row spans for lists that ignore rowHeight. Species and profile rows use 22 or 25.
        // History rows use 29 or 34 because each history entry draws two text lines.
        this.speciesRowHeight = this.compactLayout ? 22 : 25;
        this.historyRowHeight = this.compactLayout ? 29 : 34;
        // Default list start. POKEMON and PROFILES move it below their input row when they are
        // built, and the render passes read it back.
        this.listY = this.contentY;
    }

    /**
     * Clicking a tab first copies typed text out of the inputs. It then switches page, clears the
     * status so the new page can show its own hint, and rebuilds. The tab for the current page is
     * built with field_22763 false, so it cannot be clicked again.
     */
    private class_4185 createPageTab(ConfigPage page, int x, int y, int width, int height) {
        class_4185 tab = class_4185.method_46430(translate(this.compactLayout ? page.compactLabelKey : page.labelKey), button -> {
            syncInputs();
            this.currentPage = page;
            this.statusMessage = class_2561.method_43473();
            this.method_41843();
        }).method_46434(x, y, width, height).method_46431();
        tab.field_22763 = this.currentPage != page;
        return tab;
    }

    /**
     * Places two widgets per row, each half of the content width minus the gap. row is advanced
     * only on the right-hand widget, so each left and right pair share one y.
     */
    private void addGeneralWidgets(int x, int y, int width) {
        int gap = this.compactLayout ? 5 : 8;
        int halfWidth = Math.max(1, (width - gap) / 2);
        int row = 0;

        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.tracer", () -> this.settings.enabled, value -> this.settings.enabled = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.sounds", () -> this.settings.soundEnabled, value -> this.settings.soundEnabled = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.auto_shiny", () -> this.settings.shinyEnabled, value -> this.settings.shinyEnabled = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.auto_alpha", () -> this.settings.alphaEnabled, value -> this.settings.alphaEnabled = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.local_glow", () -> this.settings.glowEnabled, value -> this.settings.glowEnabled = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.save_history", () -> this.settings.historyEnabled, value -> this.settings.historyEnabled = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.manual_sound", () -> this.settings.manualSoundEnabled, value -> this.settings.manualSoundEnabled = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.shiny_sound", () -> this.settings.shinySoundEnabled, value -> this.settings.shinySoundEnabled = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.alpha_sound", () -> this.settings.alphaSoundEnabled, value -> this.settings.alphaSoundEnabled = value));
        // Cycles combinedSoundMode through its next() order and relabels the same button in place,
        // without a rebuild.
        this.method_37063(class_4185.method_46430(combinedSoundLabel(), button -> {
            this.settings.combinedSoundMode = this.settings.combinedSoundMode.next();
            button.method_25355(combinedSoundLabel());
        }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());

        // Full-width slider on its own row. Its position is stored in settings.soundVolume and
        // mapped as SoundVolumeSlider describes.
        this.method_37063(new SoundVolumeSlider(x, rowY(y, row++), width, this.buttonHeight));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.group_duplicates", () -> this.settings.groupDuplicateSpecies, value -> this.settings.groupDuplicateSpecies = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.group_legend", () -> this.settings.showGroupLegend, value -> this.settings.showGroupLegend = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.group_animation", () -> this.settings.groupSwitchAnimation, value -> this.settings.groupSwitchAnimation = value));
        // Asks the tracker to focus the nearest group, then reports in the status line whether one
        // was found.
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.lock_current"), button -> {
            boolean locked = HzkPokemonTracerClient.tracker.focusNearestGroup(class_310.method_1551());
            this.setStatus(locked ? translate("hzkpokemontracer.status.target_locked") : translate("hzkpokemontracer.status.no_target"), locked ? 0xFF9BE6A7 : 0xFFFFD36A);
        }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());

        // Four equal buttons share the last row. Example: width 684 with gap 5 gives (684 - 15) /
        // 4 = 167 pixels each, placed at x, x + 172, x + 344 and x + 516.
        int arrowGap = this.compactLayout ? 3 : 5;
        int arrowWidth = Math.max(1, (width - arrowGap * 3) / 4);
        int arrowY = rowY(y, row);
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.previous"), button -> this.selectGroup(-1)).method_46434(x, arrowY, arrowWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.next"), button -> this.selectGroup(1)).method_46434(x + arrowWidth + arrowGap, arrowY, arrowWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.unlock"), button -> {
            HzkPokemonTracerClient.tracker.clearFocus();
            this.setStatus(translate("hzkpokemontracer.status.target_unlocked"), 0xFFBFD6E2);
        }).method_46434(x + (arrowWidth + arrowGap) * 2, arrowY, arrowWidth, this.buttonHeight).method_46431());
        // Jumps straight to HISTORY with the same steps a tab click takes, except syncInputs.
        // GENERAL builds no text inputs, so there is no typed text to copy.
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.page.history"), button -> {
            this.currentPage = ConfigPage.HISTORY;
            this.statusMessage = class_2561.method_43473();
            this.method_41843();
        }).method_46434(x + (arrowWidth + arrowGap) * 3, arrowY, arrowWidth, this.buttonHeight).method_46431());
        if (this.statusMessage.getString().isBlank()) this.setStatus(translate("hzkpokemontracer.hint.general"), 0xFFBFD6E2);
    }

    private void addHudWidgets(int x, int y, int width) {
        int gap = this.compactLayout ? 5 : 8;
        int halfWidth = Math.max(1, (width - gap) / 2);
        int row = 0;
        this.method_37063(class_4185.method_46430(hudLayoutLabel(), button -> { this.settings.hudLayout = this.settings.hudLayout.next(); button.method_25355(hudLayoutLabel()); }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(frameStyleLabel(), button -> { this.settings.frameStyle = this.settings.frameStyle.next(); button.method_25355(frameStyleLabel()); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.pokemon_model", () -> this.settings.showPokemonModel, value -> this.settings.showPokemonModel = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.name", () -> this.settings.showName, value -> this.settings.showName = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.direction", () -> this.settings.showDirection, value -> this.settings.showDirection = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.distance", () -> this.settings.showDistance, value -> this.settings.showDistance = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.height_difference", () -> this.settings.showHeight, value -> this.settings.showHeight = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.coordinates", () -> this.settings.showCoordinates, value -> this.settings.showCoordinates = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.badges", () -> this.settings.showBadges, value -> this.settings.showBadges = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.lock_indicator", () -> this.settings.showTargetLock, value -> this.settings.showTargetLock = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.last_known_text", () -> this.settings.showLastKnownText, value -> this.settings.showLastKnownText = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.last_seen_time", () -> this.settings.showLastSeenTime, value -> this.settings.showLastSeenTime = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.option.dim_last_known", () -> this.settings.dimLastKnownCard, value -> this.settings.dimLastKnownCard = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.option.card_background", () -> this.settings.showCardBackground, value -> this.settings.showCardBackground = value));
        // Cycles maxCards through 1, 2 and up to 12, then back to 1. Any stored value of 12 or
        // more also wraps to 1.
        this.method_37063(class_4185.method_46430(maxCardsLabel(), button -> { this.settings.maxCards = this.settings.maxCards >= 12 ? 1 : this.settings.maxCards + 1; button.method_25355(maxCardsLabel()); }).method_46434(x, rowY(y, row++), width, this.buttonHeight).method_46431());

        // Full-width slider for hudScale, mapped as HudScaleSlider describes.
        this.method_37063(new HudScaleSlider(x, rowY(y, row++), width, this.buttonHeight));
        // Opens HudPositionScreen with this screen as its parent. Nothing happens when field_22787
        // is null.
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.move_hud"), button -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new HudPositionScreen(this));
        }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        // Resets only the HUD settings, then rebuilds so every label on this page shows the
        // restored values. The reset status survives the rebuild because the hint is written only
        // when the status is blank.
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.reset_hud"), button -> {
            this.settings.resetHudSettings();
            this.setStatus(translate("hzkpokemontracer.status.hud_reset"), 0xFF9BE6A7);
            this.method_41843();
        }).method_46434(x + halfWidth + gap, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        if (this.statusMessage.getString().isBlank()) this.setStatus(translate("hzkpokemontracer.hint.hud"), 0xFFBFD6E2);
    }

    /**
     * Builds rows 0 to 14. That count is the radarRows value computeLayout uses to shrink rows for
     * this page, so the two must change together.
     */
    private void addRadarWidgets(int x, int y, int width) {
        int gap = this.compactLayout ? 5 : 8;
        int halfWidth = Math.max(1, (width - gap) / 2);
        int row = 0;

        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.enabled", () -> this.settings.radarEnabled, value -> this.settings.radarEnabled = value));
        this.method_37063(class_4185.method_46430(radarShapeLabel(), button -> { this.settings.radarShape = this.settings.radarShape.next(); button.method_25355(radarShapeLabel()); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(radarPopulationLabel(), button -> { this.settings.radarPopulation = this.settings.radarPopulation.next(); button.method_25355(radarPopulationLabel()); }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(radarOrientationLabel(), button -> { this.settings.radarOrientation = this.settings.radarOrientation.next(); button.method_25355(radarOrientationLabel()); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        // The zoom buttons change radarRange through ModConfig's expand and shrink methods and
        // show the resulting range in the status line. No rebuild follows.
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.radar.zoom_out"), button -> {
            this.settings.expandRadarRange();
            this.setStatus(translate("hzkpokemontracer.status.radar_zoom", this.settings.radarRange), 0xFFBFD6E2);
        }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.radar.zoom_in"), button -> {
            this.settings.shrinkRadarRange();
            this.setStatus(translate("hzkpokemontracer.status.radar_zoom", this.settings.radarRange), 0xFFBFD6E2);
        }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        // Cycles radarSize through fixed steps with nextIntStep. 176 becomes 200, 256 wraps to
        // 112, and a value between steps such as 180 jumps to 200.
        this.method_37063(class_4185.method_46430(radarSizeLabel(), button -> { this.settings.radarSize = nextIntStep(this.settings.radarSize, 112, 128, 152, 176, 200, 224, 256); button.method_25355(radarSizeLabel()); }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(radarExpandLabel(), button -> { this.settings.toggleRadarExpanded(); button.method_25355(radarExpandLabel()); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        // Marker scale steps are floats. Because of nextFloatStep's 0.001 tolerance, a stored 1.00
        // moves to 1.15 even if the float is slightly off 1.00. 1.30 wraps to 0.70.
        this.method_37063(class_4185.method_46430(radarMarkerScaleLabel(), button -> { this.settings.radarMarkerScale = nextFloatStep(this.settings.radarMarkerScale, 0.70F, 0.80F, 0.90F, 1.00F, 1.15F, 1.30F); button.method_25355(radarMarkerScaleLabel()); }).method_46434(x, rowY(y, row++), width, this.buttonHeight).method_46431());

        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.show_names", () -> this.settings.radarShowNames, value -> this.settings.radarShowNames = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.radar.show_distance", () -> this.settings.radarShowDistance, value -> this.settings.radarShowDistance = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.show_normal", () -> this.settings.radarShowNormal, value -> this.settings.radarShowNormal = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.radar.show_shiny", () -> this.settings.radarShowShiny, value -> this.settings.radarShowShiny = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.show_alpha", () -> this.settings.radarShowAlpha, value -> this.settings.radarShowAlpha = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.radar.show_legendary", () -> this.settings.radarShowLegendary, value -> this.settings.radarShowLegendary = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.show_mythical", () -> this.settings.radarShowMythical, value -> this.settings.radarShowMythical = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.radar.show_ultra", () -> this.settings.radarShowUltraBeast, value -> this.settings.radarShowUltraBeast = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.show_rare", () -> this.settings.radarShowRare, value -> this.settings.radarShowRare = value));
        // Opens RadarRareScreen with this screen as parent. It sits beside the toggle for rare
        // markers.
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.radar.edit_rare"), button -> { if (this.field_22787 != null) this.field_22787.method_1507(new RadarRareScreen(this)); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.show_vertical", () -> this.settings.radarShowVertical, value -> this.settings.radarShowVertical = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.radar.show_rings", () -> this.settings.radarShowRings, value -> this.settings.radarShowRings = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.show_compass", () -> this.settings.radarShowCompass, value -> this.settings.radarShowCompass = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.radar.pulse", () -> this.settings.radarPulseAlerts, value -> this.settings.radarPulseAlerts = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.sound", () -> this.settings.radarAlertSound, value -> this.settings.radarAlertSound = value));
        this.method_37063(createBooleanToggle(x + halfWidth + gap, rowY(y, row++), halfWidth, "hzkpokemontracer.radar.smooth", () -> this.settings.radarSmoothMotion, value -> this.settings.radarSmoothMotion = value));
        this.method_37063(createBooleanToggle(x, rowY(y, row), halfWidth, "hzkpokemontracer.radar.sweep", () -> this.settings.radarSweep, value -> this.settings.radarSweep = value));
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.radar.move"), button -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new RadarPositionScreen(this));
        }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());

        // Uses the shared two-click confirmation under key reset-radar. The first click only arms
        // it, and the rebuild relabels the button through resolveButtonLabel.
        String resetKey = "reset-radar";
        this.method_37063(class_4185.method_46430(resolveButtonLabel(resetKey, "hzkpokemontracer.radar.reset"), button -> confirmAction(resetKey, () -> {
            this.settings.resetRadarSettings();
            this.setStatus(translate("hzkpokemontracer.status.radar_reset"), 0xFF9BE6A7);
        })).method_46434(x, rowY(y, row), width, this.buttonHeight).method_46431());
        if (this.statusMessage.getString().isBlank()) this.setStatus(translate("hzkpokemontracer.hint.radar"), 0xFFBFD6E2);
    }

    /**
     * Shows the active profile's tracked species for the current world in natural string order: an
     * input and add button above a paged list of remove buttons. worldKey is captured once, so
     * every button acts on the world the page was built for.
     */
    private void addPokemonWidgets(int x, int y, int width) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        Set<String> tracked = this.settings.getActiveTrackedSpecies(worldKey);
        List<String> sortedSpecies = tracked.stream().sorted().toList();
        int addWidth = this.compactLayout ? 76 : 92;
        int gap = this.compactLayout ? 5 : 6;
        int inputWidth = Math.max(1, width - addWidth - gap);

        this.speciesInput = new class_342(this.field_22793, x, y, inputWidth, this.buttonHeight, translate("hzkpokemontracer.input.pokemon"));
        // The input takes up to 96 characters and is refilled from speciesText, so typed text
        // survives rebuilds.
        this.speciesInput.method_1880(96);
        this.speciesInput.method_1852(this.speciesText);
        this.speciesInput.method_47404(translate("hzkpokemontracer.input.pokemon_hint"));
        this.method_37063(this.speciesInput);
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.add"), button -> this.addSpecies(worldKey)).method_46434(x + inputWidth + gap, y, addWidth, this.buttonHeight).method_46431());

        // The list starts below the input row. In the 854 by 480 example that is 66 + 20 + 12 =
        // 98.
        this.listY = y + this.buttonHeight + (this.compactLayout ? 6 : 12);
        int rowsPerPage = this.computeRowsPerPage(this.listY, this.speciesRowHeight);
        // Ceiling division of entries by rows per page, with at least one page. Example: 20
        // species at 9 per page give (20 + 8) / 9 = 3 pages. An empty set still gives 1, so the
        // clamp below lands on 0 and subList(0, 0) is empty.
        int pageCount = Math.max(1, (sortedSpecies.size() + rowsPerPage - 1) / rowsPerPage);
        this.speciesPageIndex = class_3532.method_15340(this.speciesPageIndex, 0, pageCount - 1);
        int firstIndex = this.speciesPageIndex * rowsPerPage;
        int endIndex = Math.min(sortedSpecies.size(), firstIndex + rowsPerPage);
        // Copies the visible slice, so the render passes see exactly the rows that received remove
        // buttons.
        this.speciesEntries = new ArrayList<>(sortedSpecies.subList(firstIndex, endIndex));

        for (int index = 0; index < this.speciesEntries.size(); index++) {
            String species = this.speciesEntries.get(index);
            int entryY = this.listY + index * this.speciesRowHeight;
            int removeWidth = this.compactLayout ? 68 : 76;
            // Each remove button captures its species name. It saves typed text, removes the name
            // from the active set and rebuilds. The rebuild re-clamps the page index when the
            // final page loses its only row.
            this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.remove"), button -> {
                this.syncInputs();
                this.settings.getActiveTrackedSpecies(worldKey).remove(species);
                this.setStatus(translate("hzkpokemontracer.status.species_removed", species), 0xFFFFC66D);
                this.method_41843();
            }).method_46434(x + width - removeWidth, entryY, removeWidth, this.buttonHeight).method_46431());
        }

        // The pager sits below a full page of rows rather than below the last used row, so it
        // keeps its place as entries come and go.
        int pagerY = this.listY + rowsPerPage * this.speciesRowHeight + 3;
        this.addPageArrows(x, pagerY, this.speciesPageIndex, pageCount, () -> {
            this.speciesPageIndex = Math.max(0, this.speciesPageIndex - 1);
            this.method_41843();
        }, () -> {
            this.speciesPageIndex = Math.min(pageCount - 1, this.speciesPageIndex + 1);
            this.method_41843();
        });
        // The clear button is at most 200 pixels wide (160 when compact) and right-aligned. It
        // narrows to keep 68 pixels at the left for the two pager arrows.
        int clearWidth = Math.max(1, this.compactLayout ? Math.min(160, width - 68) : Math.min(200, width - 68));
        String confirmKey = "clear-profile";
        // Clearing the active profile's species needs a second click within five seconds. On
        // confirm, the species page index goes back to 0 before confirmAction rebuilds.
        this.method_37063(class_4185.method_46430(resolveButtonLabel(confirmKey, "hzkpokemontracer.button.clear_active_profile"), button -> confirmAction(confirmKey, () -> {
            this.settings.getActiveTrackedSpecies(worldKey).clear();
            this.speciesPageIndex = 0;
            this.setStatus(translate("hzkpokemontracer.status.profile_cleared"), 0xFFFFC66D);
        })).method_46434(x + width - clearWidth, pagerY, clearWidth, this.buttonHeight).method_46431());
        // The default status names the active profile, translated when it is the default one, and
        // how many species it tracks.
        if (this.statusMessage.getString().isBlank()) this.setStatus(translate("hzkpokemontracer.status.profile_summary", localizeProfileName(this.settings.getActiveProfile(worldKey)), tracked.size()), 0xFFBFD6E2);
    }

    /**
     * Lists the world's profiles sorted case-insensitively, each with a use button and a delete
     * button, below an input for creating new profiles.
     */
    private void addProfileWidgets(int x, int y, int width) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        Map<String, Set<String>> profiles = this.settings.getProfiles(worldKey);
        List<String> sortedNames = profiles.keySet().stream().sorted(String.CASE_INSENSITIVE_ORDER).toList();
        int addWidth = this.compactLayout ? 66 : 92;
        int gap = this.compactLayout ? 5 : 6;
        int inputWidth = Math.max(1, width - addWidth - gap);

        this.profileInput = new class_342(this.field_22793, x, y, inputWidth, this.buttonHeight, translate("hzkpokemontracer.input.profile"));
        // The input is limited to 32 characters; createProfile's result decides whether the text
        // is accepted.
        this.profileInput.method_1880(32);
        this.profileInput.method_1852(this.profileText);
        this.profileInput.method_47404(translate("hzkpokemontracer.input.profile_hint"));
        this.method_37063(this.profileInput);
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.create"), button -> this.createProfile(worldKey)).method_46434(x + inputWidth + gap, y, addWidth, this.buttonHeight).method_46431());

        this.listY = y + this.buttonHeight + (this.compactLayout ? 6 : 12);
        int rowsPerPage = this.computeRowsPerPage(this.listY, this.speciesRowHeight);
        int pageCount = Math.max(1, (sortedNames.size() + rowsPerPage - 1) / rowsPerPage);
        this.profilePageIndex = class_3532.method_15340(this.profilePageIndex, 0, pageCount - 1);
        int firstIndex = this.profilePageIndex * rowsPerPage;
        int endIndex = Math.min(sortedNames.size(), firstIndex + rowsPerPage);
        this.profileEntries = new ArrayList<>(sortedNames.subList(firstIndex, endIndex));

        for (int index = 0; index < this.profileEntries.size(); index++) {
            String profileName = this.profileEntries.get(index);
            int entryY = this.listY + index * this.speciesRowHeight;
            int deleteWidth = this.compactLayout ? 62 : 76;
            int useWidth = this.compactLayout ? 58 : 72;
            int buttonGap = this.compactLayout ? 4 : 6;
            // The active profile's button reads active and the others read use, but all of them
            // switch to their profile. Each resets the species page to 0, because the tracked set
            // changes, and rebuilds.
            this.method_37063(class_4185.method_46430(profileName.equals(this.settings.getActiveProfile(worldKey)) ? translate("hzkpokemontracer.button.active") : translate("hzkpokemontracer.button.use"), button -> {
                this.syncInputs();
                this.settings.switchProfile(worldKey, profileName);
                this.speciesPageIndex = 0;
                this.setStatus(translate("hzkpokemontracer.status.active_profile", localizeProfileName(profileName)), 0xFF9BE6A7);
                this.method_41843();
            }).method_46434(x + width - deleteWidth - buttonGap - useWidth, entryY, useWidth, this.buttonHeight).method_46431());
            // The confirmation key includes the profile name. Arming delete on one row therefore
            // leaves every other row's button unarmed.
            String confirmKey = "delete-profile:" + profileName;
            class_4185 deleteButton = class_4185.method_46430(resolveButtonLabel(confirmKey, "hzkpokemontracer.button.delete"), button -> confirmAction(confirmKey, () -> {
                // When deleteProfile returns false, the message is profile_required instead of
                // naming the profile.
                boolean removed = this.settings.deleteProfile(worldKey, profileName);
                this.setStatus(removed ? translate("hzkpokemontracer.status.profile_removed", localizeProfileName(profileName)) : translate("hzkpokemontracer.status.profile_required"), removed ? 0xFFFFC66D : 0xFFFF7777);
            })).method_46434(x + width - deleteWidth, entryY, deleteWidth, this.buttonHeight).method_46431();
            // The default profile and the last remaining profile cannot be deleted.
            deleteButton.field_22763 = profiles.size() > 1 && !ModConfig.DEFAULT_PROFILE.equals(profileName);
            this.method_37063(deleteButton);
        }
        // The profile pager keeps the same fixed place below a full page as the species pager.
        this.addPageArrows(x, this.listY + rowsPerPage * this.speciesRowHeight + 3, this.profilePageIndex, pageCount, () -> {
            this.profilePageIndex = Math.max(0, this.profilePageIndex - 1);
            this.method_41843();
        }, () -> {
            this.profilePageIndex = Math.min(pageCount - 1, this.profilePageIndex + 1);
            this.method_41843();
        });
        if (this.statusMessage.getString().isBlank()) this.setStatus(translate("hzkpokemontracer.hint.profiles"), 0xFFBFD6E2);
    }

    /**
     * Sightings are neither filtered nor sorted here. Rows appear in the order getSightings
     * returns for the current world, and the list starts directly at the content top because this
     * page has no input row.
     */
    private void addHistoryWidgets(int x, int listStartY, int width) {
        String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
        List<SightingRecord> history = HzkPokemonTracerClient.cacheManager.getSightings(worldKey);
        this.listY = listStartY;
        int rowsPerPage = computeRowsPerPage(this.listY, this.historyRowHeight);
        int pageCount = Math.max(1, (history.size() + rowsPerPage - 1) / rowsPerPage);
        this.historyPageIndex = class_3532.method_15340(this.historyPageIndex, 0, pageCount - 1);
        int firstIndex = this.historyPageIndex * rowsPerPage;
        int endIndex = Math.min(history.size(), firstIndex + rowsPerPage);
        this.historyEntries = new ArrayList<>(history.subList(firstIndex, endIndex));

        int pagerY = this.listY + rowsPerPage * this.historyRowHeight + 3;
        this.addPageArrows(x, pagerY, this.historyPageIndex, pageCount, () -> {
            this.historyPageIndex = Math.max(0, this.historyPageIndex - 1);
            this.method_41843();
        }, () -> {
            this.historyPageIndex = Math.min(pageCount - 1, this.historyPageIndex + 1);
            this.method_41843();
        });
        // The clear button is at most 230 pixels wide (180 when compact) and right-aligned. It
        // keeps 68 pixels clear at the left for the pager arrows.
        int clearWidth = Math.max(1, this.compactLayout ? Math.min(180, width - 68) : Math.min(230, width - 68));
        String confirmKey = "clear-history";
        this.method_37063(class_4185.method_46430(resolveButtonLabel(confirmKey, "hzkpokemontracer.button.clear_history"), button -> confirmAction(confirmKey, () -> {
            HzkPokemonTracerClient.cacheManager.clearSightings(worldKey);
            this.historyPageIndex = 0;
            this.setStatus(translate("hzkpokemontracer.status.history_cleared"), 0xFFFFC66D);
        })).method_46434(x + width - clearWidth, pagerY, clearWidth, this.buttonHeight).method_46431());
        // Reports the total sighting count for the world, not just the rows on the current page.
        if (this.statusMessage.getString().isBlank()) this.setStatus(translate("hzkpokemontracer.status.history_count", history.size()), 0xFFBFD6E2);
    }

    /**
     * Each cycle button relabels itself after stepping with nextIntStep or nextFloatStep. A value
     * set elsewhere that falls between steps moves to the next larger step: a scan interval of 3
     * becomes 5.
     */
    private void addAdvancedWidgets(int x, int y, int width) {
        int gap = this.compactLayout ? 5 : 8;
        int halfWidth = Math.max(1, (width - gap) / 2);
        int row = 0;
        // Scan interval steps are 2, 5 and 10 ticks. scanIntervalLabel shows 2 or less as fast, 3
        // to 5 as balanced and anything above 5 as economic.
        this.method_37063(class_4185.method_46430(scanIntervalLabel(), button -> { this.settings.scanIntervalTicks = nextIntStep(this.settings.scanIntervalTicks, 2, 5, 10); button.method_25355(scanIntervalLabel()); }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(historyLimitLabel(), button -> { this.settings.historyLimit = nextIntStep(this.settings.historyLimit, 100, 250, 500, 1000, 2500); button.method_25355(historyLimitLabel()); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(recheckRadiusLabel(), button -> { this.settings.lastKnownRecheckRadius = nextIntStep(this.settings.lastKnownRecheckRadius, 24, 32, 48, 64, 96, 128); button.method_25355(recheckRadiusLabel()); }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(recheckDelayLabel(), button -> { this.settings.lastKnownRecheckTicks = nextIntStep(this.settings.lastKnownRecheckTicks, 20, 40, 60, 100, 200, 400); button.method_25355(recheckDelayLabel()); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        // Expiry steps include 0, which expiryLabel shows as never; 300 wraps back to 0.
        this.method_37063(class_4185.method_46430(expiryLabel(), button -> { this.settings.lastKnownExpirySeconds = nextIntStep(this.settings.lastKnownExpirySeconds, 0, 30, 60, 120, 300); button.method_25355(expiryLabel()); }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(hudMarginLabel(), button -> { this.settings.hudMargin = nextIntStep(this.settings.hudMargin, 0, 4, 8, 12, 16, 24, 32); button.method_25355(hudMarginLabel()); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(radarOpacityLabel(), button -> { this.settings.radarOpacity = nextFloatStep(this.settings.radarOpacity, 0.45F, 0.60F, 0.75F, 0.82F, 0.90F, 1.00F); button.method_25355(radarOpacityLabel()); }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(radarMaxMarkersLabel(), button -> { this.settings.radarMaxMarkers = nextIntStep(this.settings.radarMaxMarkers, 12, 20, 28, 36, 48, 64); button.method_25355(radarMaxMarkersLabel()); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(radarUpdateLabel(), button -> { this.settings.radarUpdateTicks = nextIntStep(this.settings.radarUpdateTicks, 1, 2, 3, 5, 8, 10); button.method_25355(radarUpdateLabel()); }).method_46434(x, rowY(y, row++), width, this.buttonHeight).method_46431());

        // The three partial resets act at once, without confirmation, and rebuild so the labels on
        // this page show the new values.
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.reset_general"), button -> { this.settings.resetGeneralSettings(); this.setStatus(translate("hzkpokemontracer.status.general_reset"), 0xFF9BE6A7); this.method_41843(); }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.reset_sounds"), button -> { this.settings.resetSoundSettings(); this.setStatus(translate("hzkpokemontracer.status.sounds_reset"), 0xFF9BE6A7); this.method_41843(); }).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        this.method_37063(class_4185.method_46430(translate("hzkpokemontracer.button.reset_advanced"), button -> { this.settings.resetHistorySettings(); this.setStatus(translate("hzkpokemontracer.status.advanced_reset"), 0xFF9BE6A7); this.method_41843(); }).method_46434(x, rowY(y, row), halfWidth, this.buttonHeight).method_46431());

        String confirmKey = "reset-all";
        // Reset-all is the only reset on this page that needs two clicks, and its status colour
        // differs from the partial resets.
        this.method_37063(class_4185.method_46430(resolveButtonLabel(confirmKey, "hzkpokemontracer.button.reset_all"), button -> confirmAction(confirmKey, () -> { this.settings.resetAllSettings(); this.setStatus(translate("hzkpokemontracer.status.all_reset"), 0xFFFFC66D); })).method_46434(x + halfWidth + gap, rowY(y, row++), halfWidth, this.buttonHeight).method_46431());
        if (this.statusMessage.getString().isBlank()) this.setStatus(translate("hzkpokemontracer.hint.advanced"), 0xFFBFD6E2);
    }

    /**
     * Counts the rows that fit between startY and contentBottom after reserving a button row plus
     * 7 pixels for the pager, clamped to 1..9 (1..7 when compact). Example: a species list at 98
     * with bottom 440 gives (440 - 98 - 27) / 25 = 12, capped at 9. Math.max keeps the quotient at
     * least 1 when space runs out.
     */
    private int computeRowsPerPage(int startY, int rowSpan) {
        int bottomReserve = this.buttonHeight + 7;
        return class_3532.method_15340(Math.max(rowSpan, this.contentBottom - startY - bottomReserve) / rowSpan, 1, this.compactLayout ? 7 : 9);
    }

    /**
     * Adds previous and next buttons, 28 pixels wide (26 compact) and 4 apart. Previous is
     * disabled on the first page and next on the last, so a single page disables both. Each saves
     * typed text, then runs the caller's step, which clamps the index and rebuilds.
     */
    private void addPageArrows(int x, int y, int index, int count, Runnable onPrevious, Runnable onNext) {
        int arrowWidth = this.compactLayout ? 26 : 28;
        class_4185 previous = class_4185.method_46430(class_2561.method_43470("<"), button -> { this.syncInputs(); onPrevious.run(); }).method_46434(x, y, arrowWidth, this.buttonHeight).method_46431();
        previous.field_22763 = index > 0;
        this.method_37063(previous);
        class_4185 next = class_4185.method_46430(class_2561.method_43470(">"), button -> { this.syncInputs(); onNext.run(); }).method_46434(x + arrowWidth + 4, y, arrowWidth, this.buttonHeight).method_46431();
        next.field_22763 = index < count - 1;
        this.method_37063(next);
    }

    /**
     * Turns a zero-based row into y using rowHeight, which computeLayout may have shrunk for the
     * radar page. Row 3 at contentY 66 with rowHeight 24 lands at 138.
     */
    private int rowY(int y, int row) { return y + row * this.rowHeight; }

    /**
     * Reads the input and normalizes it with SpeciesMatcher.toHyphenated. A blank result is
     * rejected, and the typed text is kept so the user can correct it.
     */
    private void addSpecies(String worldKey) {
        if (this.speciesInput == null) return;
        this.speciesText = this.speciesInput.method_1882();
        String normalized = SpeciesMatcher.toHyphenated(this.speciesText);
        if (normalized.isBlank()) { this.setStatus(translate("hzkpokemontracer.status.invalid_species"), 0xFFFF7777); return; }
        Set<String> tracked = this.settings.getActiveTrackedSpecies(worldKey);
        // Duplicates are found by comparing toSlug of each stored entry with the slug of the new
        // name, so spellings that reduce to the same slug count as already tracked. The &&
        // short-circuit means add runs only when no slug matches.
        boolean added = tracked.stream().noneMatch(existing -> SpeciesMatcher.toSlug(existing).equals(SpeciesMatcher.toSlug(normalized))) && tracked.add(normalized);
        this.setStatus(added ? translate("hzkpokemontracer.status.species_added", normalized) : translate("hzkpokemontracer.status.species_exists", normalized), added ? 0xFF9BE6A7 : 0xFFFFD36A);
        // The input is emptied after both a successful add and a duplicate, but not after a blank
        // rejection, which returned earlier.
        this.speciesText = "";
        this.method_41843();
    }

    /**
     * On failure the typed text is kept so it can be edited. On success the message names whatever
     * getActiveProfile returns afterwards, translated if it is the default profile.
     */
    private void createProfile(String worldKey) {
        if (this.profileInput == null) return;
        this.profileText = this.profileInput.method_1882();
        boolean created = this.settings.createProfile(worldKey, this.profileText);
        this.setStatus(created ? translate("hzkpokemontracer.status.profile_created", localizeProfileName(this.settings.getActiveProfile(worldKey))) : translate("hzkpokemontracer.status.profile_invalid"), created ? 0xFF9BE6A7 : 0xFFFF7777);
        if (created) this.profileText = "";
        this.method_41843();
    }

    /**
     * delta is -1 for previous and 1 for next. When the tracker reports no group to cycle, a
     * warning is shown and the position is not read.
     */
    private void selectGroup(int delta) {
        if (!HzkPokemonTracerClient.tracker.cycleDuplicateInGroup(class_310.method_1551(), delta)) {
            this.setStatus(translate("hzkpokemontracer.status.no_group"), 0xFFFFD36A);
            return;
        }
        GroupPosition position = this.currentGroupPosition();
        this.setStatus(position == null ? translate("hzkpokemontracer.status.group_changed") : translate("hzkpokemontracer.status.group_selected", position.index(), position.size()), 0xFF9BE6A7);
    }

    /**
     * Returns the focused group's 1-based position for display, for example index 0 of 4 becomes 1
     * of 4. It returns null when no group is focused, and selectGroup then shows the generic
     * group_changed message.
     */
    private GroupPosition currentGroupPosition() {
        class_310 client = class_310.method_1551();
        PokemonTracker.GroupSelection selection = HzkPokemonTracerClient.tracker.getFocusedGroupSelection(client);
        if (selection == null) return null;
        return new GroupPosition(selection.getIndex() + 1, selection.size());
    }

    /**
     * Builds an on/off button bound to one settings field through getter and setter lambdas. Each
     * click reads the current field rather than the label, so after a reset elsewhere the click
     * still flips the real value. The label is redrawn in place.
     */
    private class_4185 createBooleanToggle(int x, int y, int width, String key, BooleanGetter getter, BooleanSetter setter) {
        return class_4185.method_46430(formatToggleLabel(key, getter.get()), button -> {
            boolean value = !getter.get(); setter.set(value); button.method_25355(formatToggleLabel(key, value));
        }).method_46434(x, y, width, this.buttonHeight).method_46431();
    }

    /**
     * The label is the option name, a colon, then the on or off text styled with field_1060 or
     * field_1061. renderCustomWidgets also passes the on and off strings to WidgetRenderer.
     */
    private class_2561 formatToggleLabel(String key, boolean value) { return translate(key).method_27661().method_10852(class_2561.method_43470(": ")).method_10852(translate(value ? "hzkpokemontracer.state.on" : "hzkpokemontracer.state.off").method_27661().method_27692(value ? class_124.field_1060 : class_124.field_1061)); }
    private class_2561 hudLayoutLabel() { return translate("hzkpokemontracer.option.layout_value", translate(this.settings.hudLayout.getLabelKey())); }
    private class_2561 frameStyleLabel() { return translate("hzkpokemontracer.option.frame_value", translate(this.settings.frameStyle.getLabelKey())); }
    private class_2561 maxCardsLabel() { return translate("hzkpokemontracer.option.max_cards_value", this.settings.maxCards); }
    private class_2561 combinedSoundLabel() { return translate("hzkpokemontracer.option.combined_sound_value", translate(this.settings.combinedSoundMode.getLabelKey())); }
    /**
     * Groups scanIntervalTicks into three labels: 2 or less is fast, up to 5 is balanced, and
     * anything larger is economic.
     */
    private class_2561 scanIntervalLabel() { String key = this.settings.scanIntervalTicks <= 2 ? "hzkpokemontracer.option.scan.fast" : this.settings.scanIntervalTicks <= 5 ? "hzkpokemontracer.option.scan.balanced" : "hzkpokemontracer.option.scan.economic"; return translate("hzkpokemontracer.option.scan_value", translate(key)); }
    private class_2561 historyLimitLabel() { return translate("hzkpokemontracer.option.history_limit_value", this.settings.historyLimit); }
    private class_2561 recheckRadiusLabel() { return translate("hzkpokemontracer.option.recheck_radius_value", this.settings.lastKnownRecheckRadius); }
    /**
     * Shows ticks as seconds at 20 ticks per second with one decimal: 40 ticks show 2.0 and 100
     * show 5.0.
     */
    private class_2561 recheckDelayLabel() { return translate("hzkpokemontracer.option.recheck_delay_value", String.format(Locale.ROOT, "%.1f", this.settings.lastKnownRecheckTicks / 20.0F)); }
    /**
     * 0 shows never and values under 60 show seconds. Larger values show whole minutes by integer
     * division, so 300 shows 5 and 90 would show 1.
     */
    private class_2561 expiryLabel() { class_2561 text; if (this.settings.lastKnownExpirySeconds == 0) text = translate("hzkpokemontracer.option.never"); else if (this.settings.lastKnownExpirySeconds < 60) text = translate("hzkpokemontracer.time.seconds", this.settings.lastKnownExpirySeconds); else text = translate("hzkpokemontracer.time.minutes", this.settings.lastKnownExpirySeconds / 60); return translate("hzkpokemontracer.option.expiry_value", text); }
    private class_2561 hudMarginLabel() { return translate("hzkpokemontracer.option.margin_value", this.settings.hudMargin); }
    /**
     * Shows opacity as a rounded percentage: 0.82 shows 82.
     */
    private class_2561 radarOpacityLabel() { return translate("hzkpokemontracer.radar.opacity_value", Math.round(this.settings.radarOpacity * 100.0F)); }
    private class_2561 radarMaxMarkersLabel() { return translate("hzkpokemontracer.radar.max_markers_value", this.settings.radarMaxMarkers); }
    private class_2561 radarUpdateLabel() { return translate("hzkpokemontracer.radar.update_value", this.settings.radarUpdateTicks); }
    private class_2561 radarShapeLabel() { return translate("hzkpokemontracer.radar.shape_value", translate(this.settings.radarShape.getLabelKey())); }
    private class_2561 radarPopulationLabel() { return translate("hzkpokemontracer.radar.population_value", translate(this.settings.radarPopulation.getLabelKey())); }
    private class_2561 radarOrientationLabel() { return translate("hzkpokemontracer.radar.orientation_value", translate(this.settings.radarOrientation.getLabelKey())); }
    private class_2561 radarSizeLabel() { return translate("hzkpokemontracer.radar.size_value", this.settings.radarSize); }
    private class_2561 radarExpandLabel() { return translate(this.settings.radarExpanded ? "hzkpokemontracer.radar.collapse" : "hzkpokemontracer.radar.expand"); }
    private class_2561 radarMarkerScaleLabel() { return translate("hzkpokemontracer.radar.marker_scale_value", String.format(Locale.ROOT, "%.2f", this.settings.radarMarkerScale)); }
    // Returns the next step above the current value, wrapping to the first step.
    private static float nextFloatStep(float current, float... values) { for (float value : values) if (value > current + 0.001F) return value; return values[0]; }
    /**
     * Integer variant without tolerance. With steps 2, 5, 10: current 5 gives 10, 10 wraps to 2,
     * and 7 gives 10. values[0] on an empty array would throw, but every caller passes at least
     * three steps.
     */
    private static int nextIntStep(int current, int... values) { for (int value : values) if (value > current) return value; return values[0]; }
    /**
     * Shows the confirm label while this key is the armed, unexpired one. Labels are fixed when a
     * button is built, which is why confirmAction rebuilds after arming.
     */
    private class_2561 resolveButtonLabel(String confirmKey, String label) { return this.isConfirmPending(confirmKey) ? translate("hzkpokemontracer.button.confirm") : translate(label); }
    // Destructive actions run only on a second click within the timeout.
    private void confirmAction(String key, Runnable action) { this.syncInputs(); if (this.isConfirmPending(key)) { this.pendingConfirmKey = ""; this.confirmExpiryMillis = 0L; action.run(); this.method_41843(); return; } this.pendingConfirmKey = key; this.confirmExpiryMillis = System.currentTimeMillis() + confirmTimeoutMillis; this.setStatus(translate("hzkpokemontracer.status.click_again_confirm"), 0xFFFFD36A); this.method_41843(); }
    /**
     * Clears a lapsed confirmation first, then requires the same key and a current time no later
     * than the expiry. A second click exactly at the expiry millisecond still counts.
     */
    private boolean isConfirmPending(String key) { this.clearExpiredConfirm(); return key.equals(this.pendingConfirmKey) && System.currentTimeMillis() <= this.confirmExpiryMillis; }
    private void clearExpiredConfirm() { if (!this.pendingConfirmKey.isBlank() && System.currentTimeMillis() > this.confirmExpiryMillis) { this.pendingConfirmKey = ""; this.confirmExpiryMillis = 0L; } }
    private void setStatus(class_2561 message, int color) { this.statusMessage = message; this.statusColor = color; }

    /**
     * super's render is not called, so everything is drawn here in layers: panel backgrounds, list
     * row backgrounds, text inputs, header and status, list text, and finally every button and
     * slider through WidgetRenderer on top.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics);
        this.renderListBackgrounds(graphics);
        this.renderWidgets(graphics, mouseX, mouseY, partialTick);
        this.renderHeader(graphics);
        this.renderListText(graphics);
        this.renderCustomWidgets(graphics, mouseX, mouseY);
    }

    /**
     * Only the two text inputs are drawn here; the null checks cover pages that build no input.
     */
    private void renderWidgets(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        if (this.speciesInput != null) this.speciesInput.method_25394(graphics, mouseX, mouseY, partialTick);
        if (this.profileInput != null) this.profileInput.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Dims the whole screen and fills the panel, plus a header strip reaching just below the tabs
     * with a narrow bar at its left. It fills the content box 5 pixels wider than the content on
     * each side and draws a one-pixel divider 4 pixels below contentBottom.
     */
    private void renderBackground(class_332 graphics) {
        int right = this.panelX + this.panelWidth;
        int bottom = this.panelY + this.panelHeight;
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xF4080D11);
        graphics.method_25294(this.panelX, this.panelY, right, bottom, 0xFD0D151A);
        graphics.method_25294(this.panelX + 1, this.panelY + 1, right - 1, this.tabY + this.tabHeight + 2, 0xF0081014);
        graphics.method_25294(this.panelX + 1, this.panelY + 1, this.panelX + 4, this.tabY + this.tabHeight + 2, 0xFF58D68D);
        graphics.method_25294(this.contentX - 5, this.contentY - 4, this.panelX + this.panelWidth - (this.contentX - this.panelX) + 5, this.contentBottom + 1, 0xED0A1014);
        graphics.method_25294(this.panelX + 10, this.contentBottom + 4, right - 10, this.contentBottom + 5, 0x88384A55);
    }

    /**
     * Draws corner marks around the panel and content box, the centred title followed by the mod
     * version, an underline under the active tab located by ordinal, and the status message.
     */
    private void renderHeader(class_332 graphics) {
        int right = this.panelX + this.panelWidth;
        int bottom = this.panelY + this.panelHeight;
        OutlineRenderer.drawCorners(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0xFF607782);
        OutlineRenderer.drawCorners(graphics, this.contentX - 5, this.contentY - 4, this.contentWidth + 10, this.contentBottom - this.contentY + 5, 0x775C747F);
        class_5250 versionText = this.field_22785.method_27661().method_10852(class_2561.method_43470("  ")).method_10852(class_2561.method_43470("v" + modVersion).method_27692(class_124.field_1063));
        graphics.method_27534(this.field_22793, versionText, this.field_22789 / 2, this.panelY + (this.compactLayout ? 4 : 9), 0xFFF5FAFC);
        int activeTabX = this.tabStartX + this.currentPage.ordinal() * (this.tabWidth + this.tabGap);
        graphics.method_25294(activeTabX + 5, this.tabY + this.tabHeight - 2, activeTabX + this.tabWidth - 5, this.tabY + this.tabHeight, 0xFF58D68D);
        graphics.method_25294(this.panelX + 10, this.contentBottom + 4, right - 10, this.contentBottom + 5, 0x88384A55);
        if (!this.statusMessage.getString().isBlank()) {
            int textSpace = this.compactLayout ? 110 : 126;
            int maxTextWidth = Math.max(20, this.panelWidth - textSpace - 24);
            // The status text starts 14 pixels in, and its width leaves room for the done button.
            // On a full-size panel that is 720 - 126 - 24 = 570 pixels, never under 20.
            graphics.method_51433(this.field_22793, this.truncateText(this.statusMessage.getString(), maxTextWidth), this.panelX + 14, bottom - this.buttonHeight, this.statusColor, false);
        }
    }

    /**
     * Walks every child element. Sliders are drawn with their 0..1 position recomputed from
     * settings, and buttons with a selected flag. The translated on, off and confirm strings are
     * looked up once per frame and passed along.
     */
    private void renderCustomWidgets(class_332 graphics, int mouseX, int mouseY) {
        String onText = translate("hzkpokemontracer.state.on").getString();
        String offText = translate("hzkpokemontracer.state.off").getString();
        String confirmText = translate("hzkpokemontracer.button.confirm").getString();
        int activeTabX = this.tabStartX + this.currentPage.ordinal() * (this.tabWidth + this.tabGap);
        for (class_364 element : this.method_25396()) {
            if (element instanceof HudScaleSlider slider) {
                WidgetRenderer.renderSlider(graphics, this.field_22793, slider, (this.settings.hudScale - 0.55) / 1.45, mouseX, mouseY);
            } else if (element instanceof SoundVolumeSlider slider) {
                WidgetRenderer.renderSlider(graphics, this.field_22793, slider, (this.settings.soundVolume - 0.25) / 1.75, mouseX, mouseY);
            } else if (element instanceof class_4185 button) {
                // A button counts as the selected tab when it sits at tabY and at the active tab's
                // x. Tabs are matched by position because no field stores them.
                boolean selected = button.method_46427() == this.tabY && button.method_46426() == activeTabX;
                WidgetRenderer.renderButton(graphics, this.field_22793, button, selected, onText, offText, confirmText, mouseX, mouseY);
            }
        }
    }

    /**
     * Draws row panels with the same y formula the page builders used for their buttons. Each
     * panel is buttonHeight tall with a 2-pixel accent strip at its left.
     */
    private void renderListBackgrounds(class_332 graphics) {
        int right = this.contentX + this.contentWidth;
        if (this.currentPage == ConfigPage.POKEMON) {
            for (int row = 0; row < this.speciesEntries.size(); row++) {
                int entryY = this.listY + row * this.speciesRowHeight;
                graphics.method_25294(this.contentX, entryY, right, entryY + this.buttonHeight, 0x5D1A2730);
                graphics.method_25294(this.contentX, entryY, this.contentX + 2, entryY + this.buttonHeight, 0xFF58D68D);
            }
        } else if (this.currentPage == ConfigPage.PROFILES) {
            // The active profile is looked up every frame, so the highlight follows switchProfile.
            String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
            String activeProfile = this.settings.getActiveProfile(worldKey);
            for (int row = 0; row < this.profileEntries.size(); row++) {
                String profileName = this.profileEntries.get(row);
                int entryY = this.listY + row * this.speciesRowHeight;
                boolean active = profileName.equals(activeProfile);
                graphics.method_25294(this.contentX, entryY, right, entryY + this.buttonHeight, active ? 0x6D173729 : 0x5D1A2730);
                graphics.method_25294(this.contentX, entryY, this.contentX + 2, entryY + this.buttonHeight, active ? 0xFF76F2A7 : 0xFF546A77);
            }
        } else if (this.currentPage == ConfigPage.HISTORY) {
            for (int row = 0; row < this.historyEntries.size(); row++) {
                SightingRecord record = this.historyEntries.get(row);
                int entryY = this.listY + row * this.historyRowHeight;
                // History rows are 3 or 5 pixels shorter than their span, which leaves a gap
                // between entries. The accent colour checks alpha before shiny, so a record that
                // is both gets the alpha colour.
                int entryHeight = this.historyRowHeight - (this.compactLayout ? 3 : 5);
                graphics.method_25294(this.contentX, entryY, right, entryY + entryHeight, 0x5D1A2730);
                graphics.method_25294(this.contentX, entryY, this.contentX + 2, entryY + entryHeight, record.alpha ? 0xFFFF6868 : record.shiny ? 0xFFFFD84F : 0xFF58D68D);
            }
        }
    }

    private void renderListText(class_332 graphics) {
        int right = this.contentX + this.contentWidth;
        if (this.currentPage == ConfigPage.POKEMON) {
            for (int row = 0; row < this.speciesEntries.size(); row++) {
                String species = this.speciesEntries.get(row);
                int entryY = this.listY + row * this.speciesRowHeight;
                // Text is centred against the button height: buttonHeight 20 gives an offset of 6
                // and 17 gives 4, never less than 3. The width leaves room for the remove button.
                graphics.method_51433(this.field_22793, this.truncateText(species, Math.max(20, this.contentWidth - (this.compactLayout ? 84 : 92))), this.contentX + 7, entryY + Math.max(3, (this.buttonHeight - 8) / 2), 0xFFE6F0F5, false);
            }
            if (this.speciesEntries.isEmpty()) graphics.method_27534(this.field_22793, translate("hzkpokemontracer.empty.pokemon"), this.field_22789 / 2, this.listY + 24, 0xFFB8C8D1);
        } else if (this.currentPage == ConfigPage.PROFILES) {
            String worldKey = CacheKeyResolver.getWorldKey(class_310.method_1551());
            String activeProfile = this.settings.getActiveProfile(worldKey);
            for (int row = 0; row < this.profileEntries.size(); row++) {
                String profileName = this.profileEntries.get(row);
                int entryY = this.listY + row * this.speciesRowHeight;
                boolean active = profileName.equals(activeProfile);
                // Each profile shows its tracked count, read from getProfiles every frame.
                // getOrDefault gives 0 if a listed name is no longer in the map.
                String countSuffix = " (" + this.settings.getProfiles(worldKey).getOrDefault(profileName, Set.of()).size() + ")";
                int labelWidth = this.compactLayout ? 138 : 164;
                graphics.method_51433(this.field_22793, this.truncateText(localizeProfileName(profileName) + countSuffix, Math.max(20, this.contentWidth - labelWidth)), this.contentX + 7, entryY + Math.max(3, (this.buttonHeight - 8) / 2), active ? 0xFF9BFFC8 : 0xFFE6F0F5, false);
            }
        } else if (this.currentPage == ConfigPage.HISTORY) {
            for (int row = 0; row < this.historyEntries.size(); row++) {
                SightingRecord record = this.historyEntries.get(row);
                int entryY = this.listY + row * this.historyRowHeight;
                // The first line joins the display name, the translated reason and the translated
                // status. The second line joins the first-seen time, the coordinates converted
                // with method_15357, and the dimension id.
                String line1 = record.displayName + " • " + translate(record.reasonKey()).getString() + " • " + translate(record.status.getTranslationKey()).getString();
                graphics.method_51433(this.field_22793, this.truncateText(line1, this.contentWidth - 14), this.contentX + 7, entryY + 4, record.alpha ? 0xFFFF7777 : record.shiny ? 0xFFFFD84F : 0xFFE6F0F5, false);
                String line2 = timeFormatter.format(Instant.ofEpochMilli(record.firstSeenEpochMillis)) + " | " + class_3532.method_15357(record.x) + ", " + class_3532.method_15357(record.y) + ", " + class_3532.method_15357(record.z) + " | " + record.dimensionId;
                graphics.method_51433(this.field_22793, this.truncateText(line2, this.contentWidth - 14), this.contentX + 7, entryY + 16, 0xFFBFD6E2, false);
            }
            if (this.historyEntries.isEmpty()) graphics.method_27534(this.field_22793, translate("hzkpokemontracer.empty.history"), this.field_22789 / 2, this.listY + 24, 0xFFB8C8D1);
        }
    }

    /**
     * Returns an empty string if even "..." does not fit, and the text unchanged if it fits.
     * Otherwise it returns the prefix cut with method_27523 to the width left after the ellipsis,
     * plus "...". All widths are measured with the screen's font, field_22793.
     */
    private String truncateText(String text, int maxWidth) {
        if (maxWidth <= this.field_22793.method_1727("...")) return "";
        if (this.field_22793.method_1727(text) <= maxWidth) return text;
        return this.field_22793.method_27523(text, Math.max(0, maxWidth - this.field_22793.method_1727("..."))) + "...";
    }

    /**
     * The default profile is shown under its translated name; every other profile under its stored
     * name.
     */
    private String localizeProfileName(String name) { return ModConfig.DEFAULT_PROFILE.equals(name) ? translate("hzkpokemontracer.profile.default").getString() : name; }
    /**
     * Copies input text into the backing strings. It is called before each rebuild a button
     * triggers, because the rebuild nulls and recreates the inputs.
     */
    private void syncInputs() { if (this.speciesInput != null) this.speciesText = this.speciesInput.method_1882(); if (this.profileInput != null) this.profileText = this.profileInput.method_1882(); }

    /**
     * Called by the done button. It saves typed text, sanitizes config values, writes the config
     * file and all caches, then shows the parent screen. Sanitizing runs before saving, so the
     * file receives the sanitized values.
     */
    @Override
    public void method_25419() {
        this.syncInputs();
        this.settings.sanitize();
        HzkPokemonTracerClient.configManager.saveFile();
        HzkPokemonTracerClient.cacheManager.saveAll();
        if (this.field_22787 != null) this.field_22787.method_1507(this.parentScreen);
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * Declaration order sets the tab order and, through ordinal(), the active tab's x. The number
     * of constants sizes every tab, so adding a page narrows them all. Each page has a full label
     * key and a compact one.
     */
    private enum ConfigPage {
        GENERAL("hzkpokemontracer.page.general", "hzkpokemontracer.page.general.compact"),
        HUD("hzkpokemontracer.page.hud", "hzkpokemontracer.page.hud.compact"),
        RADAR("hzkpokemontracer.page.radar", "hzkpokemontracer.page.radar.compact"),
        POKEMON("hzkpokemontracer.page.pokemon", "hzkpokemontracer.page.pokemon.compact"),
        PROFILES("hzkpokemontracer.page.profiles", "hzkpokemontracer.page.profiles.compact"),
        HISTORY("hzkpokemontracer.page.history", "hzkpokemontracer.page.history.compact"),
        ADVANCED("hzkpokemontracer.page.advanced", "hzkpokemontracer.page.advanced.compact");
        private final String labelKey; private final String compactLabelKey; ConfigPage(String labelKey, String compactLabelKey) { this.labelKey = labelKey; this.compactLabelKey = compactLabelKey; }
    }

    /**
     * This getter and setter pair lets one helper bind a toggle to any boolean settings field.
     */
    @FunctionalInterface private interface BooleanGetter { boolean get(); }
    @FunctionalInterface private interface BooleanSetter { void set(boolean value); }
    /**
     * The 1-based index within the focused group and the group's size, used only for the status
     * message.
     */
    private record GroupPosition(int index, int size) { }

    /**
     * Maps hudScale over 0.55..2.0 onto the slider's 0..1 value. Scale 1.0 gives (1.0 - 0.55) /
     * 1.45 ≈ 0.31, and a slider value of 0.5 writes 0.55 + 0.725 = 1.275. Each change is sanitized
     * at once, and the label shows two decimals.
     */
    private final class HudScaleSlider extends class_357 {
        private HudScaleSlider(int x, int y, int width, int height) { super(x, y, width, height, class_2561.method_43473(), (TracerConfigScreen.this.settings.hudScale - 0.55) / 1.45); this.method_25346(); }
        @Override protected void method_25346() { this.method_25355(translate("hzkpokemontracer.option.hud_scale_value", String.format(Locale.ROOT, "%.2f", TracerConfigScreen.this.settings.hudScale))); }
        @Override protected void method_25344() { TracerConfigScreen.this.settings.hudScale = (float) (0.55 + this.field_22753 * 1.45); TracerConfigScreen.this.settings.sanitize(); }
    }

    /**
     * Uses the same scheme for soundVolume over 0.25..2.0. Volume 1.0 sits at (1.0 - 0.25) / 1.75
     * ≈ 0.43, and the slider's end positions write 0.25 and 2.0.
     */
    private final class SoundVolumeSlider extends class_357 {
        private SoundVolumeSlider(int x, int y, int width, int height) { super(x, y, width, height, class_2561.method_43473(), (TracerConfigScreen.this.settings.soundVolume - 0.25) / 1.75); this.method_25346(); }
        @Override protected void method_25346() { this.method_25355(translate("hzkpokemontracer.option.sound_volume_value", String.format(Locale.ROOT, "%.2f", TracerConfigScreen.this.settings.soundVolume))); }
        @Override protected void method_25344() { TracerConfigScreen.this.settings.soundVolume = (float) (0.25 + this.field_22753 * 1.75); TracerConfigScreen.this.settings.sanitize(); }
    }

    /**
     * Wraps method_43469 with a key and format arguments. All labels, hints and statuses go
     * through it, so values such as species names or counts fill the translation's placeholders.
     */
    private static class_2561 translate(String key, Object... args) {
        return class_2561.method_43469(key, args);
    }
}
