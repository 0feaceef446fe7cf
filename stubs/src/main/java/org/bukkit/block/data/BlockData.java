// Stand-in for the server API, not the real one.
package org.bukkit.block.data;

/** The data of a block beside its type; plain blocks have none. */
public class BlockData {
}
