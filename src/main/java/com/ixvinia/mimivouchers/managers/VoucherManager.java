/*
 * Loads voucher definitions from every .yml file in the data folder's vouchers directory into an
 * insertion-ordered map keyed by voucher id, then builds item stacks from those definitions.
 * reload() clears the map and reads each file's top-level vouchers section. It hands each entry to
 * parseVoucher, which uses parseActions and parseEffect. An entry that throws is logged and
 * skipped while the rest still load. Lookups and the createVoucherItem overloads read only from
 * the map, so they see just what the last reload() registered.
 */
package com.ixvinia.mimivouchers.managers;

import com.ixvinia.mimivouchers.MimiVouchers;
import com.ixvinia.mimivouchers.models.Voucher;
import com.ixvinia.mimivouchers.models.VoucherAction;
import com.ixvinia.mimivouchers.models.VoucherEffect;
import com.ixvinia.mimivouchers.utils.ItemBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * VoucherManager — loads and manages all vouchers from the vouchers/ directory.
 */
public class VoucherManager {

    private final MimiVouchers plugin;
    /**
     * Keyed by voucher id across all files. LinkedHashMap keeps file-then-key order for
     * getAllVouchers and getVoucherIds. A duplicate id in a later file replaces the earlier
     * voucher but keeps the original position, and registeredVouchers counts both.
     */
    private final Map<String, Voucher> vouchers = new LinkedHashMap<>();

    public VoucherManager(MimiVouchers plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // Clearing first means a voucher deleted from disk disappears after reload, and the map
        // stays empty when no files are found.
        vouchers.clear();

        File folder = new File(plugin.getDataFolder(), "vouchers");
        if (!folder.exists() || !folder.isDirectory()) {
            // A path that exists as a plain file is not a directory, so mkdirs does not replace it
            // and listFiles below returns null, which the empty check handles.
            folder.mkdirs();
        }

        // The suffix match is case-sensitive, so names ending in .yaml or .YML are not read.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));

        if (files == null || files.length == 0) {
            plugin.getLogger().warning("[VoucherManager] No .yml files found in the 'vouchers' folder!");
            return;
        }

        int loadedFiles = 0;
        int registeredVouchers = 0;

        for (File file : files) {
            FileConfiguration config = YamlConfiguration.loadConfiguration(file);
            ConfigurationSection section = config.getConfigurationSection("vouchers");
            // Files without a vouchers section are skipped and not counted in loadedFiles.
            if (section == null) continue;

            loadedFiles++;

            for (String id : section.getKeys(false)) {
                ConfigurationSection s = section.getConfigurationSection(id);
                // An id whose value is a scalar rather than a section is skipped silently, without
                // the error log.
                if (s == null) continue;

                // Catching Exception lets one malformed voucher fail alone. For example, a missing
                // display-name logs "Reason: Missing display-name" and the next id still loads.
                try {
                    Voucher voucher = parseVoucher(id, s);
                    vouchers.put(id, voucher);
                    registeredVouchers++;
                } catch (Exception e) {
                    plugin.getLogger().severe("[ERROR] Failed to load voucher '" + id + "' in " + file.getName());
                    plugin.getLogger().severe("Reason: " + e.getMessage());
                }
            }
        }

        plugin.getLogger().info("Loaded " + loadedFiles + " voucher files.");
        plugin.getLogger().info("Registered " + registeredVouchers + " vouchers.");
    }

    // ========== YAML Parsing ==========

    private Voucher parseVoucher(String id, ConfigurationSection s) {
        // display-name is the only required key; every other key below falls back to a default.
        if (!s.contains("display-name")) {
            throw new IllegalArgumentException("Missing display-name");
        }

        String displayName = s.getString("display-name");
        String material = s.getString("material", "PAPER");
        String texture = s.getString("texture", "");
        int customModelData = s.getInt("custom-model-data", 0);
        List<String> lore = s.getStringList("lore");
        boolean glow = s.getBoolean("enchantment-glow", false);

        ConfigurationSection permSec = s.getConfigurationSection("permission");
        // Permission checking is on only when the section exists and its enabled flag is true. A
        // missing section gives disabled with an empty node.
        boolean permEnabled = permSec != null && permSec.getBoolean("enabled", false);
        String permNode = permSec != null ? permSec.getString("node", "") : "";

        long cooldown = s.getLong("cooldown", 0L);
        boolean confirmation = s.getBoolean("confirmation", false);
        String rewardType = s.getString("reward-type", "multiples");

        ConfigurationSection globalSec = s.getConfigurationSection("global-message");
        boolean globalEnabled = globalSec != null && globalSec.getBoolean("enabled", false);
        List<String> globalMessage = new ArrayList<>();
        // message may be a list or a single string. A single string becomes a one-element list,
        // and any other type leaves the list empty.
        if (globalSec != null) {
            if (globalSec.isList("message")) {
                globalMessage = globalSec.getStringList("message");
            } else if (globalSec.isString("message")) {
                globalMessage.add(globalSec.getString("message"));
            }
        }

        String privateMessage = s.getString("private-message", "");

        List<VoucherAction> actions = parseActions(id, s.getMapList("actions"));
        VoucherEffect effect = parseEffect(s.getConfigurationSection("effects"));

        boolean stackable = s.getBoolean("stackable", true);

        // With no requires-inventory-space section, the requirement stays disabled with 0 slots.
        boolean requiresInventorySpaceEnabled = false;
        int requiresInventorySpaceSlots = 0;
        ConfigurationSection invSec = s.getConfigurationSection("requires-inventory-space");
        if (invSec != null) {
            requiresInventorySpaceEnabled = invSec.getBoolean("enabled", false);
            requiresInventorySpaceSlots = invSec.getInt("slots", 0);
        }

        return new Voucher(
                id, displayName, material, texture, customModelData, lore, glow,
                permNode, permEnabled, cooldown, confirmation,
                globalMessage, globalEnabled, privateMessage,
                actions, effect, rewardType, stackable,
                requiresInventorySpaceEnabled, requiresInventorySpaceSlots
        );
    }

