package com.ixvinia.mimivouchers.utils;

import com.ixvinia.mimivouchers.models.Voucher;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Builds Bukkit ItemStacks from Voucher definitions.
 * Embeds the voucher ID into the PersistentDataContainer for reliable identification.
 */
public final class ItemBuilder {

    /**
     * Existing items are found by these key names, under the plugin's namespace. Renaming a key,
     * or passing a different plugin, leaves items already handed out unrecognised.
     */
    public static final String PDC_KEY = "voucher_id";
    public static final String PDC_UUID_KEY = "voucher_uuid";

    private ItemBuilder() {}

    /**
     * Builds the vanilla item for a voucher definition.
     *
     * @param voucher The voucher definition.
     * @param plugin The MiMiVouchers plugin instance (needed for PDC NamespacedKey).
     * @return The configured ItemStack.
     */
    public static ItemStack buildVoucherItem(Voucher voucher, JavaPlugin plugin) {
        return buildVoucherItem(voucher, null, plugin);
    }

    /**
     * Builds the vanilla item for a voucher definition, optionally
     * resolving placeholders for the given player.
     *
     * @param voucher The voucher definition.
     * @param player  The player to resolve placeholders for (may be null).
     * @param plugin  The MiMiVouchers plugin instance.
     * @return The configured ItemStack.
     */
    public static ItemStack buildVoucherItem(Voucher voucher, Player player, JavaPlugin plugin) {
        ItemStack item = buildBaseItem(voucher, plugin);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        // Display Name
        String rawName = voucher.getDisplayName();
        // Placeholders are only resolved when a player is given. With null, tokens such as
        // %player% stay in the text literally.
        if (player != null) {
            rawName = rawName
                    .replace("%player_name%", player.getName())
                    .replace("%player%", player.getName());
            rawName = ColorUtils.parsePlaceholders(player, rawName);
        }

        // Minecraft renders custom names and lore in italics by default, so italic is switched off
        // explicitly.
        Component displayName = ColorUtils.colorize(rawName).decoration(TextDecoration.ITALIC, false);
        meta.displayName(displayName);

        // Lore
        List<Component> lore = new ArrayList<>();
        for (String line : voucher.getLore()) {
            String processedLine = line;
            if (player != null) {
                processedLine = processedLine
                        .replace("%player_name%", player.getName())
                        .replace("%player%", player.getName());
                processedLine = ColorUtils.parsePlaceholders(player, processedLine);
            }
            lore.add(ColorUtils.colorize(processedLine).decoration(TextDecoration.ITALIC, false));
        }
        meta.lore(lore);

        // Enchantment Glow
        if (voucher.isEnchantmentGlow()) {
            // The enchantment exists only to make the item glow and is hidden by HIDE_ENCHANTS.
            // The true flag lets it be added regardless of the usual level restrictions.
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        // Custom Model Data
        if (voucher.getCustomModelData() != 0) {
            // Zero counts as unset, matching the default in Voucher.
            meta.setCustomModelData(voucher.getCustomModelData());
        }

        // Hide all default metadata
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ADDITIONAL_TOOLTIP);

        // Embed voucher type ID in PDC — marks the type
        NamespacedKey key = new NamespacedKey(plugin, PDC_KEY);
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, voucher.getId());

        // Embed a unique UUID in non-stackable vouchers so each copy is distinct
        if (!voucher.isStackable()) {
            NamespacedKey uuidKey = new NamespacedKey(plugin, PDC_UUID_KEY);
            // A fresh UUID on every build makes two copies of the same voucher differ in their
            // data, so they will not merge into one stack.
            meta.getPersistentDataContainer().set(uuidKey, PersistentDataType.STRING, UUID.randomUUID().toString());
        }

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds the base item, either as a vanilla material or a custom Player Head.
     */
    private static ItemStack buildBaseItem(Voucher voucher, JavaPlugin plugin) {
        // Upper-casing makes the config value case-insensitive, and a null material is treated as
        // PAPER.
        String materialName = voucher.getMaterial() != null
                ? voucher.getMaterial().toUpperCase()
                : "PAPER";

        // Heads take a separate path so the texture can be applied. A null texture still gives a
        // plain PLAYER_HEAD.
        if ("PLAYER_HEAD".equals(materialName)) {
            return HeadUtils.createHead(voucher.getTexture());
        }

        try {
            // valueOf throws IllegalArgumentException for a name that is not a Material constant,
            // which is handled just below.
            Material mat = Material.valueOf(materialName);
            return new ItemStack(mat);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Voucher '" + voucher.getId() + "' has unknown material '"
                    + materialName + "'. Defaulting to PAPER.");
            return new ItemStack(Material.PAPER);
        }
    }

    /**
     * Reads the voucher type ID from an item's PersistentDataContainer.
     *
     * @param item   The item to read.
     * @param plugin The MiMiVouchers plugin instance.
     * @return The voucher type ID string, or null if it's not a voucher.
     */
    public static String getVoucherId(ItemStack item, JavaPlugin plugin) {
        // Air, null and meta-less items are rejected early, so reading a plain item never creates
        // new meta.
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return null;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        NamespacedKey key = new NamespacedKey(plugin, PDC_KEY);
        // The result is null when the key is absent, which is how isVoucher distinguishes ordinary
        // items.
        return meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
    }

    /**
     * Checks whether an ItemStack is a MiMiVouchers voucher.
     *
     * @param item   The item to check.
     * @param plugin The MiMiVouchers plugin instance.
     * @return true if the item contains the voucher PDC tag.
     */
    public static boolean isVoucher(ItemStack item, JavaPlugin plugin) {
        return getVoucherId(item, plugin) != null;
    }
}
