// Stand-in for the server API, not the real one.
package org.bukkit.event;

/** The order in which handlers run, lowest first and MONITOR last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