    private List<VoucherAction> parseActions(String voucherId, List<Map<?, ?>> rawActions) {
        List<VoucherAction> actions = new ArrayList<>();

        for (Map<?, ?> map : rawActions) {
            Object rawType = map.get("type");
            // A missing type defaults to console. Lowercasing makes PLAYER, Player and player all
            // match below, and any other value, such as op, becomes CONSOLE.
            String typeStr = (rawType != null ? String.valueOf(rawType) : "console").toLowerCase();

            Object rawCommand = map.get("command");
            String command = rawCommand != null ? String.valueOf(rawCommand) : "";

            // The chance defaults to 100, and only numeric YAML values override it, so a quoted
            // '50' leaves it at 100.
            double chance = 100;
            Object chanceObj = map.get("chance");
            if (chanceObj instanceof Number n) {
                chance = n.doubleValue();
            }

            // Skip actions with empty commands
            if (command.isBlank()) {
                plugin.getLogger().warning("[VoucherManager] Voucher '" + voucherId + "' has an action with an empty command. Skipping.");
                continue;
            }

            VoucherAction.ActionType type = "player".equals(typeStr)
                    ? VoucherAction.ActionType.PLAYER
                    : VoucherAction.ActionType.CONSOLE;

            actions.add(new VoucherAction(type, command, chance));
        }

        return actions;
    }

    private VoucherEffect parseEffect(ConfigurationSection effectSec) {
        // With no effects section the voucher gets a null effect rather than an empty one.
        // particle-count defaults to 30.
        if (effectSec == null) return null;

        List<String> sounds = effectSec.getStringList("sounds");
        List<String> particles = effectSec.getStringList("particles");
        int count = effectSec.getInt("particle-count", 30);

        return new VoucherEffect(sounds, particles, count);
    }

    // ========== Getters ==========

    public Voucher getVoucher(String id) {
        return vouchers.get(id);
    }

    public boolean hasVoucher(String id) {
        return vouchers.containsKey(id);
    }

    public Collection<Voucher> getAllVouchers() {
        // These are read-only views backed by the live map, so they reflect later reloads.
        return Collections.unmodifiableCollection(vouchers.values());
    }

    public Set<String> getVoucherIds() {
        return Collections.unmodifiableSet(vouchers.keySet());
    }

    // ========== Item Building ==========

    /**
     * Creates a single voucher item without player context.
     */
    public ItemStack createVoucherItem(String voucherId) {
        return createVoucherItem(voucherId, null);
    }

    /**
     * Creates a single voucher item for a specific player.
     *
     * @param voucherId The voucher identifier
     * @param target    The player this voucher will be used by (nullable)
     */
    public ItemStack createVoucherItem(String voucherId, Player target) {
        Voucher voucher = getVoucher(voucherId);
        // An unknown id yields null, which the amount overloads pass straight through.
        if (voucher == null) return null;
        return ItemBuilder.buildVoucherItem(voucher, target, plugin);
    }

    /**
     * Creates a voucher item with a specific quantity, without player context.
     */
    public ItemStack createVoucherItem(String voucherId, int amount) {
        return createVoucherItem(voucherId, null, amount);
    }

    /**
     * Creates a voucher item with a specific quantity and player context.
     *
     * @param voucherId The voucher identifier
     * @param target    The player this voucher will be used by (nullable)
     * @param amount    Quantity — clamped to [1, 64]
     */
    public ItemStack createVoucherItem(String voucherId, Player target, int amount) {
        ItemStack item = createVoucherItem(voucherId, target);
        if (item == null) return null;
        // Clamps the amount to 1..64. For example, 0 or -5 gives 1 and 100 gives 64.
        item.setAmount(Math.max(1, Math.min(64, amount)));
        return item;
    }
}
