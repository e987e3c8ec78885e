/*
 * Robolectric test that finds every activity in the app's own package that answers the launcher
 * intent. It builds each one through create, start and resume, then prints its class name with the
 * title of the first QMUITopBarLayout in its window. topBar does that search as a depth-first
 * walk, and the run ends by checking that exactly three launcher screens were found.
 */
package com.zenreria.zdzq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens each launcher screen that the manifest names in Robolectric, the app's host here,
 * as a phone's launcher would, and prints the title its top bar shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> screens = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        for (ResolveInfo screen : screens) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(screen.activityInfo.name).asSubclass(Activity.class)).setup().get();
            // Each launcher screen needs a top bar. With none, topBar returns null and the print
            // throws.
            QMUITopBarLayout topBar = topBar(activity.getWindow().getDecorView());
            System.out.println(screen.activityInfo.name + ": " + topBar.getTitleView().getText());
        }
        assertEquals(3, screens.size());
    }

    private static QMUITopBarLayout topBar(View view) {
        if (view instanceof QMUITopBarLayout) return (QMUITopBarLayout) view;
        // Children are tried in order and the first match wins, deepest branch first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QMUITopBarLayout found = topBar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
