/*
 * Checks and requests Android runtime permissions. The static helpers compare each ContextCompat
 * result with PERMISSION_GRANTED. The instance checks apply them to the injected application
 * context. Requests go through a fragment, so the answer arrives in that fragment's callback with
 * the given request code.
 */
package com.elrero.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Checks and requests the runtime permissions the app's features need.
 */
@Singleton
public class PermissionsManager {

    /** Request code answered in the fragment's onRequestPermissionsResult. */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;

    /**
     * Told when the contacts permission may have changed and should be checked again.
     */
    public interface PermissionListener {
        void checkContactsPermission();
    }

    private final Context mContext;

    @Inject
    public PermissionsManager(@Named("application") Context context) {
        mContext = context;
    }

    /**
     * Returns true only when every listed permission is granted. If no permissions are passed, the
     * loop never runs and the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** False for an empty result, which is what an interrupted request gives. */
    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // This line is reached only when no entry was denied. For example, {GRANTED, DENIED}
        // returns false at the second entry, while {GRANTED} gets here and returns true.
        return grantResults.length > 0;
    }

    public boolean hasPermission(String permission) {
        return hasPermissions(mContext, permission);
    }

    public boolean hasContactsPermissions() {
        return hasPermission(Manifest.permission.READ_CONTACTS);
    }

    public boolean hasContactsWritePermissions() {
        return hasPermission(Manifest.permission.WRITE_CONTACTS);
    }

    public boolean hasWriteExternalStoragePermissions() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Uses Fragment.requestPermissions, so the result goes to that fragment's
     * onRequestPermissionsResult with requestCode, not to the activity.
     */
    public void requestPermissionInFragment(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    public void requestWriteExternalStoragePermissions(Fragment fragment) {
        requestPermissionInFragment(fragment, WRITE_EXTERNAL_STORAGE_REQUEST_CODE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
