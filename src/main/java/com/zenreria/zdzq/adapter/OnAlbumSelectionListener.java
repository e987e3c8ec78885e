/*
 * AlbumAdapter reports plain taps and each new selected count through this.
 */
package com.zenreria.zdzq.adapter;

public interface OnAlbumSelectionListener {
    /** A tap outside select mode; position 0 is the header "add" tile. */
    void onItemClicked(int position);

    void onAlbumSelectionChanged(int count);
}
