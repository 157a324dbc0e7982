package com.ixvinia.mimivouchers.models;

import java.util.Collections;
import java.util.List;

/**
 * Represents a single voucher definition.
 * All fields are immutable once constructed.
 */
public final class Voucher {

    // ─── Identity ───────────────────────────────────────────────────────────────
    /** Unique identifier — also stored in the item's persistent data to recognise the voucher. */
    private final String id;

    // ─── Appearance ─────────────────────────────────────────────────────────────
    private final String displayName;
    private final String material;
    private final String texture;          // base64 PlayerHead texture — null if not applicable
    private final int customModelData;
    private final List<String> lore;

    // ─── Item ────────────────────────────────────────────────────────────────────
    /** If true, a glowing enchantment effect is applied. */
    private final boolean enchantmentGlow;

    // ─── Restrictions ────────────────────────────────────────────────────────────
    private final String permissionNode;
    private final boolean permissionEnabled;

    /** Cooldown in seconds, never negative. */
    private final long cooldownSeconds;

    /** If true, the player must confirm before the voucher is used. */
    private final boolean requireConfirmation;

    /** Global broadcast message lines. */
    private final List<String> globalMessage;
    private final boolean globalMessageEnabled;

    /** Private message sent to the player upon activation. */
    private final String privateMessage;

    /** List of actions (types, commands, and chances) to execute. */
    private final List<VoucherAction> actions;
    
    /** Optional visual and sound effects. */
    private final VoucherEffect effect;

    /** How rewards scale; defaults to "multiples". */
    private final String rewardType;

    /** If true, multiple identical vouchers can be stacked in a single inventory slot. */
    private final boolean stackable;

    /** If true, the player must have enough free inventory slots to receive the output item(s). */
    private final boolean requiresInventorySpaceEnabled;

    /** The minimum number of free inventory slots the player must have. */
    private final int requiresInventorySpaceSlots;

    /** 
     * Constructs a new Voucher instance with all required properties.
     * 
     * @param id The unique identifier for the voucher
     * @param displayName The display name of the voucher item
     * @param material The Minecraft material type for the voucher
     * @param texture Base64 texture data for custom heads (null for regular items)
     * @param customModelData Custom model data value for resource pack compatibility
     * @param lore The lore (description) lines displayed on the voucher
     * @param enchantmentGlow Whether the voucher item should have an enchantment glow effect
     * @param permissionNode The permission node required to use this voucher (null becomes an empty string)
     * @param permissionEnabled Whether permission checking is enabled for this voucher
     * @param cooldownSeconds The cooldown period in seconds (negative values become 0)
     * @param requireConfirmation Whether a confirmation is required before use
     * @param globalMessage List of messages broadcast to all players upon activation
     * @param globalMessageEnabled Whether global messages are enabled for this voucher
     * @param privateMessage Message sent privately to the player using this voucher
     * @param actions List of actions to execute when the voucher is activated
     * @param effect Visual and sound effects configuration for the voucher
     * @param rewardType Type of reward scaling (null becomes "multiples")
     * @param stackable Whether multiple identical vouchers can stack in one inventory slot
     * @param requiresInventorySpaceEnabled Whether inventory space validation is enabled
     * @param requiresInventorySpaceSlots The minimum number of free slots required
     */
    public Voucher(
            String id,
            String displayName,
            String material,
            String texture,
            int customModelData,
            List<String> lore,
            boolean enchantmentGlow,
            String permissionNode,
            boolean permissionEnabled,
            long cooldownSeconds,
            boolean requireConfirmation,
            List<String> globalMessage,
            boolean globalMessageEnabled,
            String privateMessage,
            List<VoucherAction> actions,
            VoucherEffect effect,
            String rewardType,
            boolean stackable,
            boolean requiresInventorySpaceEnabled,
            int requiresInventorySpaceSlots
    ) {
        // The id is written into each built item's data container by ItemBuilder, and that is how
        // an item is later recognised as this voucher.
        this.id                   = id;
        this.displayName          = displayName;
        // Stored as written. ItemBuilder upper-cases it and falls back to PAPER for a null or
        // unknown name.
        this.material             = material;
        this.texture              = texture;
        // A value of 0 means none, because ItemBuilder only sets custom model data when this is
        // non-zero.
        this.customModelData      = customModelData;
        // Lore must not be null, since unmodifiableList throws NullPointerException on null. It
        // wraps the caller's list rather than copying it, so later changes to that list show
        // through here.
        this.lore                 = Collections.unmodifiableList(lore);
        this.enchantmentGlow      = enchantmentGlow;
        // Null becomes an empty string, so getPermissionNode never returns null. Whether the node
        // is checked at all depends on permissionEnabled.
        this.permissionNode       = permissionNode != null ? permissionNode : "";
        this.permissionEnabled    = permissionEnabled;
        // A negative cooldown is clamped to zero, for example -30 becomes 0.
        this.cooldownSeconds      = Math.max(0L, cooldownSeconds);
        this.requireConfirmation  = requireConfirmation;
        // Unlike lore and actions, a null broadcast list is accepted and becomes an empty list.
        this.globalMessage        = globalMessage != null ? Collections.unmodifiableList(globalMessage) : Collections.emptyList();
        this.globalMessageEnabled = globalMessageEnabled;
        // Never null after construction, so a missing message becomes an empty string.
        this.privateMessage       = privateMessage != null ? privateMessage : "";
        // Actions must not be null; the list is wrapped, not copied.
        this.actions              = Collections.unmodifiableList(actions);
        // Stored as given with no null substitution, unlike the string and list fields above.
        this.effect               = effect;
        // A null reward type falls back to "multiples", so getRewardType never returns null.
        this.rewardType           = rewardType != null ? rewardType : "multiples";
        // When this is false, ItemBuilder stamps each built copy with a random UUID so copies do
        // not stack.
        this.stackable            = stackable;
        this.requiresInventorySpaceEnabled = requiresInventorySpaceEnabled;
        // Negative slot counts are clamped to zero, for example -2 becomes 0.
        this.requiresInventorySpaceSlots    = Math.max(0, requiresInventorySpaceSlots);
    }

