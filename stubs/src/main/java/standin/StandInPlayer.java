// Stand-in for the Paper server: a player who joined from the console.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

/**
 * An online player: an offline-mode UUID from the name, an operator or not, standing at 0 64 0.
 */
public final class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final Location location;
    private final StandInInventory inventory = new StandInInventory();
    boolean op;
    boolean sneaking;

    StandInPlayer(StandInServer server, String name, World world) {
        this.server   = server;
        this.name     = name;
        this.uuid     = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = new Location(world, 0, 64, 0);
    }

    @Override
    public String getName()                        { return name; }
    @Override
    public UUID getUniqueId()                      { return uuid; }
    @Override
    public PlayerInventory getInventory()          { return inventory; }
    @Override
    public World getWorld()                        { return location.getWorld(); }
    @Override
    public Location getLocation()                  { return location.clone(); }
    @Override
    public boolean isSneaking()                    { return sneaking; }
    @Override
    public boolean isOnline()                      { return server.getPlayer(name) == this; }
    /**
     * Answers every permission with the operator flag; Paper also grants non-operators any
     * permission whose default is true, and honours permissions that plugins set.
     */
    @Override
    public boolean hasPermission(String permission) { return op; }
    @Override
    public boolean performCommand(String command)  { return server.dispatchCommand(this, command); }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only prints; the location, volume and pitch are ignored.
        server.print("[sound] " + sound + " for " + name);
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[to " + name + "] " + StandInServer.plain(message));
    }
}
