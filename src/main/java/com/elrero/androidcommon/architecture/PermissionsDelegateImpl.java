/*
 * Checks and requests runtime permissions on behalf of a PermissionRequester. A check with every
 * permission already granted answers the callback at once. Otherwise the callback is stored under
 * its request code, and the requester is asked to request the permissions. When the result
 * arrives, the permissions are split into granted and denied sets, contacts-sync state is updated,
 * and the stored callback is run and then removed. A requester must be set before checkPermission
 * or shouldShowRationale, and the two-argument constructor leaves it null.
 */
package com.elrero.androidcommon.architecture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Mailbox;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.permissions.PermissionsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PermissionsDelegateImpl implements PermissionsDelegate {
    private Context mContext;
    private Preferences mPreferences;
    /**
     * One callback per request code; a second checkPermission with the same code before its result
     * replaces the first callback.
     */
    private final SparseArray<PermissionResultCallback> mPermissionRequestCallbacks = new SparseArray<>();
    private PermissionRequester mRequester;

    public PermissionsDelegateImpl(Context context, Preferences preferences) {
        mContext = context;
        mPreferences = preferences;
    }

    public PermissionsDelegateImpl(Context context, Preferences preferences, PermissionRequester requester) {
        this(context, preferences);
        mRequester = requester;
    }

    /**
     * Set requester to requester of permissions
     *
     * @param requester {@link PermissionRequester} which request permissions by request code
     */
    public void setRequester(@NonNull PermissionRequester requester) {
        mRequester = requester;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        Set<String> grantedPermissions = new HashSet<>();
        Set<String> deniedPermissions = new HashSet<>();
        // permissions and grantResults are parallel arrays. For [READ_CONTACTS, WRITE_CONTACTS]
        // with [GRANTED, DENIED], granted is {READ_CONTACTS} and denied is {WRITE_CONTACTS}, which
        // sets the contacts-sync flag. Empty arrays give two empty sets.
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }
        syncContacts(grantedPermissions, deniedPermissions);
        // Null for an unknown code or after destroy; the contacts sync above still runs in that
        // case.
        final PermissionResultCallback callback = mPermissionRequestCallbacks.get(requestCode);
        if (callback != null) {
            callback.onResult(new PermissionResult(requestCode, grantedPermissions, deniedPermissions, true));
        }

        // Removed whether or not a callback was found, so each callback runs at most once.
        mPermissionRequestCallbacks.remove(requestCode);
    }

    private void syncContacts(String... permissions) {
        // Treats every argument as granted and nothing as denied, so this path can clear the sync
        // flag but never set it.
        syncContacts(Arrays.asList(permissions), new ArrayList<>());
    }

    private void syncContacts(Collection<String> grantedPermissions, Collection<String> deniedPermissions) {
        // Sync runs only when a sync is pending and WRITE_CONTACTS is granted; a denial marks one
        // as pending. If WRITE_CONTACTS is in neither collection, the flag is unchanged.
        if(mPreferences.isContactsSyncNecessary() && grantedPermissions.contains(Manifest.permission.WRITE_CONTACTS)) {
            Mailbox.updateContactsMailbox(Holder.get(CommonComponent.class).application());
            // The directory-change notification runs on a new thread so the caller, often the main
            // thread handling results, does not wait on the content resolver.
            new Thread(() -> {
                ContactsContract.Directory.notifyDirectoryChange(mContext.getContentResolver());
            }).start();
            // Cleared immediately, without waiting for the notification thread to finish.
            mPreferences.setContactsSyncNecessary(false);
        } else if (deniedPermissions.contains(Manifest.permission.WRITE_CONTACTS)) {
            mPreferences.setContactsSyncNecessary(true);
        }

    }

    public boolean hasPermissions(String ... permissions) {
        return PermissionsManager.hasPermissions(mContext, permissions);
    }

    public void checkPermission(final int requestCode, final boolean shouldRequest, final String[] permissions,
                                final PermissionResultCallback callback) {
        // Every permission must already be granted. The callback then runs synchronously, with all
        // of them listed as granted and isPermissionsRequested false.
        if (hasPermissions(permissions)) {
            syncContacts(permissions);
            callback.onResult(new PermissionResult(requestCode, new HashSet<>(Arrays.asList(permissions)), false));
        } else if(shouldRequest && mRequester.isRequestPermissionPossible()) {
            // Stored before the request so the result can find it. If shouldRequest is false or
            // the requester cannot request, nothing happens and the callback is never called.
            mPermissionRequestCallbacks.put(requestCode, callback);
            mRequester.requestPermissions(permissions,
                    requestCode);
        }
    }

    @Override
    public boolean shouldShowRationale(final String[] permissions) {
        // True as soon as any one permission warrants a rationale; an empty array gives false.
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            if (mRequester.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        // Pending requests still deliver results later, but no callback is found for them.
        mPermissionRequestCallbacks.clear();
    }
}
