// Stand-in for the server API, not the real one.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

/** A hopper's data: the side it pushes to. */
public class Hopper extends BlockData {
    private final BlockFace facing;

    public Hopper(BlockFace facing) {
        this.facing = facing;
    }

    public BlockFace getFacing() {
        return facing;
    }
}
