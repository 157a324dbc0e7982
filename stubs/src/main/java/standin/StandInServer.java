// Stand-in for the Paper server: a console program that loads plugins and plays the host.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * The stand-in server. Started as a program, it loads the plugin jars named on its command line,
 * with their data folders under {@code plugins/} of the folder it runs in, and reads console
 * lines from standard input (see {@link #handle(String)}); everything shown is printed as plain
 * text. PlaceholderAPI counts as an enabled plugin.
 */
public final class StandInServer implements Server {

    private final File root;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInScheduler scheduler;
    private final StandInPluginManager pluginManager;
    private final World world = new StandInWorld(this, "world");
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public String getName()                         { return "CONSOLE"; }
        @Override
        public boolean hasPermission(String permission) { return true; }
        @Override
        public void sendMessage(Component message)      { print(plain(message)); }
    };

    /**
     * @param root the folder the server runs in
     * @param out  where everything shown is printed
     */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out  = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage()
                        + (record.getThrown() != null ? " - " + record.getThrown() : ""));
            }

            @Override
            public void flush() { }

            @Override
            public void close() { }
        });
        scheduler = new StandInScheduler(logger);
        pluginManager = new StandInPluginManager(logger);
        pluginManager.enabled.add("PlaceholderAPI");
        Bukkit.setServer(this);
    }

    /** Prints one line of output. */
    void print(String line) {
        synchronized (out) {
            out.println(line);
        }
    }

    static String plain(Component message) {
        return PlainTextComponentSerializer.plainText().serialize(message);
    }

    // ========== Plugins ==========

    /**
     * Loads the plugin whose plugin.yml the loader finds, registers its commands and enables it.
     */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPluginLoader.loadPlugin(this, loader, new File(root, "plugins"));
        plugin.getDescription().getCommands().forEach((name, keys) -> {
            Object aliases = keys != null ? keys.getOrDefault("aliases", List.of()) : List.of();
            List<String> names = aliases instanceof List<?> list ? list.stream().map(String::valueOf).toList()
                    : List.of(String.valueOf(aliases));
            Object usage = keys != null ? keys.get("usage") : null;
            PluginCommand command = new PluginCommand(name, names, usage != null ? usage.toString() : "", plugin);
            // Commands get only their bare name and aliases here; Paper also registers each under
            // the plugin name as a prefix, so a label like plugin:command works there and not
            // here.
            commands.put(name.toLowerCase(), command);
            names.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), command));
        });
        plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        plugins.add(plugin);
        // No PluginEnableEvent is fired, unlike Paper, which fires one once onEnable returns.
        pluginManager.enabled.add(plugin.getName());
        try {
            plugin.onEnable();
        } catch (RuntimeException | LinkageError e) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            disable(plugin);
        }
        return plugin;
    }

    private void disable(JavaPlugin plugin) {
        // No PluginDisableEvent is fired, unlike Paper.
        plugin.getLogger().info("Disabling " + plugin.getName());
        try {
            plugin.onDisable();
        } catch (RuntimeException | LinkageError e) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
        }
        scheduler.cancelTasks(plugin);
        pluginManager.disable(plugin);
        commands.values().removeIf(c -> c.getPlugin() == plugin);
        plugins.remove(plugin);
    }

    /** Disables every plugin, last loaded first, and ends the timers. */
    public void stop() {
        while (!plugins.isEmpty()) disable(plugins.get(plugins.size() - 1));
        scheduler.shutdown();
    }

    /** Runs the main-thread tasks that are due. */
    public void tick() {
        scheduler.tick();
    }

    // ========== Console lines ==========

    /**
     * Handles one console line on the calling (main) thread: a console command, or one of
     * {@code join NAME}, {@code op NAME}, {@code cmd NAME LINE}, {@code click NAME right|left [sneak]},
     * {@code place NAME}, {@code inv NAME}, {@code tab LINE}, {@code stop}.
     *
     * @return false once the server has stopped
     */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0].toLowerCase()) {
                case "" -> { }
                case "stop" -> {
                    stop();
                    return false;
                }
                case "join" -> {
                    // Fires no PlayerJoinEvent, so listeners miss the join, and a name already
                    // online is silently replaced; Paper fires the event and kicks the older
                    // session.
                    players.put(words[1].toLowerCase(), new StandInPlayer(this, words[1], world));
                    print(words[1] + " joined the game");
                }
                case "op" -> player(words[1]).op = true;
                case "cmd" -> player(words[1]).performCommand(rest(line, 2));
                case "click" -> click(player(words[1]), words[2].equalsIgnoreCase("right"),
                        words.length > 3 && words[3].equalsIgnoreCase("sneak"));
                case "place" -> place(player(words[1]));
                case "inv" -> inventory(player(words[1]));
                case "tab" -> tab(rest(line, 1));
                default -> dispatchCommand(console, line.trim());
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            print("Could not handle '" + line.trim() + "': " + e.getMessage());
        }
        return true;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException("no player " + name + " is online");
        return player;
    }

    /** @return the line after its first {@code words} words */
    private static String rest(String line, int words) {
        String[] parts = line.stripLeading().split(" +", words + 1);
        if (parts.length <= words) throw new IllegalArgumentException("too few words");
        return parts[words];
    }

    private void click(StandInPlayer player, boolean right, boolean sneak) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        player.sneaking = sneak;
        try {
            // Fires for the main hand alone, even with an empty hand; Paper sends no event when
            // air is right-clicked with nothing held, and a right click may fire a second event
            // for the off hand.
            pluginManager.callEvent(new PlayerInteractEvent(player,
                    right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR, hand, EquipmentSlot.HAND));
        } finally {
            player.sneaking = false;
        }
    }

    private void place(StandInPlayer player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null) throw new IllegalArgumentException(player.getName() + " holds nothing");
        BlockPlaceEvent event = new BlockPlaceEvent(player, hand);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("[place] " + hand.getType() + " by " + player.getName() + " cancelled");
            return;
        }
        if (hand.getAmount() > 1) hand.setAmount(hand.getAmount() - 1);
        else player.getInventory().setItemInMainHand(null);
        print("[place] " + hand.getType() + " placed by " + player.getName());
    }

    private void inventory(StandInPlayer player) {
        ItemStack[] slots = player.getInventory().getStorageContents();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) continue;
            ItemMeta meta = slots[i].hasItemMeta() ? slots[i].getItemMeta() : null;
            String name = meta != null && meta.displayName() != null ? " " + plain(meta.displayName()) : "";
            print("[inv " + player.getName() + "] slot " + i + ": " + slots[i].getAmount() + " x "
                    + slots[i].getType() + name);
        }
    }

    private void tab(String line) {
        String[] parts = line.split(" ", -1);
        List<String> offers;
        if (parts.length == 1) {
            offers = commands.keySet().stream().filter(c -> c.startsWith(parts[0].toLowerCase())).sorted().toList();
        } else {
            PluginCommand command = commands.get(parts[0].toLowerCase());
            offers = command == null ? List.of()
                    : command.tabComplete(console, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
        print("[tab] " + String.join(", ", offers));
    }

    // ========== Server ==========

    @Override
    public Player getPlayer(String name)                       { return players.get(name.toLowerCase()); }
    @Override
    public Collection<? extends Player> getOnlinePlayers()     { return Collections.unmodifiableCollection(players.values()); }
    @Override
    public StandInScheduler getScheduler()                     { return scheduler; }
    @Override
    public StandInPluginManager getPluginManager()             { return pluginManager; }
    @Override
    public ConsoleCommandSender getConsoleSender()             { return console; }
    @Override
    public Logger getLogger()                                  { return logger; }
    @Override
    public PluginCommand getPluginCommand(String name)         { return commands.get(name.toLowerCase()); }
    @Override
    public PlayerProfile createProfile(UUID uuid, String name) { return new StandInProfile(uuid, name); }

    /** Prints the command as issued; a command that no plugin declares goes no further. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Prints this line for every sender and every call; Paper logs it only when a player types
        // the command.
        print(sender.getName() + " issued server command: /" + commandLine);
        String[] parts = commandLine.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        // Paper would send the sender an unknown-command message here instead of returning
        // silently.
        if (command == null) return false;
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
            return false;
        }
    }

    @Override
    public int broadcast(Component message) {
        players.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    // ========== Program ==========

    /**
     * Starts the server in the current folder with the plugin jars given, then handles console
     * lines from standard input until {@code stop} or its end, ticking every 50 ms.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        for (String jar : args) {
            URL url = new File(jar).toURI().toURL();
            server.load(new URLClassLoader(new URL[] {url}, StandInServer.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                server.logger.warning("Console closed: " + e.getMessage());
            }
            lines.add("stop");
        }, "StandIn console");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(StandInScheduler.TICK_MILLIS, TimeUnit.MILLISECONDS);
            if (line != null && !server.handle(line)) break;
            // Ticks after each handled line as well as after each idle 50 ms, so a burst of input
            // ticks faster than Paper's steady twenty a second, though due times still follow the
            // wall clock.
            server.tick();
        }
    }
}
