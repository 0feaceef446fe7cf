// Stand-in for the server API, not the real one.
package org.bukkit.inventory;

/** What holds an inventory, such as a container block's state. */
public interface InventoryHolder {
    Inventory getInventory();
}
