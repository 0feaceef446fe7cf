/*
 * Keeps per-location cooldowns and the tuning values that the hopper transfer logic reads. A map
 * from hopper Location to the server tick of its last recorded transfer backs canTransfer, and a
 * repeating task prunes stale entries so locations that stopped moving items are not kept forever.
 * Settings are loaded from the plugin config on construction and on reload. Each setter updates
 * its field, writes the config key and saves the file. shutdown cancels the cleanup task and
 * empties the map.
 */
package com.norrevia;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.scheduler.BukkitTask;

public class HopperManager {
    private final NorreVia plugin;
    private final Map<Location, Long> hopperCooldowns;
    private BukkitTask cleanupTask;
    private int transferCooldown;
    private int checkInterval;
    private boolean enableOptimization;
    private int itemsPerTransfer;
    private int crafterItemsPerTransfer;

    public HopperManager(NorreVia plugin) {
        this.plugin = plugin;
        this.hopperCooldowns = new HashMap<>();
        loadConfig();
        startCleanupTask();
    }

    private void loadConfig() {
        this.transferCooldown = plugin.getConfig().getInt("transfer-cooldown", 8);
        this.checkInterval = plugin.getConfig().getInt("check-interval", 8);
        this.enableOptimization = plugin.getConfig().getBoolean("enable-optimization", true);
        this.itemsPerTransfer = plugin.getConfig().getInt("items-per-transfer", 1);
        this.crafterItemsPerTransfer = plugin.getConfig().getInt("crafter-items-per-transfer", 9);
    }

    public void reload() {
        loadConfig();
        plugin.getLogger().info("Configuration reloaded!");
    }

    /**
     * Allows every transfer while optimization is off or the location has no entry. Otherwise,
     * with a cooldown of 8 and a last transfer at tick 100, tick 107 gives 7 and is refused, while
     * tick 108 gives 8 and is allowed.
     */
    public boolean canTransfer(Location location) {
        if (!enableOptimization) return true;

        Long lastTransfer = hopperCooldowns.get(location);
        if (lastTransfer == null) return true;

        long currentTick = Bukkit.getCurrentTick();
        return (currentTick - lastTransfer) >= transferCooldown;
    }

    public void recordTransfer(Location location) {
        hopperCooldowns.put(location, (long) Bukkit.getCurrentTick());
    }

    public void removeHopper(Location location) {
        hopperCooldowns.remove(location);
    }

    /**
     * The first run comes 6000 ticks after start, then every 6000 ticks. An entry is dropped only
     * when its last transfer is more than 12000 ticks old, so it can stay for up to 18000 ticks.
     */
    private void startCleanupTask() {
        cleanupTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            long currentTick = Bukkit.getCurrentTick();

            // Drop entries not used for more than 12000 ticks
            hopperCooldowns.entrySet().removeIf(entry -> {
                return (currentTick - entry.getValue()) > 12000L;
            });
        }, 6000L, 6000L); // Run every 6000 ticks
    }

    public void shutdown() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
        }
        hopperCooldowns.clear();
    }

    // Getters and setters
    public int getTransferCooldown() {
        return transferCooldown;
    }

    public void setTransferCooldown(int ticks) {
        this.transferCooldown = ticks;
        plugin.getConfig().set("transfer-cooldown", ticks);
        plugin.saveConfig();
    }

    public int getCheckInterval() {
        return checkInterval;
    }

    public void setCheckInterval(int ticks) {
        this.checkInterval = ticks;
        plugin.getConfig().set("check-interval", ticks);
        plugin.saveConfig();
    }

    public boolean isOptimizationEnabled() {
        return enableOptimization;
    }

    public void setOptimizationEnabled(boolean enabled) {
        this.enableOptimization = enabled;
        plugin.getConfig().set("enable-optimization", enabled);
        plugin.saveConfig();
    }

    public int getItemsPerTransfer() {
        return itemsPerTransfer;
    }

    public void setItemsPerTransfer(int amount) {
        // Clamped to 1..64, so 0 becomes 1 and 100 becomes 64, and the clamped value is what gets
        // saved; loadConfig reads the file value without this clamp.
        this.itemsPerTransfer = Math.max(1, Math.min(amount, 64));
        plugin.getConfig().set("items-per-transfer", this.itemsPerTransfer);
        plugin.saveConfig();
    }

    public int getCrafterItemsPerTransfer() {
        return crafterItemsPerTransfer;
    }

    public void setCrafterItemsPerTransfer(int amount) {
        this.crafterItemsPerTransfer = Math.max(1, Math.min(amount, 64));
        plugin.getConfig().set("crafter-items-per-transfer", this.crafterItemsPerTransfer);
        plugin.saveConfig();
    }

    public int getTrackedHoppers() {
        return hopperCooldowns.size();
    }
}
