/*
 * Lays out and draws the tracker's cards on the HUD, and draws the same cards from fixed sample
 * records for a position preview. render asks the tracker which cards to show and places the block
 * inside the screen margins using the fractional hudX and hudY. It then scales the block and draws
 * each card with a CardView holding that frame's player state. renderHud, getHudWidth and
 * getHudHeight use the sample list capped by maxCards, so the preview is measured the same way as
 * the live block. Card height depends only on which text rows are enabled, and drawCard stacks
 * those rows in the same order getCardHeight counts them.
 */
package br.com.welbevex.hzkpokemontracer.internal.radar;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig.HudLayout;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonRecord;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker.CardEntry;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker.GroupSelection;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Draws the tracker cards. Every card has the same size for a given config, so the block is
 * cards * card size plus the gaps between them, stacked by hudLayout.
 */
public final class HudRenderer
{
    private static final int CARD_WIDTH = 164;
    private static final int CARD_GAP = 4;
    private static final int PADDING = 4;
    private static final int ICON_SIZE = 32;
    private static final int LINE_HEIGHT = 10;
    /**
     * Text starts after the padding, the icon and a 4 pixel gap: 4 + 32 + 4 = 40, which leaves
     * TEXT_WIDTH = 164 - 40 - 4 = 120 pixels for every text row.
     */
    private static final int TEXT_OFFSET = PADDING + ICON_SIZE + 4;
    private static final int TEXT_WIDTH = CARD_WIDTH - TEXT_OFFSET - PADDING;
    /**
     * Colours are ARGB ints, and tone reads the alpha from the top byte, so 0xD0 here gives a
     * background alpha of 208.
     */
    private static final int BACKGROUND_COLOR = 0xD0101A20;
    private static final int TEXT_COLOR = 0xFFE8F3F7;
    private static final int INFO_COLOR = 0xFFB4C7D0;
    private static final int LAST_KNOWN_COLOR = 0xFFE9A55C;
    private static final int SHINY_COLOR = 0xFFE9C35C;
    private static final int ALPHA_COLOR = 0xFFE06B6B;
    private static final int LOCK_COLOR = 0xFFE9CB62;
    private static final int SELECTED_COLOR = 0xFF73CFE8;
    private static final int ACTIVE_MARK_COLOR = 0xFF78CFA0;
    private static final int INACTIVE_MARK_COLOR = 0xFF5A6A72;
    /**
     * The group switch arrow is drawn while its age is between 0 and 8 ticks inclusive; its alpha
     * 255 - age * 24 falls to 63 at the last tick.
     */
    private static final long CYCLE_WINDOW_TICKS = 8L;
    /**
     * Indexed by octant: index 0 is the up arrow for straight ahead, and each following arrow
     * turns 45 degrees clockwise.
     */
    private static final String DIRECTION_ARROWS = "\u2191\u2197\u2192\u2198\u2193\u2199\u2190\u2196";
    private static final class_243 SAMPLE_PLAYER_POSITION = new class_243(0.0, 64.0, 0.0);
    /**
     * A fixed tick keeps the preview's last-seen time from changing while the preview is open.
     */
    private static final long SAMPLE_TICK = 900L;
    /**
     * Three records, so getSampleCount never previews more than three cards whatever maxCards
     * says.
     */
    private static final List<PokemonRecord> SAMPLE_CARDS = createSampleCards();
    // The preview has no tracker data, so sample cards are neither focused nor grouped
    private static final CardView SAMPLE_VIEW = new CardView(SAMPLE_PLAYER_POSITION, 0.0f, SAMPLE_TICK, false, false, null);

    private HudRenderer()
    {
    }

