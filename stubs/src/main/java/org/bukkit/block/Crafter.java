// Stand-in for the server API, not the real one.
package org.bukkit.block;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

/** A crafter's state: nine slots, any of which a player can disable. */
public class Crafter extends Container {
    private final Set<Integer> disabledSlots = new HashSet<>();

    public Crafter(Location location) {
        super(location, holder -> new Inventory(holder, 9));
    }

    public boolean isSlotDisabled(int slot) {
        return disabledSlots.contains(slot);
    }

    public void setSlotDisabled(int slot, boolean disabled) {
        if (disabled) {
            disabledSlots.add(slot);
        } else {
            disabledSlots.remove(slot);
        }
    }
}
