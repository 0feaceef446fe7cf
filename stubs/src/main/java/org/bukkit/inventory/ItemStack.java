// Stand-in for the server API, not the real one.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A stack of one material. */
public class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** Every item of the stand-in world stacks to 64. */
    public int getMaxStackSize() {
        return 64;
    }

    /** True when the other stack is of the same item, whatever its amount. */
    public boolean isSimilar(ItemStack other) {
        // Type only; Bukkit also compares durability and meta.
        return other != null && other.type == type;
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount);
    }
}
