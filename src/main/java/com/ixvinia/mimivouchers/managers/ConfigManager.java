/*
 * Exposes typed settings from the plugin's main configuration. Each getter reads one key and falls
 * back to a fixed default when the key is absent. The constructor calls reload(), which stores the
 * configuration object the plugin returns. Every getter reads from that stored reference, so
 * reload() must run before any getter is used.
 */
package com.ixvinia.mimivouchers.managers;

import com.ixvinia.mimivouchers.MimiVouchers;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * ConfigManager — reads and exposes config.yml settings.
 */
public class ConfigManager {

    private final MimiVouchers plugin;
    private FileConfiguration config;

    public ConfigManager(MimiVouchers plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // Re-fetches the plugin's configuration object. Call this after the plugin reloads its
        // config so that the getters see the new values.
        this.config = plugin.getConfig();
    }

    // ========== Settings ==========

    public boolean isDebugMode() {
        return config.getBoolean("settings.debug", false);
    }

    public boolean shouldCheckInventorySpace() {
        return config.getBoolean("settings.check-inventory-space", true);
    }

    public int getMinFreeSlots() {
        return config.getInt("settings.min-free-slots", 1);
    }

    public int getConfirmationTimeout() {
        return config.getInt("settings.confirmation-timeout", 5);
    }

    /**
     * Checks if the config wants PAPI hooked, NOT whether it was actually found.
     */
    public boolean isPlaceholderAPIEnabled() {
        return config.getBoolean("settings.placeholderapi", true);
    }

    // ========== Mass Redeem ==========

    public boolean isMassRedeemEnabled() {
        return config.getBoolean("mass-redeem.enabled", true);
    }

    public int getMassRedeemMax() {
        return config.getInt("mass-redeem.max-per-redeem", 64);
    }

    // ========== Logging ==========

    public boolean isLogRedemptions() {
        return config.getBoolean("logging.log-redemptions", true);
    }

    public String getLogFormat() {
        // The default template uses {player}, {voucher}, {world}, {x}, {y} and {z}, and this
        // getter returns it without substituting them.
        return config.getString("logging.log-format",
            "[MimiVouchers] {player} redeemed '{voucher}' at {world} ({x}, {y}, {z})");
    }
}
