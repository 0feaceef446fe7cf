// Stand-in for the server API, not the real one.
package org.bukkit.command;

import java.util.List;

/** A command from a plug-in's plugin.yml, run by the executor that the plug-in sets. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Unlike Bukkit, this skips the permission check and the usage message.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    /** An executor that is also a TabCompleter completes its command; else nothing is offered. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return executor instanceof TabCompleter
                ? ((TabCompleter) executor).onTabComplete(sender, this, alias, args)
                : List.of();
    }
}
