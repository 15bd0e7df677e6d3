/*
 * Hosts a CertificateDetailsFragment for one certificate alias and account id, which reach it as
 * intent extras written by start. onCreate adds the fragment only on first creation and sets up
 * the action bar with an up arrow and no title. Pressing the up arrow behaves like the back
 * button.
 */
package com.android.email.activity.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.mi.email.R;
import com.elrero.androidcommon.utils.Intents;

public class CertificateDetailsActivity extends AppCompatActivity {
    private final static String EXTRA_ALIAS = Intents.appendClass("extra_alias", CertificateDetailsActivity.class);
    private final static String EXTRA_ACCOUNT_ID = Intents.appendClass("extra_account_id", CertificateDetailsActivity.class);

    public static void start(final Activity context, final String alias, final long accountId) {
        final Intent intent = new Intent(context, CertificateDetailsActivity.class);
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        final String alias = getIntent().getStringExtra(EXTRA_ALIAS);
        // Falls back to -1 when the intent carries no account id, for example when the activity
        // was not launched through start.
        final long accountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            final CertificateDetailsFragment fragment = CertificateDetailsFragment.create(alias, accountId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, fragment)
                    .commit();
        }
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; this code requires
        // one.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(null);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back, returning to whatever screen launched this one.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
