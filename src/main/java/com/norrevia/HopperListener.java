package com.norrevia;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Crafter;
import org.bukkit.block.Hopper;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Throttles hopper moves with a per-location cooldown. When items-per-transfer is above 1 it also
 * replaces the vanilla one-item move with a larger move on the next tick.
 */
public class HopperListener implements Listener {
    private final NorreVia plugin;
    // Track which hoppers are currently processing to prevent rapid re-triggers
    private final Set<String> processingHoppers = Collections.synchronizedSet(new HashSet<>());

    public HopperListener(NorreVia plugin) {
        this.plugin = plugin;
    }

    /**
     * Push and pull are keyed apart, so a hopper can pull from above while a push of its own is
     * pending.
     */
    private String getProcessingKey(Location loc, boolean pushing) {
        return loc.toString() + ":" + (pushing ? "push" : "pull");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        // Check if source is a hopper (hopper pushing out)
        Hopper hopper = null;
        Location location = null;
        boolean hopperIsPushing = false;

        // The source is checked first, so in a hopper-to-hopper move only the pushing hopper's
        // cooldown and key apply.
        if (event.getSource().getHolder() instanceof Hopper) {
            hopper = (Hopper) event.getSource().getHolder();
            location = hopper.getLocation();
            hopperIsPushing = true;
        }
        // Check if destination is a hopper (hopper pulling in)
        else if (event.getDestination().getHolder() instanceof Hopper) {
            hopper = (Hopper) event.getDestination().getHolder();
            location = hopper.getLocation();
            hopperIsPushing = false;
        }
        // If neither is a hopper, ignore
        else {
            return;
        }

        HopperManager manager = plugin.getHopperManager();

        // Cancel transfers while the hopper is still on cooldown
        if (!manager.canTransfer(location)) {
            event.setCancelled(true);
            return;
        }

        // Create unique key for this specific hopper's specific operation
        String processingKey = getProcessingKey(location, hopperIsPushing);

        // Check if this hopper is already processing this specific direction
        if (processingHoppers.contains(processingKey)) {
            // This is a duplicate event, cancel it
            event.setCancelled(true);
            return;
        }

        int itemsPerTransfer = manager.getItemsPerTransfer();

        // Multi-item transfers are handled manually
        if (itemsPerTransfer > 1 && manager.isOptimizationEnabled()) {
            // Check if destination is completely full (smart optimization)
            if (hopperIsPushing) {
                Inventory dest = event.getDestination();
                boolean destFull = true;
                // The destination counts as full only when every slot holds a stack at its maximum
                // size. One empty or partial slot means it is not full.
                for (int i = 0; i < dest.getSize(); i++) {
                    ItemStack item = dest.getItem(i);
                    if (item == null || item.getType() == Material.AIR ||
                            item.getAmount() < item.getMaxStackSize()) {
                        destFull = false;
                        break;
                    }
                }

                // If destination is full, let the vanilla event through and only record the transfer
                if (destFull) {
                    manager.recordTransfer(location);
                    return;
                }
            }

            // Cancel vanilla transfer - we handle it manually
            event.setCancelled(true);
            manager.recordTransfer(location);

            // Mark this specific hopper+direction as processing
            processingHoppers.add(processingKey);

            // Schedule multi-item transfer
            final Location finalLocation = location;
            final boolean pushing = hopperIsPushing;
            // Holders are captured and their inventories fetched inside the task, a tick later.
            // This picks up any contents that changed in between.
            final InventoryHolder sourceHolder = event.getSource().getHolder();
            final InventoryHolder destHolder = event.getDestination().getHolder();

            Bukkit.getScheduler().runTask(plugin, () -> {
                try {
                    // Double-check we're still processing this transfer (may have been removed)
                    if (!processingHoppers.contains(processingKey)) {
                        return;
                    }

                    Inventory source = sourceHolder != null ? sourceHolder.getInventory() : null;
                    Inventory destInventory = destHolder != null ? destHolder.getInventory() : null;

                    if (source == null || destInventory == null) return;

                    // Get transfer slot range (furnaces only give up their result slot)
                    int startSlot = 0;
                    int endSlot = source.getSize();

                    if (source instanceof FurnaceInventory) {
                        // Only slot 2 of a furnace source is taken, so a hopper never pulls out
                        // input or fuel.
                        startSlot = 2; // Result slot only
                        endSlot = 3;
                    }

                    // Determine target destination behavior
                    boolean isCrafter = destInventory.getHolder() instanceof Crafter;
                    // Slot 0 is the furnace input and slot 1 the fuel. A pull from a furnace, or a
                    // block that is not a hopper, keeps slot 0.
                    int furnaceTargetSlot = 0; // 0 = input, 1 = fuel (only for hopper into furnace)
                    boolean destIsFurnace = destInventory instanceof FurnaceInventory;

                    // For hopper pushing into furnace: check if it's fuel or input
                    if (destIsFurnace && pushing) {
                        // Check if the hopper is pushing fuel or input
                        Block hopperBlock = finalLocation.getBlock();
                        if (hopperBlock.getBlockData() instanceof org.bukkit.block.data.type.Hopper) {
                            org.bukkit.block.data.type.Hopper hopperData =
                                    (org.bukkit.block.data.type.Hopper) hopperBlock.getBlockData();
                            BlockFace facing = hopperData.getFacing();

                            // Downward hopper = input slot, side hopper = fuel slot
                            if (facing == BlockFace.DOWN) {
                                furnaceTargetSlot = 0; // Input
                            } else {
                                furnaceTargetSlot = 1; // Fuel
                            }
                        }
                    }

                    // Crafter destinations use their own per-move amount, set separately from
                    // items-per-transfer.
                    int itemsToTransfer = isCrafter ? manager.getCrafterItemsPerTransfer() : itemsPerTransfer;

                    // Transfer from the first non-empty slot whose item the destination takes
                    boolean transferSuccessful = false;
                    for (int slot = startSlot; slot < endSlot; slot++) {
                        ItemStack sourceItem = source.getItem(slot);
                        if (sourceItem == null || sourceItem.getType() == Material.AIR) continue;

                        // Example: items-per-transfer 8 with a source stack of 5 gives
                        // amountToMove 5. What is actually moved can be less when the destination
                        // has no room.
                        int amountToMove = Math.min(itemsToTransfer, sourceItem.getAmount());
                        int actuallyMoved = 0;

                        // Handle crafter specially
                        if (isCrafter) {
                            actuallyMoved = distributeToCrafter(destInventory, sourceItem, amountToMove);
                        }
                        // Handle furnace input/fuel slots
                        else if (destIsFurnace) {
                            actuallyMoved = addToFurnaceSlot(destInventory, sourceItem, amountToMove, furnaceTargetSlot);
                        }
                        // Default behavior for other inventories
                        else {
                            ItemStack toMove = sourceItem.clone();
                            toMove.setAmount(amountToMove);

                            HashMap<Integer, ItemStack> leftover = destInventory.addItem(toMove);
                            // addItem returns what did not fit, so the amount moved is what was
                            // asked for minus the leftovers.
                            actuallyMoved = amountToMove;
                            if (!leftover.isEmpty()) {
                                actuallyMoved -= leftover.values().stream().mapToInt(ItemStack::getAmount).sum();
                            }
                        }

                        // Only update source if we actually moved something
                        if (actuallyMoved > 0) {
                            int newAmount = sourceItem.getAmount() - actuallyMoved;
                            if (newAmount <= 0) {
                                source.setItem(slot, null);
                            } else {
                                // The source stack is set back into its slot so the inventory
                                // records the lowered amount.
                                sourceItem.setAmount(newAmount);
                                source.setItem(slot, sourceItem);
                            }
                            transferSuccessful = true;
                        }

                        // Only process one slot per event; a slot that moved nothing lets the next one try
                        if (transferSuccessful) break;
                    }
                } finally {
                    // Always remove from processing set
                    processingHoppers.remove(processingKey);
                }
            });
        } else {
            // Vanilla transfer; only record it
            manager.recordTransfer(location);
        }
    }

