package com.ixvinia.mimivouchers.managers;

import com.ixvinia.mimivouchers.MimiVouchers;
import com.ixvinia.mimivouchers.utils.ColorUtils;

import java.io.File;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * MessageManager — self-contained message loader.
 *
 * When messages.yml is absent, the bundled plugin resource is copied
 * silently. No user-facing notice is printed.
 */
public class MessageManager {

    private final MimiVouchers plugin;
    private FileConfiguration messages;

    public MessageManager(MimiVouchers plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "messages.yml");

        // With replace set to false, the bundled default is copied only when the file is absent,
        // so existing edits are kept.
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }

        messages = YamlConfiguration.loadConfiguration(file);
    }

    // ========== Raw String Access ==========

    public String getRaw(String path) {
        // The prefix is substituted before the caller's replacements. A "{prefix}" arriving inside
        // a replacement value is not expanded by this step.
        String prefix = messages.getString("prefix", "&8[&eMimiVouchers&8] &r");
        // A missing key yields visible placeholder text instead of null, so callers always get a
        // string.
        String msg    = messages.getString(path, "&cMissing message: " + path);
        return msg.replace("{prefix}", prefix);
    }

    public String getRaw(String path, String... replacements) {
        // Replacements are alternating find/value pairs applied after the prefix substitution.
        return ColorUtils.replacePlaceholders(getRaw(path), replacements);
    }

    // ========== Component — No player context ==========

    /**
     * Gets a colorized Component WITHOUT PlaceholderAPI processing.
     * Use this in any context that has no player reference.
     *
     * @param path config-key of the message
     * @param replacements alternating find/value pairs ({placeholder}, value, ...)
     */
    public Component get(String path, String... replacements) {
        String raw = getRaw(path, replacements);
        return ColorUtils.colorize(raw);
    }

    // ========== Component — Player-facing ==========

    /**
     * Gets a player-facing Component processed for the given player.
     *
     * @param player     The player who will receive the message
     * @param path       config-key of the message
     * @param replacements alternating find/value pairs ({placeholder}, value, ...)
     */
    public Component get(Player player, String path, String... replacements) {
        String raw = getRaw(path, replacements);
        // Unlike get(path, ...), this path goes through ColorUtils.process with the player.
        return ColorUtils.process(player, raw);
    }

    // ========== Sending ==========

    /**
     * Sends a player-processed message to a player.
     */
    public void send(Player player, String path, String... replacements) {
        player.sendMessage(get(player, path, replacements));
    }

    /**
     * Sends a message to a CommandSender (Player or console).
     * Non-player senders are processed with a null player.
     */
    public void send(CommandSender sender, String path, String... replacements) {
        // Console and any other non-player sender pass a null player into the player-facing path.
        Player player = (sender instanceof Player p) ? p : null;
        sender.sendMessage(get(player, path, replacements));
    }

    // ========== Getters ==========

    public String getPrefix() {
        return messages.getString("prefix", "&8[&eMimiVouchers&8] &r");
    }

    public String getVersion() {
        // Comes from the plugin description, not from messages.yml.
        return plugin.getDescription().getVersion();
    }

    public List<String> getStringList(String path) {
        return messages.getStringList(path);
    }
}
