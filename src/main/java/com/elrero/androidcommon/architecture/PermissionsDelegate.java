package com.elrero.androidcommon.architecture;

import androidx.annotation.NonNull;

public interface PermissionsDelegate {
    /**
     * Must be set before checkPermission or shouldShowRationale, since both call back into the
     * requester.
     */
    void setRequester(@NonNull PermissionRequester requester);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean hasPermissions(String ... permissions);

    void checkPermission(int requestCode, boolean shouldRequest, String[] permissions, PermissionResultCallback callback);

    /**
     * Check if show permission rationale can be useful
     *
     * @param permissions requested permissions as list
     * @return {@code true} if rationale can be shown so UI can be shown to ask user permissions,
     * {@code false} otherwise
     */
    boolean shouldShowRationale(String[] permissions);

    /**
     * Drops pending callbacks; call it when the requesting UI goes away.
     */
    void destroy();
}
