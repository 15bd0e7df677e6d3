/*
 * A permission screen that asks only for read and write access to contacts, through the base
 * class's request and restart flow.
 */
package com.elrero.contacts.activities;

import android.Manifest;
import android.app.Activity;

/** Asks for the contacts permissions the contacts screens need. */
public class RequestPermissionsActivity extends RequestPermissionsActivityBase {
    static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /**
     * A true result means the caller has already been finished and replaced by this screen.
     */
    public static boolean startPermissionActivity(Activity activity) {
        return startPermissionActivity(activity, PERMISSIONS, RequestPermissionsActivity.class);
    }

    @Override
    protected String[] getPermissions() {
        return PERMISSIONS;
    }
}
