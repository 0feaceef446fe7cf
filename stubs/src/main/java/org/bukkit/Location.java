// Stand-in for the server API, not the real one.
package org.bukkit;

import org.bukkit.block.Block;

/** A point in a world; equal points are equal map keys. */
public record Location(World world, double x, double y, double z) {

    public Block getBlock() {
        return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
