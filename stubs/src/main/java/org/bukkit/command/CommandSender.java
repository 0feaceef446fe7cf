// Stand-in for the server API, not the real one.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Who runs a command: the console or a player. */
public interface CommandSender extends Audience {
    boolean hasPermission(String name);
}
