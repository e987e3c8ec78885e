/*
 * Stand-in for the maker's media picker library (com.zenreria.pickmedialib), which no registry
 * reached here serves: what the picker is asked for.
 */
package com.zenreria.pickmedialib;

public class PickerOptions {
    int maxCount = 1;
    boolean onlyImage;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void onlyImage() {
        onlyImage = true;
    }
}
