/*
 * Adds runtime-permission handling to BaseFragmentSupport by delegating to a PermissionsDelegate
 * fetched from Holder on attach. The fragment registers itself as the delegate's requester. It
 * forwards system permission results to the delegate, and it destroys the delegate when its view
 * goes away. The delegate exists only after onAttach, so the permission helpers must not be called
 * before then.
 */
package com.elrero.androidcommon.architecture;

import android.content.Context;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

public class BasePermissionFragmentSupport extends BaseFragmentSupport implements PermissionRequester {
    private static int sRequestCode = 10000 + 1;
    public static final int PERMISSIONS_READ_CONTACTS_REQUEST_CODE = getRequestCode();

    public static int getRequestCode() {
        return ++sRequestCode;
    }

    private PermissionsDelegate mPermissionsDelegate;

    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach so the delegate and its requester are ready as soon as the
        // fragment is attached.
        mPermissionsDelegate = Holder.get(CommonComponent.class).permissionsDelegate();
        mPermissionsDelegate.setRequester(this);
        super.onAttach(context);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         // The delegate matches the result to its stored callback by requestCode.
         mPermissionsDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean isRequestPermissionPossible() {
        // While the fragment is not added, PermissionsDelegateImpl makes no request and never
        // calls the callback.
        return isAdded();
    }

    protected boolean hasPermissions(String... permissions) {
        return mPermissionsDelegate.hasPermissions(permissions);
    }

    protected void checkPermission(final int requestCode, final String[] permissions, final PermissionResultCallback callback) {
        // Always asks for a request when permissions are missing; the callback fires immediately
        // only if all of them are already granted.
        mPermissionsDelegate.checkPermission(requestCode, true, permissions, callback);
    }

    protected boolean shouldShowRationale(final String[] permissions) {
        return mPermissionsDelegate.shouldShowRationale(permissions);
    }

    @Override
    public void onDestroyView() {
        // With PermissionsDelegateImpl this clears pending callbacks, so results arriving after
        // the view is gone reach no callback.
        mPermissionsDelegate.destroy();
        super.onDestroyView();
    }
}
