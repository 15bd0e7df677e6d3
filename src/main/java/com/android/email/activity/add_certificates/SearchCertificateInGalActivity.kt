/*
 * Opens the GAL certificate search for one recipient Address. getIntent passes the address as a
 * Parcelable extra. On a fresh start the activity shows SearchCertificateInGalFragment for it
 * inside the frame container, then sets up the toolbar.
 */
package com.android.email.activity.add_certificates

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.android.emailcommon.mail.Address
import com.android.mi.email.R
import com.elrero.activity.BaseActivity
import com.elrero.logger.Logger

class SearchCertificateInGalActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_certificate_in_gal)

        if (savedInstanceState == null) {
            // A missing extras bundle or address is not treated as an error here; the container is
            // left without a fragment.
            intent.extras?.let { arguments ->
                arguments.getParcelable<Address>(EXTRA_ADDRESS)?.let {
                    showFragment(SearchCertificateInGalFragment.newInstance(it))
                }
            }
        }
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    override fun getFragmentContainerId() = R.id.frame_layout_container

    companion object {

        val L: Logger = Logger.create(SearchCertificateInGalActivity::class.java)
        const val EXTRA_ADDRESS = "EXTRA_ADDRESS"

        @JvmStatic
        fun getIntent(context: Activity, address: Address): Intent {
            // The cast selects the Parcelable overload of putExtra, which matches the
            // getParcelable read in onCreate.
            return Intent(context, SearchCertificateInGalActivity::class.java)
                .putExtra(EXTRA_ADDRESS, address as Parcelable)
        }
    }
}