    public static void render(class_332 drawContext, float partialTick)
    {
        class_310 client = class_310.method_1551();

        // Nothing is drawn on frames RadarRenderer marks as hidden, and the config is not read on
        // those frames.
        if (RadarRenderer.isHiddenThisFrame(client))
        {
            return;
        }

        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();

        if (!config.enabled)
        {
            return;
        }

        PokemonTracker tracker = HzkPokemonTracerClient.tracker;
        // The block's size and its contents both come from this list, so an empty list draws
        // nothing at all.
        List<PokemonRecord> cards = tracker.getCardGroups(client);

        if (cards.isEmpty())
        {
            return;
        }

        // Same placement as HudPositionScreen.getHudBounds, measured on the cards actually shown
        int width = Math.round(getBlockWidth(config, cards.size()) * config.hudScale);
        int height = Math.round(getBlockHeight(config, cards.size()) * config.hudScale);
        int margin = config.hudMargin;
        // Travel is the room left for the block once both margins are taken out, floored at 0 so a
        // block wider than the screen sticks to the margin. For example, a screen 480 wide, a
        // block 164 wide and margin 4 give 480 - 164 - 8 = 308, and hudX 0.5 puts the block at x =
        // 4 + 154 = 158.
        int travelX = Math.max(0, drawContext.method_51421() - width - margin * 2);
        int travelY = Math.max(0, drawContext.method_51443() - height - margin * 2);
        int x = margin + Math.round(travelX * config.hudX);
        int y = margin + Math.round(travelY * config.hudY);
        class_243 playerPosition = client.field_1724.method_19538();
        float yaw = RadarRenderer.getPlayerYaw(client, false);

        // The matrix is pushed, moved to the block's corner and then scaled, so card offsets below
        // stay unscaled and start at 0,0. The pop at the end must match this push.
        drawContext.method_51448().method_22903();
        drawContext.method_51448().method_46416(x, y, 0.0f);
        drawContext.method_51448().method_22905(config.hudScale, config.hudScale, 1.0f);

        for (int index = 0; index < cards.size(); index++)
        {
            PokemonRecord record = cards.get(index);
            // Focus, selection and group are looked up for each card. The group is only fetched
            // when the legend row is enabled and is null otherwise, which drawCard checks before
            // drawing the legend.
            CardView view = new CardView(
                    playerPosition,
                    yaw,
                    tracker.getTickCount(),
                    tracker.isFocused(record),
                    tracker.isGroupSelected(record),
                    config.groupDuplicateSpecies && config.showGroupLegend ? tracker.getGroupSelection(client, record) : null
            );

            drawCard(drawContext, client.field_1772, record, view, getCardX(config, index), getCardY(config, index), config);
        }

        drawContext.method_51448().method_22909();
    }

    /**
     * Draws the sample cards at the caller's x and y without touching the matrix or applying
     * hudScale, so the caller handles placement and scale.
     */
    public static void renderHud(class_332 context, int x, int y, ModConfig config)
    {
        class_310 client = class_310.method_1551();
        int count = getSampleCount(config);

        for (int index = 0; index < count; index++)
        {
            drawCard(context, client.field_1772, SAMPLE_CARDS.get(index), SAMPLE_VIEW, x + getCardX(config, index), y + getCardY(config, index), config);
        }
    }

    public static int getHudWidth(ModConfig config)
    {
        return getBlockWidth(config, getSampleCount(config));
    }

    public static int getHudHeight(ModConfig config)
    {
        return getBlockHeight(config, getSampleCount(config));
    }

    /**
     * Clamps maxCards to between 1 and the sample count: maxCards 6 previews 3 cards, and 0 still
     * previews 1.
     */
    private static int getSampleCount(ModConfig config)
    {
        return class_3532.method_15340(config.maxCards, 1, SAMPLE_CARDS.size());
    }

    private static int getBlockWidth(ModConfig config, int count)
    {
        // Horizontal blocks add the gaps between cards: 3 cards give 3 * 164 + 2 * 4 = 500. The
        // max keeps a count of zero from subtracting a gap.
        return config.hudLayout == HudLayout.HORIZONTAL ? count * CARD_WIDTH + Math.max(0, count - 1) * CARD_GAP : CARD_WIDTH;
    }

