/*
 * Draws a top-down radar of tracked Pokémon, both on the live HUD and as a preview for settings
 * screens. render checks visibility and the radarEnabled flag, places the box with computeRadarBox
 * and passes the tracker's radar entries to renderRadar. renderPreview passes a fixed sample list
 * with preview set, which measures from a fixed point instead of the player and turns off
 * rotation. renderRadar draws the background, rings, crosshair and sweep, then the markers that
 * collectMarkers filters and ranks, which projectToRadar places and drawMarker draws, and last the
 * north arrow, compass and frame. Everything it draws comes from ModConfig and the tracker's tick
 * count, and the class keeps no mutable state.
 */
package br.com.welbevex.hzkpokemontracer.internal.radar;

import br.com.welbevex.hzkpokemontracer.HzkPokemonTracerClient;
import br.com.welbevex.hzkpokemontracer.gui.HudPositionScreen;
import br.com.welbevex.hzkpokemontracer.gui.RadarPositionScreen;
import br.com.welbevex.hzkpokemontracer.gui.RadarRareScreen;
import br.com.welbevex.hzkpokemontracer.gui.TracerConfigScreen;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig.RadarOrientation;
import br.com.welbevex.hzkpokemontracer.internal.config.ModConfig.RadarShape;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.PokemonTracker;
import br.com.welbevex.hzkpokemontracer.internal.pokemon.TrackedPokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Static-only helper; the private constructor blocks instances, and every entry point takes the
 * draw context and config per call.
 */
public final class RadarRenderer
{
    private static final int BACKGROUND_COLOR = 0x10191F;
    private static final int RING_COLOR = 0x485B66;
    private static final int BORDER_COLOR = 0x7A95A3;
    private static final int NEUTRAL_MARKER_COLOR = 0x78CFA0;
    private static final int SHINY_COLOR = 0xE9C35C;
    private static final int ALPHA_COLOR = 0xE06B6B;
    private static final int SHINY_ALPHA_COLOR = 0xFFA85C;
    private static final int LEGENDARY_COLOR = 0x73CFE8;
    private static final int MYTHICAL_COLOR = 0xD88AF0;
    private static final int ULTRA_BEAST_COLOR = 0x9C8CFF;
    private static final int RARE_COLOR = 0x6EA8FF;
    /**
     * Pulse effects apply while a marker's age (tracker tick count minus the Pokémon's timestamp)
     * is between 0 and 80 ticks inclusive; drawMarker and renderRadar both test against this
     * window.
     */
    private static final long PULSE_WINDOW_TICKS = 80L;
    /**
     * Built once when the class loads and wrapped by List.copyOf into an unmodifiable list, so
     * every preview shares the same four entries.
     */
    private static final List<TrackedPokemon> SAMPLE_POKEMON = createSamplePokemon();

    private RadarRenderer()
    {
    }

    public static void render(class_332 drawContext, float tickDelta)
    {
        class_310 client = class_310.method_1551();

        // Tested before the config is read, so a hidden frame costs no config or tracker work.
        if (isHiddenThisFrame(client))
        {
            return;
        }

        ModConfig config = HzkPokemonTracerClient.configManager.getConfig();

        if (!config.radarEnabled)
        {
            return;
        }

        RadarBox box = computeRadarBox(drawContext, config);
        // The tracker supplies candidates only; range, population and per-category visibility
        // filtering happen later in collectMarkers.
        List<TrackedPokemon> pokemon = HzkPokemonTracerClient.tracker.getRadarEntries(client);

        renderRadar(drawContext, client, pokemon, box.x(), box.y(), box.size(), config, tickDelta, false);
    }

    // The HUD cards and the radar are both hidden without a world or player, while the game's HUD is
    // hidden, and behind this mod's own screens
    static boolean isHiddenThisFrame(class_310 client)
    {
        return client.field_1687 == null || client.field_1724 == null || client.field_1690.field_1842 ||
                client.field_1755 instanceof TracerConfigScreen ||
                client.field_1755 instanceof HudPositionScreen ||
                client.field_1755 instanceof RadarPositionScreen ||
                client.field_1755 instanceof RadarRareScreen;
    }

    /**
     * Expanded mode centres a large square on the screen; normal mode places a radarSize square
     * inside the margins at fractions radarX and radarY of the free space. Example: a 400x300
     * screen with radarSize 100 and margin 10 leaves 280 px of free width, and radarX 0.5 gives x
     * = 10 + 140 = 150.
     */
    public static RadarBox computeRadarBox(class_332 drawContext, ModConfig config)
    {
        int margin = config.radarMargin;

        if (config.radarExpanded)
        {
            // The smaller screen side minus 24 px, but never below 120, so on very small screens
            // the centred origin below can go negative.
            int availableSize = Math.max(120, Math.min(
                    drawContext.method_51421() - 24,
                    drawContext.method_51443() - 24
            ));
            // Takes the larger of radarSize and 88% of the available space, then caps it at the
            // available space and at 520. Example at 400x300: available = 276, round(276 * 0.88) =
            // 243, min(276, 243) = 243, origin ((400 - 243) / 2, (300 - 243) / 2) = (78, 28).
            int expandedSize = Math.min(520, Math.min(availableSize, Math.max(config.radarSize, Math.round(availableSize * 0.88f))));

            return new RadarBox(
                    (drawContext.method_51421() - expandedSize) / 2,
                    (drawContext.method_51443() - expandedSize) / 2,
                    expandedSize
            );
        }

        int radarSize = config.radarSize;
        // Clamped at zero so a radar wider or taller than the screen minus margins sits at the
        // margin instead of moving by a negative amount.
        int availableWidth = Math.max(0, drawContext.method_51421() - radarSize - margin * 2);
        int availableHeight = Math.max(0, drawContext.method_51443() - radarSize - margin * 2);
        int x = margin + Math.round(availableWidth * config.radarX);
        int y = margin + Math.round(availableHeight * config.radarY);

        return new RadarBox(x, y, radarSize);
    }