    /**
     * Returns how many items were placed. The caller takes this many from the source.
     */
    private int distributeToCrafter(Inventory crafter, ItemStack sourceItem, int totalAmount) {
        int itemsMoved = 0;
        int remaining = totalAmount;

        // Get the Crafter block to check for disabled slots
        Crafter crafterBlock = (Crafter) crafter.getHolder();

        // First pass: put one item into each empty slot
        for (int slot = 0; slot < crafter.getSize() && remaining > 0; slot++) {
            if (crafterBlock != null && crafterBlock.isSlotDisabled(slot)) continue;

            ItemStack slotItem = crafter.getItem(slot);

            // If slot is empty, add 1 item here
            if (slotItem == null || slotItem.getType() == Material.AIR) {
                ItemStack newItem = sourceItem.clone();
                newItem.setAmount(1);
                crafter.setItem(slot, newItem);
                itemsMoved++;
                remaining--;
            }
        }

        // Second pass: if we still have items, add to existing stacks
        for (int slot = 0; slot < crafter.getSize() && remaining > 0; slot++) {
            if (crafterBlock != null && crafterBlock.isSlotDisabled(slot)) continue;

            ItemStack slotItem = crafter.getItem(slot);

            // If slot has matching item and room, add 1 to it
            if (slotItem != null && slotItem.isSimilar(sourceItem)
                    && slotItem.getAmount() < slotItem.getMaxStackSize()) {
                int spaceInSlot = slotItem.getMaxStackSize() - slotItem.getAmount();
                int toAdd = Math.min(1, Math.min(spaceInSlot, remaining));

                slotItem.setAmount(slotItem.getAmount() + toAdd);
                crafter.setItem(slot, slotItem);
                itemsMoved += toAdd;
                remaining -= toAdd;
            }
        }

        return itemsMoved;
    }

