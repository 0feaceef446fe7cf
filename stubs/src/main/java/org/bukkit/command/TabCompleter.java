// Stand-in for the server API, not the real one.
package org.bukkit.command;

import java.util.List;

/** Offers the completions of a command's last argument. */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
