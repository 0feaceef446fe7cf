// Stand-in for the server API, not the real one.
package org.bukkit.plugin;

/** A loaded plug-in, which owns its listeners and tasks. */
public interface Plugin {
}
