/*
 * Callback that receives the PermissionResult of a permission check or request.
 */
package com.elrero.androidcommon.architecture;

public interface PermissionResultCallback {
    void onResult(PermissionResult result);
}
