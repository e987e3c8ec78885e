/*
 * Stand-in for the permission helper library (lib.permission.util), which no registry reached here
 * serves: whether a permission is granted; MANAGE_EXTERNAL_STORAGE means all-files access.
 */
package lib.permission.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class PermissionUtils {
    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
