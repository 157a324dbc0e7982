// Stand-in for the Paper server: the world that players stand in.
package standin;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * A world that prints the particles spawned and the items dropped in it.
 */
final class StandInWorld implements World {

    private final StandInServer server;
    private final String name;

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name   = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        server.print("[particle] " + count + " x " + particle + " at " + location);
    }

    @Override
    public void dropItemNaturally(Location location, ItemStack item) {
        server.print("[drop] " + item.getAmount() + " x " + item.getType() + " at " + location);
    }
}
