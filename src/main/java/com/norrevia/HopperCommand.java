/*
 * Handles the admin command for hopper tuning. onCommand puts every subcommand behind the
 * norrevia.admin permission, then dispatches on the first argument to helpers that either print
 * the live values held by the plugin's HopperManager or change them. Edits are parsed and
 * range-checked here, then passed to HopperManager setters, which also write the value to the
 * plugin config and save it, so a change survives a reload. Reload goes through the plugin, so the
 * file is reread before the manager copies its values. onTabComplete suggests the same subcommand
 * and setting names, to admins only.
 */
package com.norrevia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class HopperCommand implements CommandExecutor, TabCompleter {
    private final NorreVia plugin;

    public HopperCommand(NorreVia plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, even for unknown input, so Bukkit never prints the plugin.yml usage
     * text; every error or help message is sent by this method itself.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes before anything else, so a sender without
        // norrevia.admin sees neither help nor settings.
        if (!sender.hasPermission("norrevia.admin")) {
            sender.sendMessage(Component.text("You don't have permission to use this command!", NamedTextColor.RED));
            return true;
        }

        // A bare /hoppers with no arguments shows the help list instead of an error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lower-casing lets any capitalisation match, so RELOAD and Reload both reload; anything
        // not listed, such as a typo, falls to the default branch and shows help.
        switch (args[0].toLowerCase()) {
            case "reload":
                plugin.reloadConfiguration();
                sender.sendMessage(Component.text("Configuration reloaded!", NamedTextColor.GREEN));
                break;

            case "settings":
            case "info":
                sendSettings(sender);
                break;

            case "edit":
                // Both the setting name and the value must be present, so /hoppers edit items
                // alone stops here; any words after the value are ignored.
                if (args.length < 3) {
                    sender.sendMessage(Component.text("Usage: /hoppers edit <setting> <value>", NamedTextColor.RED));
                    return true;
                }
                handleEdit(sender, args[1], args[2]);
                break;

            case "stats":
                sendStats(sender);
                break;

            case "toggle":
                toggleOptimization(sender);
                break;

            default:
                sendHelp(sender);
                break;
        }

        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(Component.text("=== NorreVia Commands ===", NamedTextColor.GOLD, TextDecoration.BOLD));
        sender.sendMessage(Component.text("/hoppers reload", NamedTextColor.YELLOW).append(Component.text(" - Reload configuration", NamedTextColor.GRAY)));
        sender.sendMessage(Component.text("/hoppers settings", NamedTextColor.YELLOW).append(Component.text(" - View current settings", NamedTextColor.GRAY)));
        sender.sendMessage(Component.text("/hoppers edit <setting> <value>", NamedTextColor.YELLOW).append(Component.text(" - Edit a setting", NamedTextColor.GRAY)));
        sender.sendMessage(Component.text("/hoppers stats", NamedTextColor.YELLOW).append(Component.text(" - View performance stats", NamedTextColor.GRAY)));
        sender.sendMessage(Component.text("/hoppers toggle", NamedTextColor.YELLOW).append(Component.text(" - Toggle optimization on/off", NamedTextColor.GRAY)));
    }

    /**
     * Reads the values held in memory by HopperManager, not the config file, so edits and toggles
     * show up at once.
     */
    private void sendSettings(CommandSender sender) {
        HopperManager manager = plugin.getHopperManager();

        sender.sendMessage(Component.text("=== NorreVia Settings ===", NamedTextColor.GOLD, TextDecoration.BOLD));
        sender.sendMessage(Component.text("Optimization Enabled: ", NamedTextColor.YELLOW)
                .append(Component.text(manager.isOptimizationEnabled() ? "YES" : "NO",
                        manager.isOptimizationEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED)));
        sender.sendMessage(Component.text("Transfer Cooldown: ", NamedTextColor.YELLOW)
                .append(Component.text(manager.getTransferCooldown() + " ticks", NamedTextColor.WHITE)));
        sender.sendMessage(Component.text("Check Interval: ", NamedTextColor.YELLOW)
                .append(Component.text(manager.getCheckInterval() + " ticks", NamedTextColor.WHITE)));
        sender.sendMessage(Component.text("Items Per Transfer: ", NamedTextColor.YELLOW)
                .append(Component.text(manager.getItemsPerTransfer() + " items", NamedTextColor.WHITE)));
        sender.sendMessage(Component.text("Crafter Items Per Transfer: ", NamedTextColor.YELLOW)
                .append(Component.text(manager.getCrafterItemsPerTransfer() + " items", NamedTextColor.WHITE)));
        sender.sendMessage(Component.text(""));
        sender.sendMessage(Component.text("Note: ", NamedTextColor.GRAY)
                .append(Component.text("Lower cooldown = faster, higher items = more per tick", NamedTextColor.DARK_GRAY)));
    }

    /**
     * Tracked Hoppers is the size of the manager's cooldown map, so it counts hopper locations
     * with a recorded transfer that the periodic cleanup has not yet dropped.
     */
    private void sendStats(CommandSender sender) {
        HopperManager manager = plugin.getHopperManager();

        sender.sendMessage(Component.text("=== NorreVia Stats ===", NamedTextColor.GOLD, TextDecoration.BOLD));
        sender.sendMessage(Component.text("Tracked Hoppers: ", NamedTextColor.YELLOW)
                .append(Component.text(String.valueOf(manager.getTrackedHoppers()), NamedTextColor.WHITE)));
        sender.sendMessage(Component.text("Status: ", NamedTextColor.YELLOW)
                .append(Component.text(manager.isOptimizationEnabled() ? "ACTIVE" : "DISABLED",
                        manager.isOptimizationEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED)));
    }

    /**
     * Accepts a short alias or the full config key for each setting, in any case. Each numeric
     * branch parses with Integer.parseInt, so input like abc or a number beyond int range jumps to
     * the catch below. An accepted number goes to the matching HopperManager setter, which also
     * saves the config. A rejected value returns early, so no success message is sent and the
     * setting stays unchanged.
     */
    private void handleEdit(CommandSender sender, String setting, String value) {
        HopperManager manager = plugin.getHopperManager();

        try {
            switch (setting.toLowerCase()) {
                case "cooldown":
                case "transfer-cooldown":
                    int cooldown = Integer.parseInt(value);
                    // Only a lower bound is checked for the cooldown: 0 or -5 is refused while 200
                    // is accepted.
                    if (cooldown < 1) {
                        sender.sendMessage(Component.text("Cooldown must be at least 1 tick!", NamedTextColor.RED));
                        return;
                    }
                    manager.setTransferCooldown(cooldown);
                    sender.sendMessage(Component.text("Transfer cooldown set to ", NamedTextColor.GREEN)
                            .append(Component.text(cooldown + " ticks", NamedTextColor.WHITE)));
                    break;

                case "interval":
                case "check-interval":
                    int interval = Integer.parseInt(value);
                    if (interval < 1) {
                        sender.sendMessage(Component.text("Interval must be at least 1 tick!", NamedTextColor.RED));
                        return;
                    }
                    manager.setCheckInterval(interval);
                    sender.sendMessage(Component.text("Check interval set to ", NamedTextColor.GREEN)
                            .append(Component.text(interval + " ticks", NamedTextColor.WHITE)));
                    break;

                case "items":
                case "items-per-transfer":
                    int items = Integer.parseInt(value);
                    // The 1 to 64 range matches the clamp in HopperManager.setItemsPerTransfer, so
                    // 65 is rejected here with a message rather than being stored as 64.
                    if (items < 1 || items > 64) {
                        sender.sendMessage(Component.text("Items per transfer must be between 1 and 64!", NamedTextColor.RED));
                        return;
                    }
                    manager.setItemsPerTransfer(items);
                    sender.sendMessage(Component.text("Items per transfer set to ", NamedTextColor.GREEN)
                            .append(Component.text(String.valueOf(items), NamedTextColor.WHITE)));
                    break;

                case "crafter":
                case "crafter-items":
                case "crafter-items-per-transfer":
                    int crafterItems = Integer.parseInt(value);
                    if (crafterItems < 1 || crafterItems > 64) {
                        sender.sendMessage(Component.text("Crafter items must be between 1 and 64!", NamedTextColor.RED));
                        return;
                    }
                    manager.setCrafterItemsPerTransfer(crafterItems);
                    sender.sendMessage(Component.text("Crafter items per transfer set to ", NamedTextColor.GREEN)
                            .append(Component.text(String.valueOf(crafterItems), NamedTextColor.WHITE)));
                    break;

                default:
                    // Echoes the setting as typed, then lists the full names, which are also the
                    // names offered by tab completion.
                    sender.sendMessage(Component.text("Unknown setting: " + setting, NamedTextColor.RED));
                    sender.sendMessage(Component.text("Available: transfer-cooldown, check-interval, items-per-transfer, crafter-items-per-transfer", NamedTextColor.GRAY));
                    break;
            }
        } catch (NumberFormatException e) {
            // The value is shown as typed; nothing has changed at this point, because each setter
            // runs only after a successful parse.
            sender.sendMessage(Component.text("Invalid number: " + value, NamedTextColor.RED));
        }
    }

    private void toggleOptimization(CommandSender sender) {
        HopperManager manager = plugin.getHopperManager();
        // Reads the current state and inverts it, so repeating the command alternates; the setter
        // also saves the new state to the config.
        boolean newState = !manager.isOptimizationEnabled();
        manager.setOptimizationEnabled(newState);

        sender.sendMessage(Component.text("Optimization ", NamedTextColor.YELLOW)
                .append(Component.text(newState ? "ENABLED" : "DISABLED",
                        newState ? NamedTextColor.GREEN : NamedTextColor.RED)));
    }

    /**
     * Returns an empty list, not null, for senders without norrevia.admin, so they get no
     * suggestions. Position 1 offers subcommands, and positions 2 and 3 are filled only after
     * edit; any other position or subcommand gets an empty list.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (!sender.hasPermission("norrevia.admin")) {
            return completions;
        }

        if (args.length == 1) {
            completions.addAll(Arrays.asList("reload", "settings", "edit", "stats", "toggle", "info"));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("edit")) {
            completions.addAll(Arrays.asList("transfer-cooldown", "check-interval", "items-per-transfer", "crafter-items-per-transfer"));
        } else if (args.length == 3 && args[0].equalsIgnoreCase("edit")) {
            // The match is by substring, so items, items-per-transfer, crafter and crafter-items
            // get stack sizes up to 64, while the cooldown and interval names get tick counts;
            // check-interval, for example, falls to the else branch.
            if (args[1].toLowerCase().contains("items") || args[1].toLowerCase().contains("crafter")) {
                completions.addAll(Arrays.asList("1", "2", "4", "8", "9", "16", "32", "64"));
            } else {
                completions.addAll(Arrays.asList("1", "4", "8", "16", "20"));
            }
        }

        return completions;
    }
}
