// Stand-in for the server API, not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;

/** A block at whole coordinates, with its type, data and, for a container, its state. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private final Material type;
    private final BlockData data;
    private final Container state;

    public Block(World world, int x, int y, int z, Material type, BlockFace facing) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
        this.data = type == Material.HOPPER ? new org.bukkit.block.data.type.Hopper(facing) : new BlockData();
        switch (type) {
            case HOPPER:
                state = new Hopper(getLocation());
                break;
            case CRAFTER:
                state = new Crafter(getLocation());
                break;
            case CHEST:
                state = new Container(getLocation(), holder -> new Inventory(holder, 27));
                break;
            case FURNACE:
                state = new Container(getLocation(), FurnaceInventory::new);
                break;
            default:
                state = null;
        }
    }

    public Material getType() {
        return type;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockData getBlockData() {
        return data;
    }

    /** The container's state, or null when the block holds nothing. */
    public Container getState() {
        // This stub gives null for a block without an inventory and the same state object on every
        // call, unlike Bukkit, whose getState returns a new non-null BlockState.
        return state;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }
}
