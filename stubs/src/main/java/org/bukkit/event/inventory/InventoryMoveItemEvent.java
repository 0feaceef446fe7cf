// Stand-in for the server API, not the real one.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A hopper is about to move an item from one inventory to another; cancelled, nothing moves. */
public class InventoryMoveItemEvent extends Event implements Cancellable {
    private final Inventory source;
    private final ItemStack item;
    private final Inventory destination;
    private final boolean didSourceInitiate;
    private boolean cancelled;

    public InventoryMoveItemEvent(Inventory source, ItemStack item, Inventory destination, boolean didSourceInitiate) {
        this.source = source;
        this.item = item;
        this.destination = destination;
        this.didSourceInitiate = didSourceInitiate;
    }

    public Inventory getSource() {
        return source;
    }

    /**
     * Returns the stored stack itself, unlike Bukkit, which hands out a copy.
     */
    public ItemStack getItem() {
        return item;
    }

    public Inventory getDestination() {
        return destination;
    }

    /** The source when it pushes, the destination when it pulls. */
    public Inventory getInitiator() {
        return didSourceInitiate ? source : destination;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