    /**
     * Returns how many items were placed into the given slot, from 0 up to amount.
     */
    private int addToFurnaceSlot(Inventory furnace, ItemStack sourceItem, int amount, int slot) {
        ItemStack targetSlot = furnace.getItem(slot);

        // Only fuel goes into the fuel slot
        if (slot == 1 && !sourceItem.getType().isFuel()) return 0;

        // If target slot has a different item, don't add
        if (targetSlot != null && targetSlot.getType() != Material.AIR) {
            if (!targetSlot.isSimilar(sourceItem)) {
                return 0; // Can't mix different items in the same slot
            }

            // Add to existing stack in the same slot
            int spaceAvailable = targetSlot.getMaxStackSize() - targetSlot.getAmount();
            int amountAdded = Math.min(spaceAvailable, amount);

            if (amountAdded > 0) {
                targetSlot.setAmount(targetSlot.getAmount() + amountAdded);
                furnace.setItem(slot, targetSlot);
                return amountAdded;
            }
            return 0;
        }

        // Empty slot - add the items
        ItemStack toAdd = sourceItem.clone();
        toAdd.setAmount(amount);
        furnace.setItem(slot, toAdd);
        return amount;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryPickupItem(InventoryPickupItemEvent event) {
        if (!(event.getInventory().getHolder() instanceof Hopper)) {
            return;
        }

        // Items picked up don't need special handling
    }

    /**
     * MONITOR priority with ignoreCancelled means cleanup runs only for breaks that actually
     * happen, after other plugins have had their say.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHopperBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (block.getType() == Material.HOPPER) {
            Location loc = block.getLocation();
            plugin.getHopperManager().removeHopper(loc);
            // Both directions are cleared, so a task still pending for this hopper finds no key
            // and skips its move.
            processingHoppers.remove(getProcessingKey(loc, true));
            processingHoppers.remove(getProcessingKey(loc, false));
        }
    }
}
