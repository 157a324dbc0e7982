// Stand-in for the Paper server: the meta of every item, a head's included.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Holds an item's meta; two metas with the same content are equal, so their stacks merge.
 */
public final class StandInItemMeta implements SkullMeta {

    private Component displayName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Integer customModelData;
    private StandInDataContainer data = new StandInDataContainer();
    private PlayerProfile profile;

    @Override
    public Component displayName()                    { return displayName; }
    @Override
    public void displayName(Component displayName)    { this.displayName = displayName; }
    @Override
    public List<Component> lore()                     { return lore != null ? new ArrayList<>(lore) : null; }
    @Override
    public void lore(List<Component> lore)            { this.lore = lore != null ? new ArrayList<>(lore) : null; }
    @Override
    public Map<Enchantment, Integer> getEnchants()    { return Map.copyOf(enchants); }
    @Override
    public Set<ItemFlag> getItemFlags()               { return Set.copyOf(flags); }
    @Override
    public void setCustomModelData(Integer data)      { this.customModelData = data; }
    /**
     * Gives 0 when none is set, where Bukkit throws an IllegalStateException.
     */
    @Override
    public int getCustomModelData()                   { return customModelData != null ? customModelData : 0; }
    @Override
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    @Override
    public void setPlayerProfile(PlayerProfile profile) { this.profile = profile; }
    @Override
    public PlayerProfile getPlayerProfile()           { return profile; }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Stores any level and ignores the restriction flag; without that flag, Bukkit refuses a
        // level outside the enchantment's range and returns false.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private List<Object> content() {
        return Arrays.asList(displayName, lore, enchants, flags, customModelData, data, profile);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInItemMeta m && m.content().equals(content());
    }

    @Override
    public int hashCode() {
        return content().hashCode();
    }
}
