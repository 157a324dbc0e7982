// Stand-in for the Paper server: a player's inventory.
package standin;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * 36 storage slots; the main hand is slot 0, and a stack holds up to 64.
 */
final class StandInInventory implements PlayerInventory {

    /**
     * Every item stacks to this cap here; Bukkit uses each item's own maximum stack size.
     */
    private static final int MAX_STACK = 64;

    private final ItemStack[] slots = new ItemStack[36];

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i])) {
                    int moved = Math.max(0, Math.min(MAX_STACK - slots[s].getAmount(), amount));
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (slots[s] == null) {
                    slots[s] = items[i].clone();
                    slots[s].setAmount(Math.min(MAX_STACK, amount));
                    amount -= slots[s].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /**
     * The main hand is fixed at slot 0; Bukkit uses the held hotbar slot.
     */
    @Override
    public ItemStack getItemInMainHand()            { return slots[0]; }
    @Override
    public void setItemInMainHand(ItemStack item)   { slots[0] = item; }
    @Override
    public ItemStack[] getStorageContents()         { return slots.clone(); }
}
