// Stand-in for the Paper API: a position in a world.
package org.bukkit;

/**
 * A position in a world.
 */
public class Location implements Cloneable {

    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld()  { return world; }
    public int getBlockX()   { return (int) Math.floor(x); }
    public int getBlockY()   { return (int) Math.floor(y); }
    public int getBlockZ()   { return (int) Math.floor(z); }

    /** Moves this location by the given offsets and returns it. */
    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public String toString() {
        return (world != null ? world.getName() : "?") + " " + x + " " + y + " " + z;
    }
}
