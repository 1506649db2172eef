/*
 * Lets the player edit the config's list of rare radar species on a centred panel that shows the
 * list one page at a time. method_25426 sizes the panel from the window and builds the input box,
 * the add button, one remove button per visible species, the paging buttons and a done button,
 * then slices the current page out of a sorted copy of the list. onAddSpecies and each remove
 * button change config.radarRareSpecies directly, set a coloured status line and rebuild the
 * screen; speciesText and pageIndex carry the typed text and the page across those rebuilds.
 * method_25394 draws the panel and rows and paints each button through WidgetRenderer, and closing
 * sanitizes and saves the config before returning to parent.
 */
package br.com.welbevex.hzkpokemontracer.gui;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.radar.OutlineRenderer;
import br.com.welbevex.hzkpokemontracer.internal.util.SpeciesMatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class RadarRareScreen extends class_437 {
    /**
     * Caps on the panel size; method_25426 also applies floors of 260 by 220, and the floor wins
     * when the window is smaller than that.
     */
    private static final int MAX_WIDTH = 640;
    private static final int MAX_HEIGHT = 430;

    private final class_437 parent;
    private final ModConfig config;

    private class_342 speciesInput;
    private String speciesText = "";

    /**
     * Kept across rebuilds and clamped on each layout, so it stays valid after removals shrink the
     * list.
     */
    private int pageIndex;
    private List<String> visibleSpecies = List.of();

    /**
     * Starts empty so the first layout replaces it with the species count; once an add or remove
     * sets a message, that message stays until another action replaces it.
     */
    private class_2561 statusMessage = class_2561.method_43473();
    private int statusColor = 0xFFBFD6E2;

    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentWidth;
    private int rowHeight;
    private int rowSpacing;
    private int listTop;

    public RadarRareScreen(class_437 parent) {
        super(class_2561.method_43471("hzkpokemontracer.radar_rare.title"));
        this.parent = parent;
        this.config = HzkPokemonTracerClient.configManager.getConfig();
    }

    @Override
    protected void method_25426() {
        method_37067();

        // With a window 854 wide the panel is min(640, 842) = 640 wide and starts at x = 107; a
        // height of 480 gives a panel 430 tall at y = 25, and panels under 330 tall get 17-pixel
        // rows instead of 20.
        this.panelWidth = Math.max(260, Math.min(MAX_WIDTH, this.field_22789 - 12));
        this.panelHeight = Math.max(220, Math.min(MAX_HEIGHT, this.field_22790 - 12));
        this.panelX = (this.field_22789 - this.panelWidth) / 2;
        this.panelY = (this.field_22790 - this.panelHeight) / 2;

        this.contentX = this.panelX + 14;
        this.contentWidth = this.panelWidth - 28;
        this.rowHeight = this.panelHeight < 330 ? 17 : 20;
        this.rowSpacing = this.rowHeight + 5;
        // The add button takes a fifth of the content width, held to 62..88; for contentWidth 612
        // that is 88, which leaves 518 for the input after the 6-pixel gap.
        int addWidth = Math.min(88, Math.max(62, this.contentWidth / 5));
        int inputWidth = this.contentWidth - addWidth - 6;
        int headerY = this.panelY + 42;

        this.speciesInput = new class_342(this.field_22793, this.contentX, headerY, inputWidth, this.rowHeight, this.field_22785);
        this.speciesInput.method_1880(96);
        // The box is recreated on every init, so its text is restored from speciesText to survive
        // rebuilds.
        this.speciesInput.method_1852(this.speciesText);
        this.speciesInput.method_47404(class_2561.method_43471("hzkpokemontracer.radar_rare.input"));
        method_37063(this.speciesInput);

        method_37063(class_4185.method_46430(class_2561.method_43471("hzkpokemontracer.button.add"), button -> onAddSpecies())
                .method_46434(this.contentX + inputWidth + 6, headerY, addWidth, this.rowHeight)
                .method_46431());

        List<String> allSpecies = config.radarRareSpecies.stream()
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();

        // With the sizes above, listTop is 97, footerY 425 and pageY 397, so (397 - 97) / 25 gives
        // 12 rows, which the clamp cuts to 10.
        this.listTop = headerY + this.rowHeight + 10;
        int footerY = this.panelY + this.panelHeight - this.rowHeight - 10;
        int pageY = footerY - this.rowHeight - 8;
        // Rows that fit between the list top and the paging buttons, between 1 and 10
        int rowsPerPage = class_3532.method_15340(
                (pageY - this.listTop) / this.rowSpacing,
                1,
                10
        );

        // Ceiling division with a floor of one page, so an empty list still has page 0: 23 species
        // at 10 per page give (23 + 9) / 10 = 3 pages. If the only entry on the last page is
        // removed, pageIndex drops back to the new last page.
        int totalPages = Math.max(1, (allSpecies.size() + rowsPerPage - 1) / rowsPerPage);
        this.pageIndex = class_3532.method_15340(this.pageIndex, 0, totalPages - 1);

        int fromIndex = this.pageIndex * rowsPerPage;
        int toIndex = Math.min(allSpecies.size(), fromIndex + rowsPerPage);
        this.visibleSpecies = new ArrayList<>(allSpecies.subList(fromIndex, toIndex));

        int removeWidth = Math.min(82, Math.max(62, this.contentWidth / 6));
        for (int i = 0; i < this.visibleSpecies.size(); i++) {
            String species = this.visibleSpecies.get(i);
            int rowY = this.listTop + i * this.rowSpacing;

            class_4185 removeButton = class_4185.method_46430(
                            class_2561.method_43471("hzkpokemontracer.button.remove"),
                            button -> {
                                // Removes by string equality using the name captured for this row,
                                // then rebuilds so the rows and page count reflect the change.
                                config.radarRareSpecies.remove(species);
                                this.statusMessage = class_2561.method_43469("hzkpokemontracer.radar_rare.removed", species);
                                this.statusColor = 0xFFFFC66D;
                                method_41843();
                            }
                    )
                    .method_46434(this.contentX + this.contentWidth - removeWidth, rowY, removeWidth, this.rowHeight)
                    .method_46431();
            method_37063(removeButton);
        }

        class_4185 pagePrevButton = class_4185.method_46430(class_2561.method_43470("<"), button -> {
            this.pageIndex--;
            method_41843();
        }).method_46434(this.contentX, pageY, 30, this.rowHeight).method_46431();
        // Paging buttons are disabled on the first and last page, so pageIndex cannot step out of
        // range before the next clamp.
        pagePrevButton.field_22763 = this.pageIndex > 0;
        method_37063(pagePrevButton);

        class_4185 pageNextButton = class_4185.method_46430(class_2561.method_43470(">"), button -> {
            this.pageIndex++;
            method_41843();
        }).method_46434(this.contentX + 35, pageY, 30, this.rowHeight).method_46431();
        pageNextButton.field_22763 = this.pageIndex < totalPages - 1;
        method_37063(pageNextButton);

        method_37063(class_4185.method_46430(class_2561.method_43471("hzkpokemontracer.button.done"), button -> method_25419())
                .method_46434(this.panelX + this.panelWidth - 104, footerY, 90, this.rowHeight)
                .method_46431());

        // The count is filled in only while no status is set, so an add or remove message survives
        // the rebuild that follows it.
        if (this.statusMessage.getString().isBlank()) {
            this.statusMessage = class_2561.method_43469("hzkpokemontracer.radar_rare.count", config.radarRareSpecies.size());
            this.statusColor = 0xFFBFD6E2;
        }
    }

    /**
     * Normalizes the typed name with SpeciesMatcher.toHyphenated and adds it unless an entry with
     * the same slug is already listed.
     */
    private void onAddSpecies() {
        if (this.speciesInput == null) return;

        // speciesText is taken before validation, so invalid input stays in the box for editing.
        this.speciesText = this.speciesInput.method_1882();
        String hyphenSpecies = SpeciesMatcher.toHyphenated(this.speciesText);
        if (hyphenSpecies.isBlank()) {
            this.statusMessage = class_2561.method_43471("hzkpokemontracer.status.invalid_species");
            this.statusColor = 0xFFFF7777;
            return;
        }

        // Both sides are compared as slugs, so two spellings that slug alike count as one entry
        // and the spelling stored first is kept.
        boolean exists = config.radarRareSpecies.stream()
                .anyMatch(species -> SpeciesMatcher.toSlug(species).equals(SpeciesMatcher.toSlug(hyphenSpecies)));
        if (!exists) {
            config.radarRareSpecies.add(hyphenSpecies);
        }

        this.statusMessage = exists
                ? class_2561.method_43469("hzkpokemontracer.radar_rare.exists", hyphenSpecies)
                : class_2561.method_43469("hzkpokemontracer.radar_rare.added", hyphenSpecies);
        this.statusColor = exists ? 0xFFFFD36A : 0xFF9BE6A7;
        // Cleared before the rebuild so the new box comes up empty after an add or a duplicate,
        // while invalid input keeps its text.
        this.speciesText = "";
        method_41843();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xF4080D11);
        context.method_25294(this.panelX, this.panelY, this.panelX + this.panelWidth, this.panelY + this.panelHeight, 0xFD0D151A);
        context.method_25294(this.panelX + 1, this.panelY + 1, this.panelX + this.panelWidth - 1, this.panelY + 32, 0xF0081014);
        context.method_25294(this.panelX + 1, this.panelY + 1, this.panelX + 4, this.panelY + 32, 0xFF58D68D);
        OutlineRenderer.drawCorners(context, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0xFF607782);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.panelY + 11, 0xFFF5FAFC);

        for (int i = 0; i < this.visibleSpecies.size(); i++) {
            String species = this.visibleSpecies.get(i);
            int rowY = this.listTop + i * this.rowSpacing;
            context.method_25294(this.contentX, rowY, this.contentX + this.contentWidth, rowY + this.rowHeight, 0x5D1A2730);
            context.method_25294(this.contentX, rowY, this.contentX + 2, rowY + this.rowHeight, 0xFF6EA8FF);
            // Trimmed to contentWidth - 96 so the name stops short of the remove button, which is
            // at most 82 wide; with 20-pixel rows the text sits (20 - 8) / 2 = 6 below the row
            // top.
            context.method_51433(
                    this.field_22793,
                    trimToWidth(species, this.contentWidth - 96),
                    this.contentX + 7,
                    rowY + Math.max(3, (this.rowHeight - 8) / 2),
                    0xFFE6F0F5,
                    false
            );
        }

        // Since pageIndex is clamped to a page with entries, this shows only when the whole list
        // is empty.
        if (this.visibleSpecies.isEmpty()) {
            context.method_27534(
                    this.field_22793,
                    class_2561.method_43471("hzkpokemontracer.radar_rare.empty"),
                    this.field_22789 / 2,
                    this.listTop + 18,
                    0xFF8FA6B1
            );
        }

        if (this.speciesInput != null) {
            this.speciesInput.method_25394(context, mouseX, mouseY, delta);
        }

        String stateOn = class_2561.method_43471("hzkpokemontracer.state.on").getString();
        String stateOff = class_2561.method_43471("hzkpokemontracer.state.off").getString();
        String stateConfirm = class_2561.method_43471("hzkpokemontracer.button.confirm").getString();
        // Every button is drawn with active false; the on, off and confirm strings let
        // WidgetRenderer colour any label that matches them.
        for (class_364 child : method_25396()) {
            if (child instanceof class_4185 button) {
                WidgetRenderer.renderButton(context, this.field_22793, button, false, stateOn, stateOff, stateConfirm, mouseX, mouseY);
            }
        }

        // The width leaves 130 pixels, so the status ends 116 pixels from the panel's right edge
        // and stays clear of the Done button that starts 104 pixels from it.
        int statusMaxWidth = this.panelWidth - 130;
        int statusY = this.panelY + this.panelHeight - this.rowHeight - 7;
        context.method_51433(
                this.field_22793,
                trimToWidth(this.statusMessage.getString(), statusMaxWidth),
                this.panelX + 14,
                statusY,
                this.statusColor,
                false
        );
    }

    /**
     * Returns the value unchanged when it fits; otherwise cuts it to maxWidth minus the ellipsis
     * width, floored at 0, and appends "...".
     */
    private String trimToWidth(String value, int maxWidth) {
        if (this.field_22793.method_1727(value) <= maxWidth) {
            return value;
        }

        String ellipsis = "...";
        int max = Math.max(0, maxWidth - this.field_22793.method_1727(ellipsis));
        return this.field_22793.method_27523(value, max) + ellipsis;
    }

    @Override
    public void method_25419() {
        if (this.speciesInput != null) {
            this.speciesText = this.speciesInput.method_1882();
        }
        // Sanitizes before saving so the written file holds the cleaned list.
        config.sanitize();
        HzkPokemonTracerClient.configManager.saveFile();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
