/*
 * Gives each account settings screen the same layout, an up button that finishes the activity, and
 * a fragment that the subclass builds from the account id carried in the intent. start is the way
 * in, since it puts in the extra that onCreate reads.
 */
package com.android.email.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.android.mi.email.R;
import com.elrero.activity.BaseActivity;

/** Hosts one account's settings screen; a subclass names the fragment built for the account. */
public abstract class AccountFragmentActivity extends BaseActivity {
    /**
     * Written by start and read in onCreate; both must use this key.
     */
    private static final String EXTRA_ACCOUNT_ID = "account_id";

    protected abstract Fragment createFragment(long accountId);

    protected static void start(Context context, Class<? extends AccountFragmentActivity> activity,
            long accountId) {
        context.startActivity(new Intent(context, activity).putExtra(EXTRA_ACCOUNT_ID, accountId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_server_settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After a recreation the restored fragment is already there, so adding a new one would
        // show it twice.
        if (savedInstanceState == null) {
            // Without the extra the subclass gets -1 as the account id.
            showFragment(createFragment(getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1)));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply ends this screen and returns to whatever started it.
        finish();
        return true;
    }
}
