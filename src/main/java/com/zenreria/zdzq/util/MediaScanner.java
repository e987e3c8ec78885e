/*
 * Hands image files to other apps through the system chooser. Each path becomes a content URI from
 * FileProvider, under the authority formed by the package name followed by ".fileprovider".
 * shareOne sends one URI with ACTION_SEND and shareMany sends a list with ACTION_SEND_MULTIPLE,
 * and both go through share().
 */
package com.zenreria.zdzq.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Shares album photos with other apps through the FileProvider. */
public class MediaScanner {
    public static void shareOne(Context context, String path) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri(context, path));
        share(context, send, "分享图片");
    }

    public static void shareMany(Context context, List<String> paths, String title) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) uris.add(uri(context, path));
        share(context, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris), title);
    }

    private static void share(Context context, Intent send, String title) {
        // Grants read access on those URIs to the app the user picks, which could not open them
        // otherwise.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, title));
    }

    private static Uri uri(Context context, String path) {
        // getUriForFile throws IllegalArgumentException for a path outside the provider's
        // configured roots.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
