/*
 * Gates an action behind Android permissions and calls PermissionCallback once all of them are
 * held. requestPermission checks first and otherwise shows a two-button QMUI dialog. Its grant
 * button hands off to ask(), which picks either the Settings screen or the runtime request.
 * launch() registers a one-shot result listener, and when the answer returns, granted() is checked
 * again before the callback runs.
 */
package com.zenreria.zdzq.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.permission.util.PermissionUtils;

/**
 * Says why a permission is needed, sends the user to grant it (all-files access in Settings, others
 * through the system's request) and calls back once it is granted; right away when it already is.
 */
public class PermissionDialog {
    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermission(Context context, String reason, PermissionCallback callback,
                                         String... permissions) {
        // Every permission must be held. An empty list counts as held, so the callback runs at
        // once.
        if (granted(context, permissions)) {
            callback.onGranted();
            return;
        }
        // Cancel only dismisses, so the callback never runs on that path.
        new QMUIDialog.MessageDialogBuilder(context).setMessage(reason)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("去授权", (dialog, index) -> {
                    dialog.dismiss();
                    // The context must be a ComponentActivity, because the result registry lives
                    // there.
                    ask((ComponentActivity) context, callback, permissions);
                }).show();
    }

    private static void ask(ComponentActivity activity, PermissionCallback callback, String[] permissions) {
        Runnable done = () -> {
            // This rechecks access rather than reading the result, since the Settings screen's
            // result code says nothing about the grant.
            if (granted(activity, permissions)) callback.onGranted();
        };
        // One all-files entry sends the whole array to Settings. The other permissions in it are
        // then not requested, though granted() still needs them before calling back.
        if (Arrays.asList(permissions).contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            launch(activity, new ActivityResultContracts.StartActivityForResult(), new Intent(
                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), done);
        } else {
            launch(activity, new ActivityResultContracts.RequestMultiplePermissions(), permissions, done);
        }
    }

    /** Starts contract once, then runs done when its answer comes back. */
    private static <I, O> void launch(ComponentActivity activity, ActivityResultContract<I, O> contract,
                                      I input, Runnable done) {
        List<ActivityResultLauncher<I>> launcher = new ArrayList<>();
        // The listener is registered on the registry directly, with no lifecycle owner. That lets
        // it work after onCreate, but it must be unregistered by hand, which the callback does
        // first. The one-element list lets the lambda reach the launcher that register returns,
        // and the fixed key is free again after each answer.
        launcher.add(activity.getActivityResultRegistry().register("permission", contract, result -> {
            launcher.get(0).unregister();
            done.run();
        }));
        launcher.get(0).launch(input);
    }

    private static boolean granted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!PermissionUtils.isGranted(context, permission)) return false;
        }
        return true;
    }
}
