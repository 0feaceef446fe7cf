// Stand-in for the server API, not the real one.
package org.bukkit.inventory;

import java.util.HashMap;

/** Numbered slots, each empty (null) or holding a stack. */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /**
     * Adds each stack to the similar stacks first, then to empty slots, up to the max stack size.
     * Returns what did not fit, keyed by the argument's index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            // A null stack throws NullPointerException here; Bukkit rejects it with
            // IllegalArgumentException.
            int left = stacks[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && left > 0; slot++) {
                    // The first pass fills similar stacks, the second empty slots
                    if (pass == 0 ? !stacks[i].isSimilar(items[slot]) : items[slot] != null) continue;
                    if (items[slot] == null) {
                        items[slot] = stacks[i].clone();
                        items[slot].setAmount(0);
                    }
                    int added = Math.min(left, items[slot].getMaxStackSize() - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + added);
                    left -= added;
                }
            }
            if (left > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
