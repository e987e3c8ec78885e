/*
 * Stand-in for the maker's media picker library (com.zenreria.pickmedialib): adds a file to the
 * system's media index.
 */
package com.zenreria.pickmedialib;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanUtils {
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