    private static int getBlockHeight(ModConfig config, int count)
    {
        int cardHeight = getCardHeight(config);

        // Vertical blocks stack card heights plus gaps: 3 cards of height 40 give 120 + 8 = 128.
        return config.hudLayout == HudLayout.HORIZONTAL ? cardHeight : count * cardHeight + Math.max(0, count - 1) * CARD_GAP;
    }

    private static int getCardX(ModConfig config, int index)
    {
        // Each card is shifted by its width plus one gap, 168 pixels, along the block's axis.
        return config.hudLayout == HudLayout.HORIZONTAL ? index * (CARD_WIDTH + CARD_GAP) : 0;
    }

    private static int getCardY(ModConfig config, int index)
    {
        return config.hudLayout == HudLayout.HORIZONTAL ? 0 : index * (getCardHeight(config) + CARD_GAP);
    }

    // One line per enabled row, even on cards that leave the row empty, so every card is the same height
    private static int getCardHeight(ModConfig config)
    {
        int lines = 0;

        lines += config.showName || config.showBadges ? 1 : 0;
        lines += config.showDirection || config.showDistance || config.showHeight ? 1 : 0;
        lines += config.showCoordinates ? 1 : 0;
        lines += config.showLastKnownText || config.showLastSeenTime ? 1 : 0;
        lines += config.groupDuplicateSpecies && config.showGroupLegend ? 1 : 0;

        // The icon sets a minimum: 3 rows give 30 pixels, which is below 32, so the card is 40
        // tall; 5 rows give 50 + 8 = 58.
        return PADDING * 2 + Math.max(ICON_SIZE, lines * LINE_HEIGHT);
    }

    private static void drawCard(class_332 drawContext, class_327 textRenderer, PokemonRecord record, CardView view, int x, int y, ModConfig config)
    {
        int height = getCardHeight(config);
        // Dimming applies only to records that are not fresh. It tones the background, strip and
        // text, but not the lock corners, the group marks or the animated arrow.
        boolean dim = config.dimLastKnownCard && !record.isFresh();

        if (config.showCardBackground)
        {
            drawContext.method_25294(x, y, x + CARD_WIDTH, y + height, tone(BACKGROUND_COLOR, dim));
        }

        // A 2 pixel strip on the left edge marks a group-selected card.
        if (config.showTargetLock && view.selected())
        {
            drawContext.method_25294(x, y, x + 2, y + height, tone(SELECTED_COLOR, dim));
        }

        // The outline is drawn after the background so the fill does not cover it.
        OutlineRenderer.draw(drawContext, x, y, CARD_WIDTH, height, config.frameStyle);

        int iconX = x + PADDING;
        // Centres the icon vertically: a 58 pixel card puts it (58 - 32) / 2 = 13 pixels down.
        int iconY = y + (height - ICON_SIZE) / 2;

        // Short-circuiting skips drawPokemon when models are off. The species label is drawn when
        // models are off or when drawPokemon returns false.
        if (!config.showPokemonModel || !PokemonIconRenderer.drawPokemon(drawContext, record, iconX, iconY, ICON_SIZE, ICON_SIZE))
        {
            PokemonIconRenderer.drawLabel(drawContext, textRenderer, record.getSpeciesIdentifier(), iconX, iconY, ICON_SIZE, ICON_SIZE);
        }

        if (config.showTargetLock && view.focused())
        {
            // The lock corners sit 2 pixels outside the icon on every side.
            OutlineRenderer.drawCorners(drawContext, iconX - 2, iconY - 2, ICON_SIZE + 4, ICON_SIZE + 4, LOCK_COLOR);
        }

        int textX = x + TEXT_OFFSET;
        int lineY = y + PADDING + 1;

        if (config.showName || config.showBadges)
        {
            // Badges are drawn first from the right edge so their width is known before the name
            // is trimmed into the space that is left.
            int badgeWidth = config.showBadges ? drawBadges(drawContext, textRenderer, record, x + CARD_WIDTH - PADDING, lineY, dim) : 0;

            if (config.showName)
            {
                String name = fit(textRenderer, record.getDisplayName(), TEXT_WIDTH - badgeWidth);

                drawContext.method_51433(textRenderer, name, textX, lineY, tone(TEXT_COLOR, dim), true);
            }

            // The row advances even when only badges are shown, keeping later rows where
            // getCardHeight expects them.
            lineY += LINE_HEIGHT;
        }

        if (config.showDirection || config.showDistance || config.showHeight)
        {
            drawInfoLine(drawContext, textRenderer, record, view, textX, lineY, tone(INFO_COLOR, dim), config);
            lineY += LINE_HEIGHT;
        }

        if (config.showCoordinates)
        {
            class_243 position = record.getPosition();
            String coordinates = translate("hzkpokemontracer.hud.coordinates", class_3532.method_15357(position.field_1352),
                    class_3532.method_15357(position.field_1351), class_3532.method_15357(position.field_1350));

            drawContext.method_51433(textRenderer, fit(textRenderer, coordinates, TEXT_WIDTH), textX, lineY, tone(INFO_COLOR, dim), true);
            lineY += LINE_HEIGHT;
        }

        if (config.showLastKnownText || config.showLastSeenTime)
        {
            String status = lastKnownText(record, view, config);

            // Fresh records give an empty status, which leaves this row blank, but the row is
            // still advanced below so the legend keeps its place.
            if (!status.isEmpty())
            {
                drawContext.method_51433(textRenderer, fit(textRenderer, status, TEXT_WIDTH), textX, lineY, tone(LAST_KNOWN_COLOR, dim), true);
            }

            lineY += LINE_HEIGHT;
        }

        // Groups with a single member get no legend, and their reserved row stays empty.
        if (config.groupDuplicateSpecies && config.showGroupLegend && view.group() != null && view.group().size() > 1)
        {
            drawGroupLegend(drawContext, textRenderer, view.group(), view.tick(), textX, lineY, tone(INFO_COLOR, dim), config);
        }
    }

