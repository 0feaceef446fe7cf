// Stand-in for the server API, not the real one.
package org.bukkit;

/** The blocks and items that the stand-in world knows. */
public enum Material {
    AIR, HOPPER, CHEST, FURNACE, CRAFTER, STONE, COAL, IRON_ORE, IRON_INGOT;

    /** True for what burns in a furnace: coal and the wooden chest. */
    public boolean isFuel() {
        return this == COAL || this == CHEST;
    }
}