    /**
     * Draws the sample Pokémon at a caller-chosen position and size; the true preview flag keeps
     * the player's position, yaw and tick ages out of the result.
     */
    public static void renderPreview(
            class_332 drawContext,
            int x,
            int y,
            int size,
            ModConfig config,
            float tickDelta
    )
    {
        renderRadar(drawContext, class_310.method_1551(), SAMPLE_POKEMON, x, y, size, config, tickDelta, true);
    }

    /**
     * Paints the layers in order: background, rings, crosshair, sweep, markers, north arrow,
     * compass, then frame. Later layers cover earlier ones, so the frame and compass stay readable
     * over markers.
     */
    private static void renderRadar(
            class_332 drawContext,
            class_310 client,
            List<TrackedPokemon> pokemon,
            int x,
            int y,
            int size,
            ModConfig config,
            float tickDelta,
            boolean preview
    )
    {
        // Boxes under 40 px are skipped completely; the minimum of 18 below would otherwise push
        // markers past the edge.
        if (size < 40)
        {
            return;
        }

        int centerX = x + size / 2;
        int centerY = y + size / 2;
        int radarRadius = size / 2;
        // Markers stay at least 24 px inside the edge, leaving a band for compass labels (10 px
        // in) and the frame. Example: size 100 gives radarRadius 50 and markerRadius 26; size 40
        // gives 20 and the floor of 18.
        int markerRadius = Math.max(18, radarRadius - 24);

        // Opacity scales each layer's own alpha: radarOpacity 0.5 gives background alpha 115 and
        // border alpha 108; withAlpha clamps anything above 255.
        int background = withAlpha(BACKGROUND_COLOR, Math.round(230f * config.radarOpacity));
        int border = withAlpha(BORDER_COLOR, Math.round(215f * config.radarOpacity));

        // Any shape other than CIRCLE gets the full square from (x, y) to (x + size, y + size).
        if (config.radarShape == RadarShape.CIRCLE)
        {
            fillCircle(drawContext, centerX, centerY, radarRadius, background);
        }

        else
        {
            drawContext.method_25294(x, y, x + size, y + size, background);
        }

        if (config.radarShowRings)
        {
            drawRings(drawContext, centerX, centerY, markerRadius, config);
        }

        drawCrosshair(drawContext, centerX, centerY, markerRadius, config);

        if (config.radarSweep)
        {
            drawSweep(drawContext, centerX, centerY, markerRadius, config, tickDelta);
        }

        List<RadarMarker> markers = collectMarkers(client, pokemon, config, tickDelta, preview);

        // collectMarkers already sorted by priority then distance, so the cap keeps the most
        // important and nearest markers; a cap of zero leaves nothing to draw.
        if (markers.size() > config.radarMaxMarkers)
        {
            markers = new ArrayList<>(markers.subList(0, config.radarMaxMarkers));
        }

        // Lowest-priority markers first so the most important ones are drawn on top
        markers.sort(Comparator
                .comparingInt(RadarMarker::getPriority)
                .reversed()
                .thenComparingDouble(RadarMarker::getDistance));

        // Holds the youngest pulsing marker seen this frame; the frame is drawn after the loop in
        // its colour.
        PulseAlert pulseAlert = null;

        for (RadarMarker marker : markers)
        {
            // Null means the point falls outside the drawn shape, so that marker is neither drawn
            // nor considered for the pulse alert.
            ScreenPoint point = projectToRadar(client, marker.getPosition(), centerX, centerY, markerRadius, config, preview);

            if (point == null)
            {
                continue;
            }

            drawMarker(drawContext, client, marker, point, config, tickDelta, preview);

            if (config.radarPulseAlerts && marker.isPulsing())
            {
                // Preview uses a fixed age of 18 so the frame pulse shows even though the sample
                // entries have no live timestamps.
                long age = preview ? 18L : HzkPokemonTracerClient.tracker.getTickCount() - marker.getPokemon().getTimestamp();

                // A negative age (timestamp ahead of the tick count) or one past the window never
                // triggers; among valid ones the smallest age wins.
                if (age >= 0L && age <= PULSE_WINDOW_TICKS && (pulseAlert == null || age < pulseAlert.getAge()))
                {
                    pulseAlert = new PulseAlert(age, marker.getColor());
                }
            }
        }

        // Drawn after the markers so the arrow and compass labels sit above them.
        drawNorthIndicator(drawContext, client, centerX, centerY, config, preview);
        drawCompass(drawContext, client, centerX, centerY, radarRadius, config, preview);
        drawRadarFrame(drawContext, x, y, size, centerX, centerY, radarRadius, border, config, pulseAlert);
    }

