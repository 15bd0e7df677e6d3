/*
 * start hands this class and the account id to AccountFragmentActivity's launcher, and
 * createFragment builds the templates fragment for a given account id.
 */
package com.android.email.activity.security.aip;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.email.activity.AccountFragmentActivity;

/** The rights management templates of one account. */
public class RightManagementTemplatesActivity extends AccountFragmentActivity {

    public static void start(Context context, long accountId) {
        start(context, RightManagementTemplatesActivity.class, accountId);
    }

    @Override
    protected Fragment createFragment(long accountId) {
        return RightManagementTemplatesFragment.create(accountId);
    }
}
