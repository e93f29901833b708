// Stand-in for the game server's plugin API (see README): an inventory's kind, size and title; it holds no items.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {

    private final InventoryType type;
    private final int size;
    private final String title;

    public Inventory(InventoryType type, int size, String title) {
        this.type = type;
        this.size = size;
        this.title = title;
    }

    @Override
    public String toString() {
        return type + " " + size + " \"" + title + "\"";
    }
}
