package com.ixvinia.mimivouchers.commands;

import com.ixvinia.mimivouchers.MimiVouchers;
import com.ixvinia.mimivouchers.managers.MessageManager;
import com.ixvinia.mimivouchers.managers.VoucherManager;
import com.ixvinia.mimivouchers.models.Voucher;
import com.ixvinia.mimivouchers.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles all {@code /mimivoucher} subcommands.
 *
 * <h3>Subcommands</h3>
 * <ul>
 *   <li>{@code /mv help}              — display help (always available)</li>
 *   <li>{@code /mv give <p> <id> [n]} — give voucher items (admin)</li>
 *   <li>{@code /mv reload}            — reload config and vouchers (admin)</li>
 *   <li>{@code /mv list}              — list all registered voucher IDs (admin)</li>
 *   <li>{@code /mv info <id>}         — show a voucher's details (admin)</li>
 * </ul>
 */
public class VoucherCommand implements CommandExecutor, TabCompleter {

    /** Top-level subcommand labels used for tab completion. */
    private static final List<String> SUBCOMMANDS = List.of(
            "give", "list", "info", "reload", "help"
    );

    private final MimiVouchers    plugin;
    private final MessageManager  messageManager;
    private final VoucherManager  voucherManager;

    /**
     * @param plugin singleton reference
     */
    public VoucherCommand(MimiVouchers plugin) {
        this.plugin         = plugin;
        // Captured once here. The references stay valid across /mv reload because
        // MimiVouchers.reload() reloads these same manager objects rather than replacing them.
        this.messageManager = plugin.getMessageManager();
        this.voucherManager = plugin.getVoucherManager();
    }

    // ══════════════════════════════════════════════════════════════════════════
    // COMMAND DISPATCH
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public boolean onCommand(
            CommandSender sender,
            Command command,
            String label,
            String[] args) {

        // Default to help when no subcommand is provided
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            // Help needs no permission, and an empty argument list falls through to it.
            sendHelp(sender);
            return true;
        }

        // Subcommand names are matched ignoring case.
        switch (args[0].toLowerCase()) {
            case "give"   -> handleGive(sender, args);
            case "reload" -> handleReload(sender);
            case "list"   -> handleList(sender);
            case "info"   -> handleInfo(sender, args);
            default       -> messageManager.send(sender, "general.unknown-command");
        }
        // Always true, so Bukkit never prints the usage line from plugin.yml. Errors are reported
        // through messages instead.
        return true;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // /mv give <player> <id> [amount]
    // ══════════════════════════════════════════════════════════════════════════

