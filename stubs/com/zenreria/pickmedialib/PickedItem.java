/*
 * Stand-in for the maker's media picker library (com.zenreria.pickmedialib): one picked file.
 */
package com.zenreria.pickmedialib;

public class PickedItem {
    private final String name;
    private final String path;

    PickedItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
