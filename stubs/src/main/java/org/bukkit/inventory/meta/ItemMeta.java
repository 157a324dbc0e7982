// Stand-in for the Paper API: an item's name, lore, enchantments, flags and data.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * The data of an item beyond its material and amount.
 */
public interface ItemMeta extends Cloneable {

    Component displayName();

    void displayName(Component displayName);

    List<Component> lore();

    void lore(List<Component> lore);

    /** Adds the enchantment; with ignoreLevelRestriction any level is taken. */
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    Map<Enchantment, Integer> getEnchants();

    void addItemFlags(ItemFlag... flags);

    Set<ItemFlag> getItemFlags();

    void setCustomModelData(Integer data);

    int getCustomModelData();

    PersistentDataContainer getPersistentDataContainer();

    ItemMeta clone();
}
