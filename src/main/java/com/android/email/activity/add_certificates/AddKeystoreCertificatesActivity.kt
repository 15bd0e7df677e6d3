/*
 * Hosts the keystore certificate screen for one email address. makeLaunchIntent puts the address
 * in an extra, and on first creation onCreate passes it to AddKeystoreCertificateFragment, then
 * sets the toolbar as an action bar with up navigation and the keystore title.
 */
package com.android.email.activity.add_certificates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.mi.email.R
import com.elrero.activity.BaseActivity

class AddKeystoreCertificatesActivity : BaseActivity() {
    override fun getFragmentContainerId(): Int = R.id.flContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipients_certificates)

        // This step is skipped after recreation, when the saved state already holds the fragment.
        // A missing address makes the launch fail with IllegalArgumentException.
        if (savedInstanceState == null) {
            intent.getStringExtra(EXTRA_EMAIL)?.let {
                showFragment(AddKeystoreCertificateFragment.newInstance(it))
            }
                ?: throw IllegalArgumentException("EXTRA_EMAIL param is required")
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.title = getString(R.string.keystore_certificate)
        }
    }

    companion object {
        private const val EXTRA_EMAIL = "EXTRA_EMAIL"

        @JvmStatic
        fun makeLaunchIntent(context: Context, email: String): Intent {
            // Start the activity with this intent, because onCreate throws when the email extra is
            // absent.
            return Intent(context, AddKeystoreCertificatesActivity::class.java).apply {
                putExtra(EXTRA_EMAIL, email)
            }
        }
    }
}
