/*
 * Gives preference screens the same permission plumbing as BasePermissionFragmentSupport, on top
 * of PreferenceFragmentCompat. On each attach it fetches a PermissionsDelegate from Holder and
 * makes this fragment the delegate's requester. Permission results are forwarded to the delegate,
 * and onDestroyView destroys the delegate. Subclasses still supply the preference content.
 */
package com.elrero.androidcommon.architecture;

import android.content.Context;

import androidx.preference.PreferenceFragmentCompat;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements PermissionRequester {
    /**
     * Same scheme as BasePermissionFragmentSupport but with its own counter. The first
     * getRequestCode call, made for the constant below, returns 10002, and each later call returns
     * one more.
     */
    private static int sRequestCode = 10000 + 1;
    public static final int PERMISSIONS_READ_CONTACTS_REQUEST_CODE = getRequestCode();

    public static int getRequestCode() {
        return ++sRequestCode;
    }

    private PermissionsDelegate mPermissionsDelegate;


    @Override
    public void onAttach(Context context) {
        // The delegate is obtained before super.onAttach, so the helper methods below work only
        // from attach onward.
        mPermissionsDelegate = Holder.get(CommonComponent.class).permissionsDelegate();
        mPermissionsDelegate.setRequester(this);
        super.onAttach(context);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         // Passes the raw arrays on; the delegate splits them into granted and denied sets and
         // runs the callback registered for requestCode.
         mPermissionsDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean isRequestPermissionPossible() {
        // Requests are made only while the fragment is added to its activity.
        return isAdded();
    }

    protected boolean hasPermissions(String... permissions) {
        return mPermissionsDelegate.hasPermissions(permissions);
    }

    protected void checkPermission(final int requestCode, final String[] permissions, final PermissionResultCallback callback) {
        // shouldRequest is fixed to true, so missing permissions lead to a system request whenever
        // isRequestPermissionPossible allows one.
        mPermissionsDelegate.checkPermission(requestCode, true, permissions, callback);
    }

    protected boolean shouldShowRationale(final String[] permissions) {
        return mPermissionsDelegate.shouldShowRationale(permissions);
    }

    @Override
    public void onDestroyView() {
        // Drops callbacks still waiting for results before the view is destroyed.
        mPermissionsDelegate.destroy();
        super.onDestroyView();
    }
}
