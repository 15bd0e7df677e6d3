/*
 * A screen listing recipients and their certificates. Callers start it through launch with a list
 * of addresses, which travels in the intent as a serializable ArrayList. On first creation,
 * onCreate reads the list back and passes it to RecipientsListFragment through showFragment, then
 * sets up the toolbar with an up button and a fixed title.
 */
package com.android.email.activity.recipients_certificates

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.android.email.activity.recipients_certificates.list.RecipientsListFragment
import com.android.emailcommon.mail.Address
import com.android.mi.email.R
import com.elrero.activity.BaseActivity

import java.io.Serializable

class RecipientCertificatesActivity : BaseActivity() {

    companion object {
        const val EXTRA_RECIPIENTS = "EXTRA_RECIPIENTS"

        @JvmStatic
        fun launch(context: Context, recipients: List<Address>) {
            val intent = Intent(context, RecipientCertificatesActivity::class.java)
            // The copy makes the extra a concrete ArrayList whatever List the caller passed, and
            // the cast selects the Serializable overload of putExtra.
            intent.putExtra(EXTRA_RECIPIENTS, ArrayList(recipients) as Serializable)
            context.startActivity(intent)
        }
    }

    override fun getFragmentContainerId(): Int = R.id.flContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipients_certificates)
        // On recreation the fragment manager restores the earlier fragment, so adding a new one is
        // skipped.
        if (savedInstanceState == null) {
            intent.extras?.let {
                @Suppress("UNCHECKED_CAST")
                val recipients = it.getSerializable(EXTRA_RECIPIENTS) as ArrayList<Address>?
                if (recipients != null) {
                    showFragment(RecipientsListFragment.newInstance(recipients))
                }
            }
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.add_certificate)
    }
}
