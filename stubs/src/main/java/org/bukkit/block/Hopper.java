// Stand-in for the server API, not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

/** A hopper's state: five slots. */
public class Hopper extends Container {

    public Hopper(Location location) {
        super(location, holder -> new Inventory(holder, 5));
    }
}
