// Stand-in for the server API, not the real one: a plain world, not a game.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.Crafter;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * One world of blocks by coordinates, all air but the hoppers, chests, furnaces and crafters set
 * into it. Its hoppers move one item at a time through InventoryMoveItemEvent, as the game's do.
 */
public class World {
    private final Server server;
    private final Map<Location, Block> blocks = new LinkedHashMap<>();
    // The tick until which a hopper waits after a move
    private final Map<Block, Integer> waiting = new HashMap<>();

    World(Server server) {
        this.server = server;
    }

    public Block getBlockAt(int x, int y, int z) {
        Location location = new Location(this, x, y, z);
        return blocks.getOrDefault(location, new Block(this, x, y, z, Material.AIR, null));
    }

    private void setBlock(int x, int y, int z, Material type, BlockFace facing) {
        Location location = new Location(this, x, y, z);
        waiting.remove(blocks.remove(location));
        if (type != Material.AIR) blocks.put(location, new Block(this, x, y, z, type, facing));
    }

    /**
     * Each hopper that is not waiting pushes one item from its first non-empty slot into the
     * container it faces and pulls one from the container above it (from a furnace, only the
     * result slot); after a move it waits 8 ticks.
     */
    void tick(int tick) {
        for (Block block : new ArrayList<>(blocks.values())) {
            if (block.getType() != Material.HOPPER || waiting.getOrDefault(block, 0) > tick) continue;
            BlockFace facing = ((org.bukkit.block.data.type.Hopper) block.getBlockData()).getFacing();
            Inventory hopper = block.getState().getInventory();
            Container above = block.getRelative(BlockFace.UP).getState();
            boolean moved = move(hopper, 0, block.getRelative(facing).getState(), facing, true);
            if (above != null) {
                int first = above.getInventory() instanceof FurnaceInventory ? 2 : 0;
                moved |= move(above.getInventory(), first, block.getState(), BlockFace.DOWN, false);
            }
            if (moved) waiting.put(block, tick + 8);
        }
    }

    /** Moves one item from the first non-empty slot from the first on; true when it moved. */
    private boolean move(Inventory source, int first, Container to, BlockFace facing, boolean pushing) {
        if (to == null) return false;
        for (int slot = first; slot < source.getSize(); slot++) {
            ItemStack stack = source.getItem(slot);
            if (stack == null) continue;
            ItemStack one = stack.clone();
            one.setAmount(1);
            InventoryMoveItemEvent event = new InventoryMoveItemEvent(source, one, to.getInventory(), pushing);
            server.getPluginManager().callEvent(event);
            // Unlike the game, whose hopper tries its later slots when one cannot move, this gives
            // up at the first non-empty slot.
            if (event.isCancelled() || !insert(to.getInventory(), event.getItem(), facing)) return false;
            stack.setAmount(stack.getAmount() - 1);
            if (stack.getAmount() == 0) source.setItem(slot, null);
            return true;
        }
        return false;
    }

    /** Puts the item where it fits: into a furnace, the input slot from above, else fuel into the fuel slot. */
    private boolean insert(Inventory to, ItemStack item, BlockFace facing) {
        if (!(to instanceof FurnaceInventory)) return to.addItem(item).isEmpty();
        int slot = facing == BlockFace.DOWN ? 0 : 1;
        if (slot == 1 && !item.getType().isFuel()) return false;
        ItemStack there = to.getItem(slot);
        if (there == null) {
            to.setItem(slot, item.clone());
        } else if (there.isSimilar(item) && there.getAmount() + item.getAmount() <= there.getMaxStackSize()) {
            there.setAmount(there.getAmount() + item.getAmount());
        } else {
            return false;
        }
        return true;
    }

    /** Runs a world line (setblock, put, disable, show, break); false when it is none of these. */
    boolean run(String[] words) {
        if (words.length < 4 || !words[0].matches("setblock|put|disable|show|break")) return false;
        int x = Integer.parseInt(words[1]);
        int y = Integer.parseInt(words[2]);
        int z = Integer.parseInt(words[3]);
        Block block = getBlockAt(x, y, z);
        switch (words[0]) {
            case "setblock":
                BlockFace facing = words.length > 5 ? BlockFace.valueOf(words[5].toUpperCase()) : BlockFace.DOWN;
                setBlock(x, y, z, Material.valueOf(words[4].toUpperCase()), facing);
                break;
            case "put":
                block.getState().getInventory().setItem(Integer.parseInt(words[4]),
                        new ItemStack(Material.valueOf(words[5].toUpperCase()), Integer.parseInt(words[6])));
                break;
            case "disable":
                ((Crafter) block.getState()).setSlotDisabled(Integer.parseInt(words[4]), true);
                break;
            case "show":
                Inventory inventory = block.getState().getInventory();
                boolean empty = true;
                for (int slot = 0; slot < inventory.getSize(); slot++) {
                    ItemStack item = inventory.getItem(slot);
                    if (item == null) continue;
                    server.print(slot + ": " + item.getType() + " x" + item.getAmount());
                    empty = false;
                }
                if (empty) server.print("empty");
                break;
            default:
                BlockBreakEvent event = new BlockBreakEvent(block);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) setBlock(x, y, z, Material.AIR, null);
        }
        return true;
    }

    @Override
    public String toString() {
        return "world";
    }
}
