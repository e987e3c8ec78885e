/*
 * Stand-in for the maker's media picker library (com.zenreria.pickmedialib): drops a file from the
 * system's media index.
 */
package com.zenreria.pickmedialib;

import android.content.Context;
import android.provider.MediaStore;

public class MediaIndexUtils {
    /** How many index entries were removed; none where the index refuses (it holds none we may remove). */
    public static int remove(Context context, String path) {
        try {
            return context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (SecurityException e) {
            return 0;
        }
    }
}
