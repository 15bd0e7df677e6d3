/*
 * start hands this class and the account id to AccountFragmentActivity's launcher, and
 * createFragment builds the out-of-office fragment for a given account id.
 */
package com.android.email.activity.setup.out_of_office;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.email.activity.AccountFragmentActivity;

/** The out-of-office settings of one account. */
public class OutOfOfficeSettingActivity extends AccountFragmentActivity {

    public static void start(Context context, long accountId) {
        start(context, OutOfOfficeSettingActivity.class, accountId);
    }

    @Override
    protected Fragment createFragment(long accountId) {
        return OutOfOfficeSettingFragment.create(accountId);
    }
}