    private void handleGive(CommandSender sender, String[] args) {
        // Each subcommand checks its own node: give needs mimivouchers.give, reload needs
        // mimivouchers.reload, and list and info need mimivouchers.admin.
        if (!sender.hasPermission("mimivouchers.give")) {
            messageManager.send(sender, "general.no-command-permission");
            return;
        }

        // Validate: /mv give <player> <id> [amount]  → minimum 3 args
        if (args.length < 3) {
            messageManager.send(sender, "admin.invalid-usage",
                    "usage", "/mv give <player> <id> [amount]");
            return;
        }

        // Resolve the target player
        Player target = Bukkit.getPlayer(args[1]);
        // getPlayer finds only online players, so an offline name stops here.
        if (target == null) {
            messageManager.send(sender, "admin.player-not-found",
                    "player", args[1]);
            return;
        }

        // Resolve the voucher
        String voucherId = args[2];
        Voucher voucher  = voucherManager.getVoucher(voucherId);
        if (voucher == null) {
            messageManager.send(sender, "admin.voucher-not-found",
                    "voucher", voucherId);
            return;
        }

        // Parse optional amount (default: 1)
        int amount = 1;
        if (args.length >= 4) {
            try {
                amount = Integer.parseInt(args[3]);
                // The accepted range is 1 to 64. Values too large for an int land in the
                // NumberFormatException branch with the plain usage hint.
                if (amount < 1 || amount > 64) {
                    messageManager.send(sender, "admin.invalid-usage",
                            "usage", "/mv give <player> <id> [1-64]");
                    return;
                }
            } catch (NumberFormatException e) {
                messageManager.send(sender, "admin.invalid-usage",
                        "usage", "/mv give <player> <id> [amount]");
                return;
            }
        }

        // Build and give the item(s)
        ItemStack item = voucherManager.createVoucherItem(voucherId, target, amount);
        // Item creation can still fail after the lookup above, and it is reported with the same
        // not-found message.
        if (item == null) {
            messageManager.send(sender, "admin.voucher-not-found", "voucher", voucherId);
            return;
        }

        // Add to inventory; drop excess on the ground if inventory is full
        Map<Integer, ItemStack> leftover = target.getInventory().addItem(item);
        // addItem returns the stacks that did not fit. They are dropped at the player's feet so
        // nothing is lost.
        for (ItemStack drop : leftover.values()) {
            target.getWorld().dropItemNaturally(target.getLocation(), drop);
        }

        // Colour codes are stripped from the display name so it takes the message's own
        // formatting.
        messageManager.send(sender, "admin.give-success",
                "amount",  String.valueOf(amount),
                "voucher", ColorUtils.strip(voucher.getDisplayName()),
                "player",  target.getName());

        plugin.getLogger().info("[MimiVouchers] " + sender.getName()
                + " gave " + amount + "x " + voucherId
                + " to " + target.getName());
    }