    /**
     * Builds one marker per candidate within radarRange that passes the population check and at
     * least one enabled category, sorted by priority (0 most important) and then by distance.
     */
    private static List<RadarMarker> collectMarkers(
            class_310 client,
            List<TrackedPokemon> pokemon,
            ModConfig config,
            float tickDelta,
            boolean preview
    )
    {
        List<RadarMarker> markers = new ArrayList<>();
        // In preview the distance is measured from class_243.field_1353 rather than the player,
        // matching the fixed sample coordinates.
        class_243 playerPosition = preview || client.field_1724 == null ? class_243.field_1353 : client.field_1724.method_19538();

        for (TrackedPokemon candidate : pokemon)
        {
            // Live markers use the position interpolated with tickDelta (radarSmoothMotion is
            // passed through); preview uses the stored current position.
            class_243 position = preview ? candidate.getCurrentPosition() : candidate.getInterpolatedPosition(tickDelta, config.radarSmoothMotion);
            double dx = position.field_1352 - playerPosition.field_1352;
            double dz = position.field_1350 - playerPosition.field_1350;
            // Horizontal distance only; height is ignored here and shown later as an arrow.
            // Example: Mewtwo's sample offset (34, -22) gives sqrt(1156 + 484) ≈ 40.5 blocks.
            double distance = Math.sqrt(dx * dx + dz * dz);

            // Any one failed check drops the candidate: beyond range, outside the radar
            // population, or in no enabled category.
            if (distance > config.radarRange || !PokemonTracker.passesRadarPopulation(candidate, config) || !isShownOnRadar(candidate, config))
            {
                continue;
            }

            int color = markerColor(candidate, config);

            // The pulsing flag comes from isSpecial, and color and priority are fixed here so
            // drawing doesn't recompute them per pass.
            markers.add(new RadarMarker(
                    candidate,
                    position,
                    distance,
                    markerPriority(candidate, config),
                    color,
                    PokemonTracker.isSpecial(candidate, config)
            ));
        }

        markers.sort(Comparator
                .comparingInt(RadarMarker::getPriority)
                .thenComparingDouble(RadarMarker::getDistance));

        return markers;
    }

    /**
     * Non-special Pokémon follow radarShowNormal alone. A special one shows if any one of its
     * categories is enabled, so a shiny legendary with shiny off but legendary on still appears.
     */
    private static boolean isShownOnRadar(TrackedPokemon pokemon, ModConfig config)
    {
        boolean legendary = PokemonTracker.isLegendary(pokemon);
        boolean mythical = PokemonTracker.isMythical(pokemon);
        boolean ultraBeast = PokemonTracker.isUltraBeast(pokemon);
        boolean rare = PokemonTracker.isRareSpecies(pokemon, config);
        boolean special = pokemon.isShiny() || pokemon.isAlpha() || legendary || mythical || ultraBeast || rare;

        if (!special)
        {
            return config.radarShowNormal;
        }

        return (pokemon.isShiny() && config.radarShowShiny) ||
                (pokemon.isAlpha() && config.radarShowAlpha) ||
                (legendary && config.radarShowLegendary) ||
                (mythical && config.radarShowMythical) ||
                (ultraBeast && config.radarShowUltraBeast) ||
                (rare && config.radarShowRare);
    }

    /**
     * Lower numbers mean higher importance. Shiny and alpha count only while their show flags are
     * on, otherwise the checks fall through to the next category. The order matches markerColor
     * and markerLabel, then config-tracked (7) and everything else (8).
     */
    private static int markerPriority(TrackedPokemon pokemon, ModConfig config)
    {
        boolean shiny = pokemon.isShiny() && config.radarShowShiny;
        boolean alpha = pokemon.isAlpha() && config.radarShowAlpha;

        if (shiny && alpha)
        {
            return 0;
        }

        if (shiny)
        {
            return 1;
        }

        if (alpha)
        {
            return 2;
        }

        if (PokemonTracker.isMythical(pokemon) && config.radarShowMythical)
        {
            return 3;
        }

        if (PokemonTracker.isLegendary(pokemon) && config.radarShowLegendary)
        {
            return 4;
        }

        if (PokemonTracker.isUltraBeast(pokemon) && config.radarShowUltraBeast)
        {
            return 5;
        }

        if (PokemonTracker.isRareSpecies(pokemon, config) && config.radarShowRare)
        {
            return 6;
        }

        if (pokemon.isTrackedByConfig())
        {
            return 7;
        }

        return 8;
    }

    /**
     * Uses the same precedence as markerPriority, so a shiny mythical takes the shiny colour;
     * config-tracked and plain Pokémon both fall through to the neutral colour.
     */
    private static int markerColor(TrackedPokemon pokemon, ModConfig config)
    {
        boolean shiny = pokemon.isShiny() && config.radarShowShiny;
        boolean alpha = pokemon.isAlpha() && config.radarShowAlpha;

        if (shiny && alpha)
        {
            return SHINY_ALPHA_COLOR;
        }

        if (shiny)
        {
            return SHINY_COLOR;
        }

        if (alpha)
        {
            return ALPHA_COLOR;
        }

        if (PokemonTracker.isMythical(pokemon) && config.radarShowMythical)
        {
            return MYTHICAL_COLOR;
        }

        if (PokemonTracker.isLegendary(pokemon) && config.radarShowLegendary)
        {
            return LEGENDARY_COLOR;
        }

        if (PokemonTracker.isUltraBeast(pokemon) && config.radarShowUltraBeast)
        {
            return ULTRA_BEAST_COLOR;
        }

        if (PokemonTracker.isRareSpecies(pokemon, config) && config.radarShowRare)
        {
            return RARE_COLOR;
        }

        return NEUTRAL_MARKER_COLOR;
    }

