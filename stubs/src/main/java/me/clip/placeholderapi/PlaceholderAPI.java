// Stand-in for PlaceholderAPI: only the one member that MimiVouchers calls.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

/**
 * Fills placeholders for a player; the stand-in knows {@code %player_name%} alone.
 */
public final class PlaceholderAPI {

    private PlaceholderAPI() {}

    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
