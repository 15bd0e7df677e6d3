package com.elrero.androidcommon.architecture;

/**
 * Implemented by fragments so the delegate can check rationale and show the system permission
 * prompt.
 */
public interface PermissionRequester {
    /**
     * Same as in {@link androidx.appcompat.app.AppCompatActivity}
     */
    boolean shouldShowRequestPermissionRationale(String permission);

    /**
     * check is {@link #requestPermissions(String[], int)} can be invoked
     */
    boolean isRequestPermissionPossible();

    /**
     * Same as in {@link androidx.appcompat.app.AppCompatActivity}
     */
    void requestPermissions(String[] permissions, int requestCode);
}
