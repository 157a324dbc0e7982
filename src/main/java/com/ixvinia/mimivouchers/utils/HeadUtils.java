package com.ixvinia.mimivouchers.utils;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Utility class for creating custom player heads with custom textures.
 * Applies Mojang-format Base64 texture data to create custom head items.
 */
public final class HeadUtils {

    private HeadUtils() {}

    /**
     * Creates a PLAYER_HEAD ItemStack with the given Base64 texture applied.
     * The texture must be a valid Mojang-format Base64-encoded JSON string.
     *
     * @param base64Texture The raw Base64 string from the Mojang session server format.
     * @return A Player Head with the custom texture applied, or a plain head if the texture is null, blank or fails to apply.
     */
    public static ItemStack createHead(String base64Texture) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);

        // A null or blank texture returns a plain head without building any profile.
        if (base64Texture == null || base64Texture.isBlank()) {
            return head;
        }

        // Any failure, including a failed cast or a rejected property, is logged and yields the
        // plain head, so building the voucher item never fails because of a texture.
        try {
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            if (meta == null) return head;

            // Get a profile with a deterministic UUID (derived from the texture string),
            // so heads built from the same texture carry the same profile.
            UUID uuid = UUID.nameUUIDFromBytes(base64Texture.getBytes(StandardCharsets.UTF_8));
            // The null name leaves the profile identified by the UUID alone.
            PlayerProfile profile = Bukkit.createProfile(uuid, null);

            // The Mojang texture format uses base64 encoded JSON.
            profile.setProperty(new ProfileProperty("textures", base64Texture));

            meta.setPlayerProfile(profile);
            // getItemMeta hands back a copy, so the changes only reach the item once the meta is
            // set back.
            head.setItemMeta(meta);

        } catch (Exception e) {
            Bukkit.getLogger().log(Level.WARNING,
                    "[MimiVouchers] Failed to apply custom head texture. Using plain player head.", e);
        }

        return head;
    }
}
