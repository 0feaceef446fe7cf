// Stand-in for the server API, not the real one.
package org.bukkit.inventory;

/** A furnace's slots: 0 input, 1 fuel, 2 result. */
public class FurnaceInventory extends Inventory {

    public FurnaceInventory(InventoryHolder holder) {
        super(holder, 3);
    }
}
