package com.ixvinia.mimivouchers.utils;

import com.ixvinia.mimivouchers.MimiVouchers;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Turns message text into Components: {@code &} colour codes, {@code {key}} values and
 * PlaceholderAPI placeholders.
 */
public final class ColorUtils {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private ColorUtils() {}

    /**
     * @param text text with {@code &} colour and format codes
     * @return the text with the codes turned into formatting
     */
    public static Component colorize(String text) {
        return LEGACY.deserialize(text);
    }

    /**
     * @param text text with {@code &} colour and format codes
     * @return the text without the codes
     */
    public static String strip(String text) {
        return PlainTextComponentSerializer.plainText().serialize(colorize(text));
    }

    /**
     * Replaces each {@code {key}} with its value.
     *
     * @param text         the text holding {@code {key}} placeholders
     * @param replacements alternating key and value
     */
    public static String replacePlaceholders(String text, String... replacements) {
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace("{" + replacements[i] + "}", replacements[i + 1]);
        }
        return text;
    }

    /**
     * Fills PlaceholderAPI's placeholders for the player when settings.placeholderapi is on and
     * PlaceholderAPI is enabled; otherwise, and for a null player, the text stays as it is.
     */
    public static String parsePlaceholders(Player player, String text) {
        if (player == null
                || !MimiVouchers.getInstance().getConfigManager().isPlaceholderAPIEnabled()
                || !Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return text;
        }
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    /**
     * @return the text with the player's placeholders filled, then colourized
     */
    public static Component process(Player player, String text) {
        return colorize(parsePlaceholders(player, text));
    }
}
