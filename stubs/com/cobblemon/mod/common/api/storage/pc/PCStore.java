/* Stand-in for the Pokémon mod's PC (stubs/): its boxes, in order; a box asked for exists, empty or not. */
package com.cobblemon.mod.common.api.storage.pc;

import java.util.ArrayList;
import java.util.List;

public class PCStore {
    private final List<PCBox> boxes = new ArrayList<>();

    public List<PCBox> getBoxes() { return boxes; }

    /** Box number n, counted from 1, made with the boxes before it when missing. */
    public PCBox box(int n) {
        while (boxes.size() < n) boxes.add(new PCBox());
        return boxes.get(n - 1);
    }
}