    // ─── Getters ─────────────────────────────────────────────────────────────────

    /** @return The unique identifier for this voucher */
    public String getId()                       { return id; }
    /** @return The display name of the voucher item shown in-game */
    public String getDisplayName()              { return displayName; }
    /** @return The Minecraft material type for this voucher */
    public String getMaterial()                 { return material; }
    /** @return The Base64 texture data for custom heads, or null if using regular items */
    public String getTexture()                  { return texture; }
    /** @return The custom model data value for resource pack compatibility */
    public int getCustomModelData()             { return customModelData; }
    /** @return The unmodifiable list of lore lines displayed on the voucher item */
    public List<String> getLore()               { return lore; }
    /** @return true if the voucher item should have an enchantment glow effect */
    public boolean isEnchantmentGlow()          { return enchantmentGlow; }
    /** @return The permission node required to use this voucher (may be empty) */
    public String getPermissionNode()           { return permissionNode; }
    /** @return true if permission checking is enabled for this voucher */
    public boolean isPermissionEnabled()        { return permissionEnabled; }
    /** @return The cooldown period in seconds between voucher uses (never negative) */
    public long getCooldownSeconds()            { return cooldownSeconds; }
    /** @return true if a confirmation is required before using this voucher */
    public boolean isRequireConfirmation()      { return requireConfirmation; }
    /** @return The unmodifiable list of global broadcast messages */
    public List<String> getGlobalMessage()      { return globalMessage; }
    /** @return true if global messages are enabled for this voucher */
    public boolean isGlobalMessageEnabled()     { return globalMessageEnabled; }
    /** @return The private message sent to the player using this voucher */
    public String getPrivateMessage()           { return privateMessage; }
    /** @return The unmodifiable list of actions configured to execute on activation */
    public List<VoucherAction> getActions()     { return actions; }
    /** @return The visual and sound effects configuration for this voucher */
    public VoucherEffect getEffect()            { return effect; }
    /** @return The reward type; "multiples" if none was given */
    public String getRewardType()               { return rewardType; }
    /** @return true if multiple identical vouchers can be stacked in a single inventory slot */
    public boolean isStackable()                { return stackable; }
    /** @return true if inventory space validation is enabled for the voucher's output */
    public boolean isRequiresInventorySpaceEnabled() { return requiresInventorySpaceEnabled; }
    /** @return The minimum number of free inventory slots required to use the voucher */
    public int getRequiresInventorySpaceSlots() { return requiresInventorySpaceSlots; }
}
