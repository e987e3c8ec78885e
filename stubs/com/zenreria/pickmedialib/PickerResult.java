/*
 * Stand-in for the maker's media picker library (com.zenreria.pickmedialib): what the picker gave
 * back; it succeeded when at least one file was picked.
 */
package com.zenreria.pickmedialib;

import java.util.List;

public class PickerResult {
    private final List<PickedItem> items;

    PickerResult(List<PickedItem> items) {
        this.items = items;
    }

    public boolean isSuccess() {
        return !items.isEmpty();
    }

    public List<PickedItem> getItems() {
        return items;
    }
}
