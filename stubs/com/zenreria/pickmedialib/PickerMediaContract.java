/*
 * Stand-in for the maker's media picker library (com.zenreria.pickmedialib): hands the pick on to
 * the system's photo picker and turns the picked URIs into file names and paths.
 */
package com.zenreria.pickmedialib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickerMediaContract extends ActivityResultContract<PickerOptions, PickerResult> {
    private Context context;

    @Override
    public Intent createIntent(Context context, PickerOptions options) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        if (options.onlyImage) intent.setType("image/*");
        if (options.maxCount > 1) intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, options.maxCount);
        return intent;
    }

    @Override
    public PickerResult parseResult(int resultCode, Intent data) {
        List<PickedItem> items = new ArrayList<>();
        if (resultCode != Activity.RESULT_OK || data == null) return new PickerResult(items);
        ClipData clip = data.getClipData();
        if (clip == null) {
            if (data.getData() != null) items.add(item(data.getData()));
        } else {
            for (int i = 0; i < clip.getItemCount(); i++) items.add(item(clip.getItemAt(i).getUri()));
        }
        return new PickerResult(items);
    }

    private PickedItem item(Uri uri) {
        String path = uri.getPath();
        if (!"file".equals(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) path = c.getString(0);
            }
        }
        return new PickedItem(new File(path).getName(), path);
    }
}
