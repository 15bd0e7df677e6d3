/*
 * start hands this class and the account id to AccountFragmentActivity's launcher, and
 * createFragment builds the aliases fragment for a given account id.
 */
package com.android.email.activity.setup.email_aliases;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.email.activity.AccountFragmentActivity;

/** The email aliases of one account. */
public class EmailAliasesSettingActivity extends AccountFragmentActivity {

    public static void start(Context context, long accountId) {
        start(context, EmailAliasesSettingActivity.class, accountId);
    }

    @Override
    protected Fragment createFragment(long accountId) {
        return EmailAlasesSettingFragment.create(accountId);
    }
}
