package com.ixvinia.mimivouchers.managers;

import com.ixvinia.mimivouchers.MimiVouchers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * CooldownManager — in-memory cooldown map with YAML persistence.
 *
 * - Skips invalid UUID keys when loading cooldowns.yml
 * - Filters out already-expired entries while loading from disk
 * - removeCooldown() and clearAllCooldowns() for admin tooling
 * - getActiveCooldownCount() for diagnostics
 */
public class CooldownManager {

    private final MimiVouchers plugin;
    private final File cooldownFile;

    // playerUUID -> (voucherId -> expiry epoch millis)
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    public CooldownManager(MimiVouchers plugin) {
        this.plugin = plugin;
        this.cooldownFile = new File(plugin.getDataFolder(), "cooldowns.yml");
        // Loading reads plugin.getConfigManager() for the debug flag, so the ConfigManager must
        // exist before this constructor runs.
        loadCooldowns();
    }

    // ========== Persistence ==========

    public void loadCooldowns() {
        // Cleared first so a reload drops entries no longer on disk. A missing file or section
        // leaves the map empty.
        cooldowns.clear();
        if (!cooldownFile.exists()) return;

        FileConfiguration config = YamlConfiguration.loadConfiguration(cooldownFile);
        if (!config.isConfigurationSection("cooldowns")) return;

        long now = System.currentTimeMillis();

        for (String uuidStr : config.getConfigurationSection("cooldowns").getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(uuidStr);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("[CooldownManager] Skipping invalid UUID in cooldowns.yml: " + uuidStr);
                continue;
            }

            // A UUID key holding a scalar instead of a section is skipped.
            if (!config.isConfigurationSection("cooldowns." + uuidStr)) continue;

            Map<String, Long> playerCooldowns = new HashMap<>();
            for (String voucherId : config.getConfigurationSection("cooldowns." + uuidStr).getKeys(false)) {
                // A missing or non-numeric value reads as 0, which is never after now, so it is
                // dropped.
                long expiry = config.getLong("cooldowns." + uuidStr + "." + voucherId, 0L);
                // Only load entries that haven't expired yet
                if (expiry > now) {
                    playerCooldowns.put(voucherId, expiry);
                }
            }

            // Players whose entries all expired are not added. This keeps the rule that no inner
            // map is empty.
            if (!playerCooldowns.isEmpty()) {
                cooldowns.put(uuid, playerCooldowns);
            }
        }