    /**
     * Converts a world position into radar pixels relative to the centre, or returns null when it
     * lands outside the circle or square of radius markerRadius.
     */
    private static ScreenPoint projectToRadar(
            class_310 client,
            class_243 position,
            int centerX,
            int centerY,
            int markerRadius,
            ModConfig config,
            boolean preview
    )
    {
        class_243 playerPosition = preview || client.field_1724 == null ? class_243.field_1353 : client.field_1724.method_19538();
        double dx = position.field_1352 - playerPosition.field_1352;
        double dz = position.field_1350 - playerPosition.field_1350;
        double localX = dx;
        double localZ = dz;

        // Rotation only in PLAYER_UP mode with a live player; preview always stays in the fixed
        // orientation. Example: yaw 0 gives localX = -dx and localZ = -dz, and yaw 90 gives localX
        // = -dz and localZ = dx.
        if (config.radarOrientation == RadarOrientation.PLAYER_UP && !preview && client.field_1724 != null)
        {
            // Rotate the offset into the player's view so "forward" points up
            double radians = Math.toRadians(getPlayerYaw(client, preview));
            double sin = Math.sin(radians);
            double cos = Math.cos(radians);

            localX = -(dx * cos + dz * sin);
            localZ = -(dx * -sin + dz * cos);
        }

        // Pixels per block; Math.max keeps a radarRange of 0 from dividing by zero. Example:
        // markerRadius 26 and range 64 give about 0.406, so offset (34, -22) maps to (13.8, -8.9)
        // and rounds to (14, -9).
        double scale = markerRadius / (double) Math.max(1, config.radarRange);
        double projectedX = localX * scale;
        double projectedZ = localZ * scale;

        // A circle clips by Euclidean distance and a square clips each axis separately, so only
        // the square accepts points out toward its corners.
        if (config.radarShape == RadarShape.CIRCLE)
        {
            double distanceFromCenter = Math.sqrt(projectedX * projectedX + projectedZ * projectedZ);

            if (distanceFromCenter > markerRadius)
            {
                return null;
            }
        }

        else if (Math.abs(projectedX) > markerRadius || Math.abs(projectedZ) > markerRadius)
        {
            return null;
        }

        // The height delta is the raw vertical difference in blocks, not scaled, so drawMarker's
        // 6-block arrow threshold is in world units.
        return new ScreenPoint(
                centerX + (int) Math.round(projectedX),
                centerY + (int) Math.round(projectedZ),
                position.field_1351 - playerPosition.field_1351
        );
    }

    /**
     * Draws one marker: an optional pulse ring and highlight ring, then the icon or a fallback
     * dot, the category label, a height arrow and the name/distance label, in that order.
     */
    private static void drawMarker(
            class_332 drawContext,
            class_310 client,
            RadarMarker marker,
            ScreenPoint point,
            ModConfig config,
            float tickDelta,
            boolean preview
    )
    {
        // radarMarkerScale 1.0 gives 14, passed through method_15340 with 9 and 25.
        int baseSize = class_3532.method_15340(Math.round(14f * config.radarMarkerScale), 9, 25);
        boolean highlight = isHighlighted(marker.getPokemon(), config);
        // Highlighted markers grow by 2 px up to 28; e.g. base 14 becomes 16, with a 20 px icon
        // below.
        int size = highlight ? Math.min(28, baseSize + 2) : baseSize;
        int x = point.x();
        int y = point.y();
        int color = marker.getColor();
        // Same age formula as renderRadar, with preview fixed at 18 so the pulse stays inside the
        // window.
        long age = preview ? 18L : HzkPokemonTracerClient.tracker.getTickCount() - marker.getPokemon().getTimestamp();

        if (config.radarPulseAlerts && highlight && age >= 0L && age <= PULSE_WINDOW_TICKS)
        {
            // pulse runs from 0 to 1 as a sine of age plus tickDelta. Example: age 0 and tickDelta
            // 0 give pulse 0.5, so a 16 px marker gets ring radius 8 + 3 + 2 = 13 and alpha 70 +
            // 48 = 118.
            float pulse = 0.5f + 0.5f * (float) Math.sin((age + tickDelta) * 0.38f);
            int pulseRadius = size / 2 + 3 + Math.round(pulse * 4.0f);

            drawCircleOutline(drawContext, x, y, pulseRadius, withAlpha(color, 70 + Math.round(pulse * 95.0f)));
        }

        if (highlight)
        {
            // A fixed ring just outside the marker, never under radius 5, marks highlighted
            // categories even outside the pulse window.
            drawCircleOutline(drawContext, x, y, Math.max(5, size / 2 + 1), withAlpha(color, 215));
        }

        int iconSize = size + 4;

        // When drawPokemon returns false, a small coloured dot stands in for the icon.
        if (!PokemonIconRenderer.drawPokemon(drawContext, marker.getPokemon(), x - iconSize / 2, y - iconSize / 2, iconSize, iconSize))
        {
            drawMarkerDot(drawContext, x, y, color);
        }

        // Empty for config-tracked and plain Pokémon, and the isBlank check then skips drawing it.
        String label = markerLabel(marker.getPokemon(), config);

        if (!label.isBlank())
        {
            drawContext.method_51433(client.field_1772, label, x + size / 2 - 1, y - size / 2 - 3, color, true);
        }

        // Shown only for a vertical difference of at least 6 blocks; a positive delta (target
        // above the player) gives the up arrow.
        if (config.radarShowVertical && Math.abs(point.getHeightDelta()) >= 6.0)
        {
            String arrow = point.getHeightDelta() > 0.0 ? "\u2191" : "\u2193";
            drawContext.method_51433(client.field_1772, arrow, x - size / 2 - 5, y - 4, 0xFFDCE8EE, true);
        }

        // Combines the name and the rounded horizontal distance, e.g. "Mewtwo 41m" for the
        // 40.5-block sample; a space is added only when both parts are present.
        if (config.radarShowNames || config.radarShowDistance)
        {
            StringBuilder labelBuilder = new StringBuilder();

            if (config.radarShowNames)
            {
                labelBuilder.append(marker.getPokemon().getDisplayName());
            }

            if (config.radarShowDistance)
            {
                if (!labelBuilder.isEmpty())
                {
                    labelBuilder.append(' ');
                }

                labelBuilder.append((int) Math.round(marker.getDistance())).append('m');
            }

            drawLabel(drawContext, client.field_1772, labelBuilder.toString(), x, y + size / 2 + 3);
        }
    }

