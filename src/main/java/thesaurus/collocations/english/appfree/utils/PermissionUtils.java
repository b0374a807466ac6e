/*
 * Wraps a single ContextCompat permission check, so callers get a boolean instead of comparing
 * against PackageManager.PERMISSION_GRANTED themselves.
 */
package thesaurus.collocations.english.appfree.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /** True when writing to external storage is granted. */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
