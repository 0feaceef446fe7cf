// Stand-in for the server API, not the real one.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods handle events. */
public interface Listener {
}
