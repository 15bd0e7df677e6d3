/*
 * Hosts one S/MIME settings fragment for the account id from the intent, under a toolbar whose up
 * arrow just closes the activity.
 */
package com.android.email.activity.security

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.mi.email.R
import com.elrero.activity.BaseActivity

/** Hosts the S/MIME settings of one account. */
class SmimePreferencesActivity : BaseActivity() {
    override fun getFragmentContainerId(): Int = R.id.flContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipients_certificates)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.smime_settings_title)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // The fragment gets -1 when the intent was not built by createIntent.
            showFragment(SmimePreferenceFragment.newInstance(intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L)))
        }
    }

    /**
     * Up closes this screen instead of going to a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val EXTRA_ACCOUNT_ID = "EXTRA_ACCOUNT_ID"

        @JvmStatic
        fun createIntent(context: Context, accountId: Long): Intent =
            Intent(context, SmimePreferencesActivity::class.java).putExtra(EXTRA_ACCOUNT_ID, accountId)
    }
}