    // Draws the badges right-aligned at rightX and returns the width they take, gap included
    private static int drawBadges(class_332 drawContext, class_327 textRenderer, PokemonRecord record, int rightX, int y, boolean dim)
    {
        // The cursor walks leftwards, so alpha sits at the right edge and shiny sits to its left.
        // For widths 20 and 25, the cursor ends at rightX - 49, and 49 is returned.
        int cursorX = rightX;
        String[] keys = {"hzkpokemontracer.hud.badge.alpha", "hzkpokemontracer.hud.badge.shiny"};
        boolean[] shown = {record.isAlpha(), record.isShiny()};
        int[] colors = {ALPHA_COLOR, SHINY_COLOR};

        for (int badge = 0; badge < keys.length; badge++)
        {
            if (shown[badge])
            {
                String text = translate(keys[badge]);

                cursorX -= textRenderer.method_1727(text);
                drawContext.method_51433(textRenderer, text, cursorX, y, tone(colors[badge], dim), true);
                cursorX -= 2;
            }
        }

        return rightX - cursorX;
    }

    private static void drawInfoLine(class_332 drawContext, class_327 textRenderer, PokemonRecord record, CardView view, int x, int y,
                                     int color, ModConfig config)
    {
        class_243 position = record.getPosition();
        class_243 player = view.playerPosition();

        StringBuilder text = new StringBuilder();

        if (config.showDirection)
        {
            // Yaw 0 faces +Z and grows clockwise, so the target's yaw minus the player's is the turn
            // to face it, in eighths of a circle starting straight ahead
            double targetYaw = Math.toDegrees(Math.atan2(-(position.field_1352 - player.field_1352), position.field_1350 - player.field_1350));
            // For example, a target at dx = -1 and dz = 0 has targetYaw atan2(1, 0) = 90; with the
            // player at yaw 0 that is 90 / 45 = 2, the right arrow. floorMod wraps negatives and
            // large turns: -90 becomes octant 6, and a player yaw of 350 against a target at 0
            // rounds -7.78 to -8, which becomes 0.
            int octant = Math.floorMod((int) Math.round((targetYaw - view.yaw()) / 45.0), 8);

            text.append(DIRECTION_ARROWS.charAt(octant)).append(' ');
        }

        if (config.showDistance)
        {
            // The distance is rounded to whole blocks before translation.
            text.append(translate("hzkpokemontracer.hud.distance", (int) Math.round(player.method_1022(position))));
        }

        if (config.showHeight)
        {
            // The height difference is rounded, so a difference of 0.4 blocks counts as level.
            int heightDelta = (int) Math.round(position.field_1351 - player.field_1351);
            String heightText = heightDelta > 0 ? translate("hzkpokemontracer.hud.height_up", heightDelta)
                    : heightDelta < 0 ? translate("hzkpokemontracer.hud.height_down", -heightDelta)
                    : translate("hzkpokemontracer.hud.height_level");

            // The two spaces separate height from distance only. When direction comes right before
            // height, its own trailing space serves as the gap.
            text.append(config.showDistance ? "  " : "").append(heightText);
        }

        drawContext.method_51433(textRenderer, fit(textRenderer, text.toString(), TEXT_WIDTH), x, y, color, true);
    }

