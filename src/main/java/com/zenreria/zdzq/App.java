/*
 * Process-wide Application that keeps a static handle to itself, starts LitePal and works out the
 * three storage paths that the album moves photos between.
 */
package com.zenreria.zdzq;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {
    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getContext() returns null until the Application has been created.
        app = this;
        LitePal.initialize(this);
    }

    public static App getContext() {
        return app;
    }

    /** The private album, in app-internal storage, out of reach of the shared storage clean-up. */
    public String getAlbumDir() {
        // Only builds the path. Nothing here creates the folder.
        return new File(getFilesDir(), "album").getPath();
    }

    /** The root of shared storage, where picked photos are removed from. */
    public String getRootDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Where photos moved out of the album go. */
    public String getPublicDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    }
}
