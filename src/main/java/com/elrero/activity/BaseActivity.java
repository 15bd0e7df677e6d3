package com.elrero.activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elrero.androidcommon.architecture.FragmentMethodHelper;
import com.elrero.androidcommon.architecture.PermissionRequester;
import com.elrero.androidcommon.architecture.PermissionResultCallback;
import com.elrero.androidcommon.architecture.PermissionsDelegate;
import com.elrero.androidcommon.architecture.FragmentMethodHelper.SupportFragmentActionHolder;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.R;

/**
 * Base of the app's screens: shows fragments in one container and asks for runtime permissions
 * through the common PermissionsDelegate.
 */
public abstract class BaseActivity extends AppCompatActivity implements PermissionRequester {

    private PermissionsDelegate mPermissionsDelegate;

    /** The view that {@link #showFragment} fills. */
    protected int getFragmentContainerId() {
        return R.id.fragment_placeholder;
    }

    protected void showFragment(Fragment fragment) {
        showFragment(fragment, false);
    }

    protected void showFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, false);
    }

    /**
     * Replaces the container's fragment, tagged with its simple class name (the tag
     * {@link #postToFragment} looks for); {@code allowStateLoss} commits even after the state was
     * saved.
     */
    protected void showFragment(Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /** Runs the action on the shown fragment with this tag, if it is of the given class. */
    protected <T extends Fragment> void postToFragment(Class<T> clazz, String tag,
            SupportFragmentActionHolder<T> action) {
        FragmentMethodHelper.postToFragment(this, clazz, tag, action);
    }

    private PermissionsDelegate permissionsDelegate() {
        if (mPermissionsDelegate == null) {
            mPermissionsDelegate = Holder.get(CommonComponent.class).permissionsDelegate();
            mPermissionsDelegate.setRequester(this);
        }
        return mPermissionsDelegate;
    }

    public void checkPermission(int requestCode, String permission, PermissionResultCallback callback) {
        checkPermission(requestCode, new String[] {permission}, callback);
    }

    public void checkPermission(int requestCode, String[] permissions, PermissionResultCallback callback) {
        checkPermission(requestCode, true, permissions, callback);
    }

    /** Asks for the permissions that are missing when {@code shouldRequest}, then reports the result. */
    public void checkPermission(int requestCode, boolean shouldRequest, String[] permissions,
            PermissionResultCallback callback) {
        permissionsDelegate().checkPermission(requestCode, shouldRequest, permissions, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionsDelegate != null) {
            mPermissionsDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean isRequestPermissionPossible() {
        return !isFinishing();
    }

    @Override
    protected void onDestroy() {
        if (mPermissionsDelegate != null) {
            mPermissionsDelegate.destroy();
        }
        super.onDestroy();
    }
}
