/*
 * Hosts the availability screen. It reads the invitee list, account id and original start and end
 * times from the launching intent, and sets up a toolbar with up navigation. On first creation it
 * places an AvailabilityFragment built from those values into the container. On recreation the
 * fragment manager restores the existing fragment, so no second one is added.
 */
package com.elrero.calendar.check_availability;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elrero.calendar.R;

import dagger.android.support.DaggerAppCompatActivity;

public class AvailabilityActivity extends DaggerAppCompatActivity {
    public static final String KEY_END_TIME = "key_end_time";
    public static final String KEY_START_TIME = "key_start_time";
    public static final String KEY_INVITEES = "key_invitees";
    public static final String KEY_ACCOUNT_ID = "key_account_id";

    private String mEmailsAll;
    private long mOriginalStartTime;
    private long mOriginalEndTime;
    private Toolbar mToolbar;
    private long mAccountId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_with_toolbar_container);
        // Must run before the fragment is created, because these fields are the arguments passed
        // to AvailabilityFragment.create.
        getInfoFromIntent();
        initActionBar();
        // savedInstanceState is null only on first creation. Skipping the replace on recreation
        // keeps the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_container,
                    AvailabilityFragment.create(mEmailsAll, mAccountId, mOriginalStartTime, mOriginalEndTime),
                    AvailabilityFragment.class.getName())
                    .commit();
        }
    }

    private void initActionBar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.calendar_invitation_title);
        setSupportActionBar(mToolbar);
        // Tapping the navigation icon closes the activity without setting a result.
        mToolbar.setNavigationOnClickListener(view -> finish());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void getInfoFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mEmailsAll = bundle.getString(KEY_INVITEES);
            // The account id falls back to -1 when the key is absent, and the times fall back to
            // 0. With no extras at all, every field keeps its Java default: null, and 0 for the
            // account id.
            mAccountId = bundle.getLong(KEY_ACCOUNT_ID, -1L);

            mOriginalEndTime = bundle.getLong(KEY_END_TIME);
            mOriginalStartTime = bundle.getLong(KEY_START_TIME);
        }
    }

}
