// Stand-in for the server API, not the real one.
package org.bukkit.event;

/** An event whose outcome a listener can stop. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
