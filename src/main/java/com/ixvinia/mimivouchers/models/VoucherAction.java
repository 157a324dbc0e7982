package com.ixvinia.mimivouchers.models;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Represents a single action to be executed when a voucher is activated.
 * 
 * An action consists of a command type (whether it runs as console or player),
 * the command to execute, and a chance factor for probabilistic execution.
 */
public final class VoucherAction {
    /**
     * The types of actions that can be executed when a voucher is used.
     * 
     * <ul>
     *   <li>{@link #CONSOLE} - Execute the command as the console</li>
     *   <li>{@link #PLAYER} - Execute the command as the player who activated the voucher</li>
     * </ul>
     */
    public enum ActionType {
        /** Execute the command as the console */
        CONSOLE, 
        /** Execute the command as the player who activated the voucher */
        PLAYER
    }

    private final ActionType type;
    private final String command;
    private final double chance;

    public VoucherAction(ActionType type, String command, double chance) {
        this.type = type;
        this.command = command;
        // Clamps to [0, 100], so 150 becomes 100 and -5 becomes 0. NaN passes both Math calls
        // unchanged and then never executes, because every comparison with it is false.
        this.chance = Math.max(0.0, Math.min(100.0, chance));
    }

    /** Returns the action type (CONSOLE or PLAYER). */
    public ActionType getType() {
        return type;
    }

    /** Returns the command string to execute. */
    public String getCommand() {
        return command;
    }

    /** Returns the chance percentage [0.0, 100.0]. */
    public double getChance() {
        return chance;
    }

    /** Returns true if this action should execute based on its chance. */
    public boolean shouldExecute() {
        // Values at the bounds skip the random draw entirely.
        if (chance >= 100.0) return true;
        if (chance <= 0.0) return false;
        // nextDouble(100.0) is uniform in [0, 100), so a chance of 25 succeeds about a quarter of
        // the time.
        return ThreadLocalRandom.current().nextDouble(100.0) < chance;
    }
}
