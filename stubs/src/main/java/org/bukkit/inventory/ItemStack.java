// Stand-in for the Paper API: a stack of items with its meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

/**
 * A material, an amount and an {@link ItemMeta}, which is copied in and out.
 */
public class ItemStack implements Cloneable {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type   = type;
        this.amount = amount;
    }

    public Material getType()           { return type; }
    public int getAmount()              { return amount; }
    public void setAmount(int amount)   { this.amount = amount; }
    public boolean hasItemMeta()        { return meta != null; }

    /** @return a copy of the meta; changes reach the item only through {@link #setItemMeta} */
    public ItemMeta getItemMeta() {
        return meta != null ? meta.clone() : new StandInItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta != null ? meta.clone() : null;
        return true;
    }

    /** @return whether the other stack is of the same material and meta, whatever its amount */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(other.meta, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }
}