    /**
     * Only shiny, alpha, legendary and mythical (each with its show flag) get rings and pulses;
     * ultra beasts and rare species get a colour and label but no ring.
     */
    private static boolean isHighlighted(TrackedPokemon pokemon, ModConfig config)
    {
        return (pokemon.isShiny() && config.radarShowShiny) ||
                (pokemon.isAlpha() && config.radarShowAlpha) ||
                (PokemonTracker.isLegendary(pokemon) && config.radarShowLegendary) ||
                (PokemonTracker.isMythical(pokemon) && config.radarShowMythical);
    }

    /**
     * Follows the same precedence as markerColor, so each marker gets at most one label even if it
     * fits several categories.
     */
    private static String markerLabel(TrackedPokemon pokemon, ModConfig config)
    {
        boolean shiny = pokemon.isShiny() && config.radarShowShiny;
        boolean alpha = pokemon.isAlpha() && config.radarShowAlpha;

        if (shiny && alpha)
        {
            return "\u2605\u03B1";
        }

        if (shiny)
        {
            return "\u2605";
        }

        if (alpha)
        {
            return "\u03B1";
        }

        if (PokemonTracker.isMythical(pokemon) && config.radarShowMythical)
        {
            return "M";
        }

        if (PokemonTracker.isLegendary(pokemon) && config.radarShowLegendary)
        {
            return "L";
        }

        if (PokemonTracker.isUltraBeast(pokemon) && config.radarShowUltraBeast)
        {
            return "UB";
        }

        if (PokemonTracker.isRareSpecies(pokemon, config) && config.radarShowRare)
        {
            return "R";
        }

        return "";
    }

    /**
     * Draws centred text on a dark box. Text wider than 78 px, as measured by method_1727, is cut
     * with method_27523 to 72 px and an ellipsis is added.
     */
    private static void drawLabel(class_332 drawContext, class_327 textRenderer, String text, int centerX, int y)
    {
        if (text.isBlank())
        {
            return;
        }

        String visibleText = text;

        if (textRenderer.method_1727(visibleText) > 78)
        {
            visibleText = textRenderer.method_27523(visibleText, 72) + "\u2026";
        }

        int width = textRenderer.method_1727(visibleText) + 5;

        // The box spans width / 2 left and (width + 1) / 2 right of centre, so odd widths lose no
        // column: width 21 runs from -10 to +11.
        drawContext.method_25294(centerX - width / 2, y - 1, centerX + (width + 1) / 2, y + 9, 0xB8091115);
        drawContext.method_25300(textRenderer, visibleText, centerX, y, 0xFFE8F3F7);
    }

    /**
     * Two guide rings at one and two thirds of markerRadius, at least 6 and 10; markerRadius 26
     * gives 8 and 17. The square shape draws square outlines instead.
     */
    private static void drawRings(class_332 drawContext, int centerX, int centerY, int markerRadius, ModConfig config)
    {
        int ringColor = withAlpha(RING_COLOR, Math.round(75f * config.radarOpacity));

        if (config.radarShape == RadarShape.CIRCLE)
        {
            drawCircleOutline(drawContext, centerX, centerY, Math.max(6, markerRadius / 3), ringColor);
            drawCircleOutline(drawContext, centerX, centerY, Math.max(10, markerRadius * 2 / 3), ringColor);
        }

        else
        {
            drawSquareOutline(drawContext, centerX, centerY, Math.max(6, markerRadius / 3), ringColor);
            drawSquareOutline(drawContext, centerX, centerY, Math.max(10, markerRadius * 2 / 3), ringColor);
        }
    }

    /**
     * One-pixel lines through the centre out to markerRadius on each side; the +1 on the far ends
     * includes the last pixel.
     */
    private static void drawCrosshair(class_332 drawContext, int centerX, int centerY, int markerRadius, ModConfig config)
    {
        int color = withAlpha(RING_COLOR, Math.round(52f * config.radarOpacity));

        drawContext.method_25294(centerX, centerY - markerRadius, centerX + 1, centerY + markerRadius + 1, color);
        drawContext.method_25294(centerX - markerRadius, centerY, centerX + markerRadius + 1, centerY + 1, color);
    }

