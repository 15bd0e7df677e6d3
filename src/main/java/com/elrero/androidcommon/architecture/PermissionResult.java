/*
 * Value object describing the outcome of a permission check or request.
 */
package com.elrero.androidcommon.architecture;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds new granted {@link #getGrantedPermissions()} and/or denied {@link #mDeniedPermissions}
 * permissions
 * and has request code {@link #mRequestCode}
 */
public class PermissionResult {
    private int mRequestCode;
    private Set<String> mGrantedPermissions;
    private Set<String> mDeniedPermissions;
    /**
     * True when the result came from a system permission request. The delegate passes false when
     * every permission was already granted.
     */
    private boolean mIsPermissionsRequested;

    public PermissionResult(final int requestCode, final Set<String> grantedPermissions, final Set<String> deniedPermissions, final boolean isPermissionRequested) {
        mRequestCode = requestCode;
        // Stored by reference, not copied; changes the caller makes to this set later are visible
        // through hasPermissions.
        mGrantedPermissions = grantedPermissions;

        mDeniedPermissions = deniedPermissions;

        mIsPermissionsRequested = isPermissionRequested;
    }

    public PermissionResult(final int requestCode, final Set<String> grantedPermissions, final boolean isPermissionRequested) {
        // With no denied set given, an empty one is used.
        this(requestCode, grantedPermissions, new HashSet<>(), isPermissionRequested);
    }

    public Set<String> getGrantedPermissions() {
        // Returns a copy, so callers cannot modify the stored set.
        return new HashSet<>(mGrantedPermissions);
    }

    public boolean hasPermissions(String ... permissions) {
        // True only if every argument was granted; an empty argument list yields true.
        for (final String permission : permissions) {
            if (!mGrantedPermissions.contains(permission))
                return false;
        }
        return true;
    }

    public boolean isPermissionsRequested() {
        return mIsPermissionsRequested;
    }
}