    private static String lastKnownText(PokemonRecord record, CardView view, ModConfig config)
    {
        if (record.isFresh())
        {
            // Fresh records need no status, so the card's status row is left blank.
            return "";
        }

        String label = config.showLastKnownText ? translate("hzkpokemontracer.hud.last_known") : "";

        // A negative lastKnownSince means there is no time to show, so only the label is returned;
        // the label is empty when showLastKnownText is off.
        if (!config.showLastSeenTime || record.getLastKnownSince() < 0L)
        {
            return label;
        }

        // Ticks become seconds at 20 per tick-second, clamped at 0 if the view's tick is behind.
        // 900 ticks give 45 seconds ago, and 1500 ticks give 75 seconds, shown as 1 minute by
        // integer division.
        long seconds = Math.max(0L, view.tick() - record.getLastKnownSince()) / 20L;
        String time = seconds < 60L ? translate("hzkpokemontracer.hud.seconds_ago", seconds) : translate("hzkpokemontracer.hud.minutes_ago", seconds / 60L);

        return label.isEmpty() ? time : label + " " + time;
    }

    private static void drawGroupLegend(class_332 drawContext, class_327 textRenderer, GroupSelection group, long tick, int x, int y,
                                        int color, ModConfig config)
    {
        // The tracker's index starts at 0, so the legend adds 1: index 0 of 3 is shown as 1 of 3.
        String index = translate("hzkpokemontracer.hud.group_index", group.getIndex() + 1, group.size());

        drawContext.method_51433(textRenderer, index, x, y, color, true);

        int cursorX = x + textRenderer.method_1727(index) + 3;
        long age = tick - group.getCycleTick();

        // The arrow needs animation on, a non-zero step, a cycle tick that has been set, and an
        // age within the window; a negative age means the cycle tick is ahead of this view.
        if (config.groupSwitchAnimation && group.getCycleStep() != 0 && group.getCycleTick() >= 0L && age >= 0L && age <= CYCLE_WINDOW_TICKS)
        {
            // The arrow points the way the selection moved, sliding that way and fading out
            String arrow = group.getCycleStep() > 0 ? "\u00BB" : "\u00AB";
            // The cast binds before the division, so age 5 with step 1 slides 2 pixels, and step
            // -1 slides 2 pixels the other way.
            int slide = (int) age / 2 * group.getCycleStep();

            drawContext.method_51433(textRenderer, arrow, cursorX + 2 + slide, y, RadarRenderer.withAlpha(SELECTED_COLOR, 255 - (int) age * 24), true);
        }

        // The 12 pixels are reserved whenever animation is on, drawn or not, so the marks do not
        // jump when the arrow appears.
        cursorX += config.groupSwitchAnimation ? 12 : 0;

        List<CardEntry> members = group.getCards();

        // Marks stop once a 3 pixel mark would cross the text width, so members past that point
        // are not drawn.
        for (int member = 0; member < members.size() && cursorX + 3 <= x + TEXT_WIDTH; member++)
        {
            CardEntry entry = members.get(member);
            // Nearer members get taller marks, from 6 pixels down to 2 at 64 blocks or more
            int markHeight = class_3532.method_15340(6 - entry.getDistance() / 16, 2, 6);
            int markColor = entry.isActive() ? ACTIVE_MARK_COLOR : INACTIVE_MARK_COLOR;

            // Marks are bottom-aligned at y + 7, so shorter marks grow down from the top.
            drawContext.method_25294(cursorX, y + 7 - markHeight, cursorX + 3, y + 7, markColor);

            if (member == group.getIndex())
            {
                // A 1 pixel underline below the mark shows which member the card belongs to.
                drawContext.method_25294(cursorX, y + 8, cursorX + 3, y + 9, TEXT_COLOR);
            }

            // Each member takes its 3 pixel mark plus a 2 pixel gap.
            cursorX += 5;
        }
    }