    // ══════════════════════════════════════════════════════════════════════════
    // /mv reload
    // ══════════════════════════════════════════════════════════════════════════

    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("mimivouchers.reload")) {
            messageManager.send(sender, "general.no-command-permission");
            return;
        }
        // The reload runs synchronously within this call, so the sender sees the start message,
        // then the success message once every manager has reloaded.
        messageManager.send(sender, "general.plugin-reloading");
        plugin.reload();
        messageManager.send(sender, "general.reload-success");
    }

    // ══════════════════════════════════════════════════════════════════════════
    // /mv list
    // ══════════════════════════════════════════════════════════════════════════

    private void handleList(CommandSender sender) {
        if (!sender.hasPermission("mimivouchers.admin")) {
            messageManager.send(sender, "general.no-command-permission");
            return;
        }

        sender.sendMessage(messageManager.get("admin.list-header"));

        // With no vouchers registered, only the header is sent.
        for (Voucher v : voucherManager.getAllVouchers()) {
            String entry = messageManager.getRaw("admin.list-entry",
                    "id",   v.getId(),
                    "name", ColorUtils.strip(v.getDisplayName()));
            sender.sendMessage(ColorUtils.colorize(entry));
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // /mv info <id>
    // ══════════════════════════════════════════════════════════════════════════

    private void handleInfo(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mimivouchers.admin")) {
            messageManager.send(sender, "general.no-command-permission");
            return;
        }

        if (args.length < 2) {
            messageManager.send(sender, "admin.invalid-usage",
                    "usage", "/mv info <id>");
            return;
        }

        Voucher v = voucherManager.getVoucher(args[1]);
        if (v == null) {
            messageManager.send(sender, "admin.voucher-not-found",
                    "voucher", args[1]);
            return;
        }

        // Render each line individually from the message file
        sender.sendMessage(messageManager.get("admin.info-header", "id", v.getId()));
        sendInfoLine(sender, "admin.info-name",         "name", ColorUtils.strip(v.getDisplayName()));
        // Passes both the raw seconds and the formatted duration, so the message text can show
        // either.
        sendInfoLine(sender, "admin.info-cooldown",     "cooldown", String.valueOf(v.getCooldownSeconds()), "formatted", plugin.getCooldownManager().formatDuration(v.getCooldownSeconds()));
        // When the permission check is off, the literal &anone is shown, and sendInfoLine
        // colorizes it.
        sendInfoLine(sender, "admin.info-permission",   "permission", v.isPermissionEnabled() ? v.getPermissionNode() : "&anone");
        sendInfoLine(sender, "admin.info-confirmation", "confirmation", String.valueOf(v.isRequireConfirmation()));
        sendInfoLine(sender, "admin.info-actions",      "count", String.valueOf(v.getActions().size()));
        sendInfoLine(sender, "admin.info-glow",         "glow", String.valueOf(v.isEnchantmentGlow()));
    }

    /**
     * Helper to send one formatted info line from messages.yml.
     *
     * @param sender      recipient
     * @param path        {@code admin.info-*} path
     * @param replacements alternating key-value pairs
     */
    private void sendInfoLine(CommandSender sender, String path, String... replacements) {
        // Replacements alternate key then value, e.g. "count", "3".
        String raw = messageManager.getRaw(path, replacements);
        sender.sendMessage(ColorUtils.colorize(raw));
    }

    // ══════════════════════════════════════════════════════════════════════════
    // HELP
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Sends the help message block to the sender.
     * All lines are sourced from {@code help.*} in messages.yml.
     *
     * @param sender who to send the help to
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ColorUtils.colorize(messageManager.getRaw("help.header")));

        String title = messageManager.getRaw("help.title",
                "version", plugin.getDescription().getVersion());
        sender.sendMessage(ColorUtils.colorize(title));

        sender.sendMessage(ColorUtils.colorize(messageManager.getRaw("help.separator")));

        for (String entry : messageManager.getStringList("help.entries")) {
            sender.sendMessage(ColorUtils.colorize(entry));
        }

        sender.sendMessage(ColorUtils.colorize(messageManager.getRaw("help.footer")));
    }

    // ══════════════════════════════════════════════════════════════════════════
    // TAB COMPLETION
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public List<String> onTabComplete(
            CommandSender sender,
            Command command,
            String label,
            String[] args) {

        // While the first word is typed, including when it is still empty, every matching
        // subcommand is offered.
        if (args.length == 1) {
            // First argument — complete subcommand
            return filterStartsWith(SUBCOMMANDS, args[0]);
        }

        return switch (args[0].toLowerCase()) {
            // /mv give <player> <id> [amount]
            case "give" -> {
                if (args.length == 2) {
                    // Online player names
                    List<String> players = Bukkit.getOnlinePlayers().stream()
                            .map(Player::getName)
                            .toList();
                    yield filterStartsWith(players, args[1]);
                }
                // Voucher IDs are copied into an ArrayList to fit filterStartsWith, which takes a
                // List.
                if (args.length == 3) {
                    // Registered voucher IDs
                    yield filterStartsWith(
                            new ArrayList<>(voucherManager.getVoucherIds()), args[2]);
                }
                if (args.length == 4) {
                    // Common quantities
                    yield filterStartsWith(List.of("1", "8", "16", "32", "64"), args[3]);
                }
                // Arguments past the amount get no suggestions.
                yield Collections.emptyList();
            }

            // /mv info <id>
            case "info" -> {
                if (args.length == 2) {
                    yield filterStartsWith(
                            new ArrayList<>(voucherManager.getVoucherIds()), args[1]);
                }
                yield Collections.emptyList();
            }

            // Other subcommands take no further completions
            default -> Collections.emptyList();
        };
    }

    /**
     * Filters a list of candidate strings to those starting with the given
     * case-insensitive prefix, sorted, suitable for use as tab-completion results.
     *
     * @param options candidates to filter
     * @param prefix  what the player has typed so far
     * @return filtered completions (never null)
     */
    private List<String> filterStartsWith(List<String> options, String prefix) {
        // Matching ignores case but returns candidates in their own case, sorted. An empty prefix
        // matches everything.
        String lowerPrefix = prefix.toLowerCase();
        return options.stream()
                .filter(s -> s.toLowerCase().startsWith(lowerPrefix))
                .sorted()
                .collect(Collectors.toList());
    }
}