    private static void drawSweep(class_332 drawContext, int centerX, int centerY, int markerRadius, ModConfig config, float tickDelta)
    {
        // One full rotation every 100 ticks, starting at the top
        double cycle = (HzkPokemonTracerClient.tracker.getTickCount() + tickDelta) % 100.0;
        double angle = cycle / 100.0 * Math.PI * 2.0 - Math.PI / 2.0;

        // Drawn from the oldest trail (3) to the head (0), so the brightest line lands on top;
        // each trail lags 0.055 rad.
        for (int trail = 3; trail >= 0; trail--)
        {
            double trailAngle = angle - trail * 0.055;
            int endX = centerX + (int) Math.round(Math.cos(trailAngle) * markerRadius);
            int endY = centerY + (int) Math.round(Math.sin(trailAngle) * markerRadius);
            // Base alphas are 25, 35 and 45 for the trails and 105 for the head, scaled by opacity
            // with a floor of 18; opacity 0.5 gives 18, 18, 23 and 53.
            float baseAlpha = trail == 0 ? 105f : 55f - trail * 10f;
            int sweepColor = withAlpha(0x58D68D, Math.max(18, Math.round(baseAlpha * config.radarOpacity)));

            drawLine(drawContext, centerX, centerY, endX, endY, sweepColor);
        }
    }

    /**
     * Callers pass the result to Math.toRadians, so it is treated as degrees; preview or a null
     * field_1773 gives 0, which turns off rotation.
     */
    static float getPlayerYaw(class_310 client, boolean preview)
    {
        if (preview || client.field_1773 == null)
        {
            return 0.0f;
        }

        return client.field_1773.method_19418().method_19330();
    }

    /**
     * In PLAYER_UP mode and in preview the arrow stays fixed with its tip at centerY - 7. In live
     * NORTH_UP it turns with yaw: yaw 0 gives an angle of pi / 2 and the tip at centerY + 7.
     */
    private static void drawNorthIndicator(class_332 drawContext, class_310 client, int centerX, int centerY, ModConfig config, boolean preview)
    {
        double markerAngle = -Math.PI / 2.0;

        if (config.radarOrientation == RadarOrientation.NORTH_UP && !preview && client.field_1724 != null)
        {
            markerAngle = Math.toRadians(getPlayerYaw(client, preview)) + Math.PI / 2.0;
        }

        drawArrow(drawContext, centerX, centerY, markerAngle);
    }

    /**
     * A triangle with its tip 7 px out along the angle and base corners 5 px out at 2.45 rad
     * either side, a shaft from the centre to the tip, and a 3x3 centre dot.
     */
    private static void drawArrow(class_332 drawContext, int centerX, int centerY, double angle)
    {
        double length = 7.0;
        double width = 5.0;
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);

        int tipX = centerX + (int) Math.round(cos * length);
        int tipY = centerY + (int) Math.round(sin * length);
        int leftX = centerX + (int) Math.round(Math.cos(angle + 2.45) * width);
        int leftY = centerY + (int) Math.round(Math.sin(angle + 2.45) * width);
        int rightX = centerX + (int) Math.round(Math.cos(angle - 2.45) * width);
        int rightY = centerY + (int) Math.round(Math.sin(angle - 2.45) * width);

        int arrowColor = 0xFFFF4C4C;

