// Stand-in for the server API, not the real one.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** An inventory picks up a dropped item; the stand-in world has none, so it never fires. */
public class InventoryPickupItemEvent extends Event {
    /**
     * Not Cancellable, unlike Bukkit.
     */
    private final Inventory inventory;

    public InventoryPickupItemEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
