/*
 * A permission screen for a vCard import. It asks for read and write access to contacts plus read
 * access to external storage, and reuses the base class's request and restart flow.
 */
package com.elrero.contacts.activities;

import android.Manifest;
import android.app.Activity;

/** Asks for the contacts permissions and the storage permission a vCard import needs. */
public class RequestImportVCardPermissionsActivity extends RequestPermissionsActivityBase {
    static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Returns false when all three permissions are already granted. Returns true after starting
     * this screen and finishing the caller.
     */
    public static boolean startPermissionActivity(Activity activity) {
        return startPermissionActivity(activity, PERMISSIONS, RequestImportVCardPermissionsActivity.class);
    }

    @Override
    protected String[] getPermissions() {
        return PERMISSIONS;
    }
}