        drawLine(drawContext, tipX, tipY, leftX, leftY, arrowColor);
        drawLine(drawContext, leftX, leftY, rightX, rightY, arrowColor);
        drawLine(drawContext, rightX, rightY, tipX, tipY, arrowColor);
        drawLine(drawContext, centerX, centerY, tipX, tipY, arrowColor);
        drawContext.method_25294(centerX - 1, centerY - 1, centerX + 2, centerY + 2, 0xFFFFC0C0);
    }

    /**
     * Places eight direction labels around the edge. Directions are (x, z) pairs with N at (0,
     * -1), so north sits above the centre unless PLAYER_UP rotation moves it.
     */
    private static void drawCompass(
            class_332 drawContext,
            class_310 client,
            int centerX,
            int centerY,
            int radarRadius,
            ModConfig config,
            boolean preview
    )
    {
        if (!config.radarShowCompass)
        {
            return;
        }

        String[] labels = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        double[][] directions = {
                {0.0, -1.0},
                {1.0, -1.0},
                {1.0, 0.0},
                {1.0, 1.0},
                {0.0, 1.0},
                {-1.0, 1.0},
                {-1.0, 0.0},
                {-1.0, -1.0}
        };

        // Labels sit 10 px inside the edge, at least 18 px from the centre; size 100 gives 40.
        int labelRadius = Math.max(18, radarRadius - 10);

        double yaw = Math.toRadians(getPlayerYaw(client, preview));
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);

        for (int index = 0; index < labels.length; index++)
        {
            double directionX = directions[index][0];
            double directionY = directions[index][1];

            // Uses the same rotation as projectToRadar, so labels and markers turn together.
            if (config.radarOrientation == RadarOrientation.PLAYER_UP && !preview)
            {
                double rotatedX = directionX * cos + directionY * sin;
                double rotatedZ = directionX * -sin + directionY * cos;

                directionX = -rotatedX;
                directionY = -rotatedZ;
            }

            int textX;
            int textY;

            // For the square, scaling by the larger component puts diagonals on the corners:
            // labelRadius 40 puts NE at (40, -40). The circle branch normalises instead, giving
            // about (28, -28).
            if (config.radarShape == RadarShape.SQUARE)
            {
                double scale = labelRadius / Math.max(0.0001, Math.max(Math.abs(directionX), Math.abs(directionY)));
                textX = centerX + (int) Math.round(directionX * scale);
                textY = centerY + (int) Math.round(directionY * scale);
            }

            else
            {
                double length = Math.max(0.0001, Math.sqrt(directionX * directionX + directionY * directionY));
                textX = centerX + (int) Math.round(directionX / length * labelRadius);
                textY = centerY + (int) Math.round(directionY / length * labelRadius);
            }

            // North gets the brighter colour so the map can be oriented at a glance.
            int color = index == 0 ? 0xFFDCEAF0 : 0xFF93AAB5;

            // Shifted up 4 px so the text sits around its anchor rather than below it.
            drawContext.method_25300(client.field_1772, labels[index], textX, textY - 4, color);
        }
    }

    /**
     * Draws the outer outline and a top tick mark. While a pulse alert is set, they take the
     * alert's colour.
     */
    private static void drawRadarFrame(
            class_332 drawContext,
            int x,
            int y,
            int size,
            int centerX,
            int centerY,
            int radarRadius,
            int borderColor,
            ModConfig config,
            PulseAlert pulseAlert
    )
    {
        int activeBorderColor = pulseAlert == null ? borderColor : pulseAlert.getColor();

        if (config.radarShape == RadarShape.CIRCLE)
        {
            drawCircleOutline(drawContext, centerX, centerY, radarRadius - 1, borderColor);
            // Inner ring keeps the border's RGB at a fixed alpha of 80, whatever radarOpacity
            // gives the outer ring.
            drawCircleOutline(drawContext, centerX, centerY, radarRadius - 3, withAlpha(borderColor & 0x00FFFFFF, 80));

            if (pulseAlert != null)
            {
                // Depends on age only, not tickDelta, so this pulse steps once per tick, unlike
                // the marker pulse.
                float pulse = 0.5f + 0.5f * (float) Math.sin(pulseAlert.getAge() * 0.32f);

                // Drawn over the outer ring with alpha between 120 and 230.
                drawCircleOutline(drawContext, centerX, centerY, radarRadius - 1, withAlpha(activeBorderColor, 120 + Math.round(pulse * 110f)));
            }
        }

        else
        {
            // The square frame calls OutlineRenderer.drawCorners on the full box, and during an
            // alert a second time 2 px inside it in the alert colour.
            OutlineRenderer.drawCorners(drawContext, x, y, size, size, borderColor);

            if (pulseAlert != null)
            {
                OutlineRenderer.drawCorners(drawContext, x + 2, y + 2, size - 4, size - 4, activeBorderColor);
            }
        }

        // A 12 px wide, 1 px tall tick at the top centre of the box, in the active colour at alpha
        // 220.
        drawContext.method_25294(centerX - 6, y, centerX + 6, y + 1, withAlpha(activeBorderColor, 220));
    }

    /**
     * Fallback marker: a 5x5 square in the marker colour with a 3x3 white core.
     */
    private static void drawMarkerDot(class_332 drawContext, int x, int y, int color)
    {
        drawContext.method_25294(x - 2, y - 2, x + 3, y + 3, withAlpha(color, 230));
        drawContext.method_25294(x - 1, y - 1, x + 2, y + 2, 0xFFFFFFFF);
    }

    /**
     * Fills one 1 px row per offset with half-width floor(sqrt(r^2 - offset^2)); radius 3 gives
     * half-widths 0, 2, 2, 3, 2, 2, 0.
     */
    private static void fillCircle(class_332 drawContext, int centerX, int centerY, int radius, int color)
    {
        for (int offsetY = -radius; offsetY <= radius; offsetY++)
        {
            int widthHalf = (int) Math.floor(Math.sqrt(Math.max(0, radius * radius - offsetY * offsetY)));

            drawContext.method_25294(centerX - widthHalf, centerY + offsetY, centerX + widthHalf + 1, centerY + offsetY + 1, color);
        }
    }

    /**
     * Plots single pixels at max(48, 5r) evenly spaced angles: radius 50 gives 250 points. A
     * radius of 1 or less draws nothing.
     */
    private static void drawCircleOutline(class_332 drawContext, int centerX, int centerY, int radius, int color)
    {
        if (radius <= 1)
        {
            return;
        }

        int segments = Math.max(48, radius * 5);

        for (int index = 0; index < segments; index++)
        {
            double angle = Math.PI * 2.0 * index / segments;
            int x = centerX + (int) Math.round(Math.cos(angle) * radius);
            int y = centerY + (int) Math.round(Math.sin(angle) * radius);

            drawContext.method_25294(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Four 1 px edges of a square whose side is 2 * halfSize + 1, so the centre pixel is exactly
     * in the middle.
     */
    private static void drawSquareOutline(class_332 drawContext, int centerX, int centerY, int halfSize, int color)
    {
        drawContext.method_25294(centerX - halfSize, centerY - halfSize, centerX + halfSize + 1, centerY - halfSize + 1, color);
        drawContext.method_25294(centerX - halfSize, centerY + halfSize, centerX + halfSize + 1, centerY + halfSize + 1, color);
        drawContext.method_25294(centerX - halfSize, centerY - halfSize, centerX - halfSize + 1, centerY + halfSize + 1, color);
        drawContext.method_25294(centerX + halfSize, centerY - halfSize, centerX + halfSize + 1, centerY + halfSize + 1, color);
    }

    // Bresenham line, one pixel per step
    private static void drawLine(class_332 drawContext, int startX, int startY, int endX, int endY, int color)
    {
        // dy is kept negative so one error term tracks both axes; an iteration can step x, y or
        // both, and stepping toward the end on each axis guarantees the exact endpoint is reached.
        // Example: (0,0) to (3,1) plots (0,0), (1,0), (2,1), (3,1).
        int dx = Math.abs(endX - startX);
        int stepX = startX < endX ? 1 : -1;
        int dy = -Math.abs(endY - startY);
        int stepY = startY < endY ? 1 : -1;
        int error = dx + dy;
        int currentX = startX;
        int currentY = startY;

        while (true)
        {
            drawContext.method_25294(currentX, currentY, currentX + 1, currentY + 1, color);

            if (currentX == endX && currentY == endY)
            {
                break;
            }

            int doubleError = 2 * error;

            if (doubleError >= dy)
            {
                error += dy;
                currentX += stepX;
            }

            if (doubleError <= dx)
            {
                error += dx;
                currentY += stepY;
            }
        }
    }

    static int withAlpha(int color, int alpha)
    {
        // The colour's own top byte is dropped by the mask and replaced with the alpha passed
        // through method_15340 with 0 and 255; withAlpha(0xFF123456, 80) keeps 0x123456 under
        // alpha 80.
        return class_3532.method_15340(alpha, 0, 255) << 24 | color & 0x00FFFFFF;
    }

    /**
     * Four fixed entries at set offsets, with timestamps 0, 2, 4 and 6 and different type and
     * aspect sets, so the preview covers several marker categories.
     */
    private static List<TrackedPokemon> createSamplePokemon()
    {
        List<TrackedPokemon> pokemon = new ArrayList<>();

        pokemon.add(new TrackedPokemon(
                UUID.fromString("00000000-0000-0000-0000-000000000011"),
                class_2960.method_60655("cobblemon", "mewtwo"),
                "Mewtwo",
                "mewtwo",
                Set.of(),
                Set.of("legendary"),
                new class_243(34.0, 3.0, -22.0),
                "minecraft:overworld",
                false,
                false,
                false,
                0L
        ));
        pokemon.add(new TrackedPokemon(
                UUID.fromString("00000000-0000-0000-0000-000000000012"),
                class_2960.method_60655("cobblemon", "lugia"),
                "Lugia",
                "lugia",
                Set.of("shiny"),
                Set.of("legendary"),
                new class_243(-25.0, -4.0, 18.0),
                "minecraft:overworld",
                true,
                false,
                false,
                2L
        ));
        pokemon.add(new TrackedPokemon(
                UUID.fromString("00000000-0000-0000-0000-000000000013"),
                class_2960.method_60655("cobblemon", "rattata"),
                "Rattata",
                "rattata",
                Set.of(),
                Set.of(),
                new class_243(-11.0, 0.0, -38.0),
                "minecraft:overworld",
                false,
                false,
                true,
                4L
        ));
        pokemon.add(new TrackedPokemon(
                UUID.fromString("00000000-0000-0000-0000-000000000014"),
                class_2960.method_60655("cobblemon", "celebi"),
                "Celebi",
                "celebi",
                Set.of(),
                Set.of("mythical"),
                new class_243(12.0, 9.0, 42.0),
                "minecraft:overworld",
                false,
                false,
                false,
                6L
        ));

        return List.copyOf(pokemon);
    }

    /**
     * Screen placement of the radar. x(), y() and size() return the components under the names
     * renderRadar uses, and getRight and getBottom give the far edges.
     */
    public record RadarBox(int originX, int originY, int side)
    {
        public int getRight()
        {
            return originX + side;
        }

        public int getBottom()
        {
            return originY + side;
        }

        public int x()
        {
            return originX;
        }

        public int y()
        {
            return originY;
        }

        public int size()
        {
            return side;
        }
    }

    /**
     * Per-frame snapshot of one drawable Pokémon, holding the position and distance used for
     * sorting and projection and the priority and colour chosen in collectMarkers.
     */
    private record RadarMarker(TrackedPokemon pokemon, class_243 position, double distance, int priority, int color,
                               boolean pulsing)
    {
        public TrackedPokemon getPokemon()
        {
            return pokemon;
        }

        public class_243 getPosition()
        {
            return position;
        }

        public double getDistance()
        {
            return distance;
        }

        public int getPriority()
        {
            return priority;
        }

        public int getColor()
        {
            return color;
        }

        public boolean isPulsing()
        {
            return pulsing;
        }
    }

    /**
     * A marker's screen pixel, plus the vertical difference in blocks that drawMarker uses for the
     * height arrow.
     */
    private record ScreenPoint(int screenX, int screenY, double heightDelta)
    {
        public int x()
        {
            return screenX;
        }

        public int y()
        {
            return screenY;
        }

        public double getHeightDelta()
        {
            return heightDelta;
        }
    }

    /**
     * The youngest pulsing marker's age and colour, passed from renderRadar's loop to
     * drawRadarFrame.
     */
    private record PulseAlert(long age, int color)
    {
        public long getAge()
        {
            return age;
        }

        public int getColor()
        {
            return color;
        }
    }
}
