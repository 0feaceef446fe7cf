// Stand-in for the server API, not the real one.
package org.bukkit.block;

import java.util.function.Function;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** The state of a block that holds an inventory. */
public class Container implements InventoryHolder {
    private final Location location;
    private final Inventory inventory;

    public Container(Location location, Function<InventoryHolder, Inventory> inventory) {
        this.location = location;
        this.inventory = inventory.apply(this);
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
