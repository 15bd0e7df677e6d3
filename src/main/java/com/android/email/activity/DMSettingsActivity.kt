/*
 * Hosts the settings dialog for one account. launch puts the Account into the start intent under
 * ACCOUNT_EXTRA, and onCreate reads it back and shows DMSettingsDialog for it.
 */
package com.android.email.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.emailcommon.provider.Account
import com.elrero.ews.ui.settings.DMSettingsDialog
import com.elrero.logger.Logger

class DMSettingsActivity : AppCompatActivity() {

    companion object {
        val L = Logger.create(DMSettingsActivity::class.java)
        const val ACCOUNT_EXTRA = "account"

        @JvmStatic
        fun launch(context: Context, account: Account) {
            val intent = Intent(context, DMSettingsActivity::class.java)
            intent.putExtra(ACCOUNT_EXTRA, account)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or Account extra ends in IllegalArgumentException, so this activity
        // must be started through launch.
        intent?.getParcelableExtra<Account>(ACCOUNT_EXTRA)?.let {
            DMSettingsDialog.show(this, it)
        } ?: throw IllegalArgumentException()
    }

}