        if (plugin.getConfigManager().isDebugMode()) {
            plugin.getLogger().info("[CooldownManager] Loaded cooldowns for " + cooldowns.size() + " player(s).");
        }
    }

    public void saveCooldowns() {
        // The file is rebuilt from scratch, so anything removed from memory also disappears from
        // disk. Expired entries still in memory are not written.
        FileConfiguration config = new YamlConfiguration();
        long now = System.currentTimeMillis();
        int saved = 0;

        for (Map.Entry<UUID, Map<String, Long>> playerEntry : cooldowns.entrySet()) {
            for (Map.Entry<String, Long> voucherEntry : playerEntry.getValue().entrySet()) {
                // Skip expired entries while writing to disk
                if (voucherEntry.getValue() > now) {
                    String path = "cooldowns." + playerEntry.getKey() + "." + voucherEntry.getKey();
                    config.set(path, voucherEntry.getValue());
                    saved++;
                }
            }
        }

        try {
            // The mkdirs result is ignored. If the folder cannot be created, save throws and the
            // error is logged below.
            plugin.getDataFolder().mkdirs();
            config.save(cooldownFile);
            if (plugin.getConfigManager().isDebugMode()) {
                plugin.getLogger().info("[CooldownManager] Saved " + saved + " cooldown entrie(s) to disk.");
            }
        } catch (IOException e) {
            plugin.getLogger().severe("[CooldownManager] Failed to save cooldowns.yml: " + e.getMessage());
        }
    }

    // ========== Cooldown Logic ==========

    /**
     * Sets a cooldown for a player on a specific voucher.
     *
     * @param playerUUID     The player's UUID
     * @param voucherId      The voucher identifier
     * @param durationSeconds Duration in seconds
     */
    public void setCooldown(UUID playerUUID, String voucherId, long durationSeconds) {
        // Expiry is now plus duration in millis, e.g. 90 s at time T gives T + 90000. A zero or
        // negative duration yields an expiry that isOnCooldown already treats as expired.
        cooldowns
            .computeIfAbsent(playerUUID, k -> new HashMap<>())
            .put(voucherId, System.currentTimeMillis() + (durationSeconds * 1000L));
    }

    public boolean isOnCooldown(UUID playerUUID, String voucherId) {
        Map<String, Long> playerCooldowns = cooldowns.get(playerUUID);
        if (playerCooldowns == null) return false;

        Long expiry = playerCooldowns.get(voucherId);
        if (expiry == null) return false;

        // An expiry exactly equal to now counts as expired. Expired entries are pruned lazily here
        // rather than by a timer.
        if (expiry <= System.currentTimeMillis()) {
            // Drop the expired entry, and the player's map once it is empty
            playerCooldowns.remove(voucherId);
            if (playerCooldowns.isEmpty()) cooldowns.remove(playerUUID);
            return false;
        }

        return true;
    }

    /**
     * Gets the remaining cooldown in seconds (0 if not on cooldown).
     */
    public long getRemainingSeconds(UUID playerUUID, String voucherId) {
        // isOnCooldown may prune the entry first, so it must run before the lookup. Integer
        // division truncates: 1999 ms left reports 1, and 999 ms reports 0 while still on
        // cooldown.
        if (!isOnCooldown(playerUUID, voucherId)) return 0;
        Long expiry = cooldowns.get(playerUUID).get(voucherId);
        if (expiry == null) return 0;
        return Math.max(0, (expiry - System.currentTimeMillis()) / 1000L);
    }

    /**
     * Formats seconds into a human-readable string like "1h 30m 45s".
     */
    public String formatDuration(long totalSeconds) {
        // Zero and negative inputs both give "0s".
        if (totalSeconds <= 0) return "0s";

        long days    =  totalSeconds / 86400;
        long hours   = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600)  / 60;
        long seconds =  totalSeconds % 60;

        // Inner zero units are kept once a larger unit shows. For example, 3605 gives "1h 0m 5s"
        // and 90061 gives "1d 1h 1m 1s".
        if (days > 0)    return days    + "d " + hours  + "h " + minutes + "m " + seconds + "s";
        if (hours > 0)   return hours   + "h "  + minutes + "m "  + seconds + "s";
        if (minutes > 0) return minutes + "m "  + seconds + "s";
        return seconds + "s";
    }

    // ========== Admin Utilities ==========

    /**
     * Removes a specific cooldown for a player.
     */
    public void removeCooldown(UUID playerUUID, String voucherId) {
        Map<String, Long> playerCooldowns = cooldowns.get(playerUUID);
        if (playerCooldowns != null) {
            playerCooldowns.remove(voucherId);
            // Drops the emptied player map, matching the pruning in isOnCooldown.
            if (playerCooldowns.isEmpty()) cooldowns.remove(playerUUID);
        }
    }

    /**
     * Clears all cooldowns for a player.
     */
    public void clearAllCooldowns(UUID playerUUID) {
        cooldowns.remove(playerUUID);
    }

    /**
     * Returns the number of currently active (non-expired) cooldown entries.
     */
    public int getActiveCooldownCount() {
        // Expired entries can linger until checked or reloaded, so they are filtered out here. The
        // current time is read per entry.
        return (int) cooldowns.values().stream()
            .flatMap(m -> m.values().stream())
            .filter(expiry -> expiry > System.currentTimeMillis())
            .count();
    }
}
