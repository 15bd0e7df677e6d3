/*
 * A caller checks its permissions through startPermissionActivity. If any permission is missing,
 * the caller's own intent is stored as an extra, the subclass screen starts and the caller
 * finishes. On first creation that screen requests only the permissions from getPermissions that
 * are still missing. When the result arrives, it checks the full list again through
 * PermissionsManager. If any permission is still denied, it shows a toast and finishes; otherwise
 * it restarts the stored intent and finishes.
 */
package com.elrero.contacts.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrero.contacts.R;
import com.elrero.permissions.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Asks for the permissions a screen needs, then starts that screen's intent again; without them
 * it finishes.
 */
public abstract class RequestPermissionsActivityBase extends AppCompatActivity {
    /**
     * Key of the extra that carries the caller's original intent, which onRequestPermissionsResult
     * reads back.
     */
    public static final String EXTRA_STARTED_INTENT = "started_intent";
    private static final int REQUEST_CODE = 1;

    @Inject PermissionsManager mPermissionManager;

    protected abstract String[] getPermissions();

    /** Starts the permission screen in place of the caller when a permission is missing. */
    protected static boolean startPermissionActivity(Activity activity, String[] permissions, Class<?> cls) {
        // Example: READ_CONTACTS is granted and WRITE_CONTACTS is denied. missing returns one
        // entry, so the screen starts and the caller finishes.
        if (missing(activity, permissions).isEmpty()) {
            return false;
        }
        activity.startActivity(new Intent(activity, cls).putExtra(EXTRA_STARTED_INTENT, activity.getIntent()));
        activity.finish();
        return true;
    }

    /**
     * Keeps the order of the given array. Returns an empty list when every permission is granted.
     */
    private static List<String> missing(Activity activity, String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) result.add(p);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, as dagger-android expects for activities.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // A non-null state means the activity is being recreated, for example after rotation, so
        // the request is not sent a second time.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, missing(this, getPermissions()).toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks every required permission, not just grantResults, so a permission granted earlier
        // also counts.
        for (String p : getPermissions()) {
            if (!mPermissionManager.hasPermission(p)) {
                Toast.makeText(this, R.string.contacts_permission_denied, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        Intent started = getIntent().getParcelableExtra(EXTRA_STARTED_INTENT);
        // Without the extra, the screen simply finishes once everything is granted.
        if (started != null) {
            startActivity(started);
        }
        finish();
    }
}