    private static String fit(class_327 textRenderer, String text, int maxWidth)
    {
        if (textRenderer.method_1727(text) <= maxWidth)
        {
            return text;
        }

        // Text is trimmed to leave room for the ellipsis. If maxWidth is smaller than the ellipsis
        // itself, the text trims to nothing and only the ellipsis remains.
        return textRenderer.method_27523(text, Math.max(0, maxWidth - textRenderer.method_1727("\u2026"))) + "\u2026";
    }

    private static String translate(String key, Object... args)
    {
        // The key is resolved with its arguments into a plain string right away, in whatever
        // language is active.
        return class_2561.method_43469(key, args).getString();
    }

    // A dimmed colour keeps 55% of its alpha
    private static int tone(int color, boolean dim)
    {
        // For example, background alpha 208 becomes round(114.4) = 114, and opaque text at 255
        // becomes 140.
        return dim ? RadarRenderer.withAlpha(color, Math.round((color >>> 24) * 0.55f)) : color;
    }

    private static List<PokemonRecord> createSampleCards()
    {
        // Mewtwo is built on its own because markLastKnown has to run on it before the immutable
        // list is made.
        PokemonRecord mewtwo = createSample(23, "mewtwo", "Mewtwo", Set.of(), new class_243(34.0, 64.0, -22.0), false, false, true);

        // Mewtwo went last-known at tick 0, so the preview shows it 45 seconds later
        mewtwo.markLastKnown(0L);

        // The order sets what a short preview shows: maxCards 1 previews only the shiny Lugia, and
        // 2 adds the alpha Rattata.
        return List.of(
                createSample(21, "lugia", "Lugia", Set.of("shiny"), new class_243(-25.0, 60.0, 18.0), true, false, true),
                createSample(22, "rattata", "Rattata", Set.of("alpha"), new class_243(-11.0, 67.0, -38.0), false, true, false),
                mewtwo
        );
    }

    private static PokemonRecord createSample(int id, String species, String name, Set<String> aspects, class_243 position,
                                              boolean shiny, boolean alpha, boolean trackedByConfig)
    {
        // The two-digit id fills out the last UUID group to its twelve hex digits, so each sample
        // gets its own UUID.
        return new PokemonRecord(UUID.fromString("00000000-0000-0000-0000-0000000000" + id), class_2960.method_60655("cobblemon", species),
                name, "", aspects, position, "minecraft:overworld", shiny, alpha, trackedByConfig, 0L, "");
    }

    /**
     * A per-card snapshot of the frame's player position, yaw and tick, plus the tracker's focus,
     * selection and group for that card.
     */
    private record CardView(class_243 playerPosition, float yaw, long tick, boolean focused, boolean selected,
                            GroupSelection group)
    {
    }
}
