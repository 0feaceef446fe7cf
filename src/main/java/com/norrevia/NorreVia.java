/*
 * Plugin entry point: onEnable writes the default config, builds the HopperManager that holds
 * settings and cooldowns, then wires up the hoppers command and the transfer listener, both of
 * which reach the manager through this plugin.
 */
package com.norrevia;

import org.bukkit.plugin.java.JavaPlugin;

public class NorreVia extends JavaPlugin {
    private static NorreVia instance;
    private HopperManager hopperManager;

    @Override
    public void onEnable() {
        instance = this;

        // Save default config
        saveDefaultConfig();

        // Initialize manager
        hopperManager = new HopperManager(this);

        // Register commands
        getCommand("hoppers").setExecutor(new HopperCommand(this));

        // Register listener
        getServer().getPluginManager().registerEvents(new HopperListener(this), this);

        getLogger().info("NorreVia has been enabled!");
        getLogger().info("Transfer cooldown: " + getConfig().getInt("transfer-cooldown") + " ticks");
        getLogger().info("Check interval: " + getConfig().getInt("check-interval") + " ticks");
    }

    @Override
    public void onDisable() {
        // Guards a disable where onEnable stopped before the manager was built.
        if (hopperManager != null) {
            hopperManager.shutdown();
        }
        getLogger().info("NorreVia has been disabled!");
    }

    public static NorreVia getInstance() {
        return instance;
    }

    public HopperManager getHopperManager() {
        return hopperManager;
    }

    /**
     * Rereads the file first and only then has the manager copy the values, because
     * HopperManager.reload reads them through getConfig.
     */
    public void reloadConfiguration() {
        reloadConfig();
        if (hopperManager != null) {
            hopperManager.reload();
        }
    }
}
