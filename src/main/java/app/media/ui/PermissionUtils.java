/*
 * Small helpers for runtime permission checks and requests, plus a dp-to-pixel conversion.
 */
package app.media.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {

    public static void requestPermission(Fragment fragment, String permission, int requestCode) {
        // Below API 23 permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        // Skips the request when the fragment has no context, for example when it is detached, or
        // when the permission is already granted.
        if (fragment.getContext() == null || ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        fragment.requestPermissions(new String[] {permission}, requestCode);
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics rather than a context's, and truncates toward zero: 45
        // dp at density 1.5 gives 67.5, returned as 67.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
