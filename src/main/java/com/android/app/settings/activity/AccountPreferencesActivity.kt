/*
 * Shows the settings of one email account and routes taps on its entries to sub-screens. The
 * account arrives as a Parcelable extra set by the companion's startActivity, and both the initial
 * fragment and the preference callback read it back from the launching intent. Each sub-screen
 * replaces the content of the layout container and is pushed onto the back stack. Mail and
 * notification screens are chosen by whether the account is collaborative.
 */
package com.android.app.settings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.app.settings.fragment.AccountPreferenceFragment
import com.android.app.settings.fragment.mail.DelegatedAccountMailPreferenceFragment
import com.android.app.settings.fragment.mail.MainAccountMailPreferenceFragment
import com.android.app.settings.fragment.notification.DelegatedAccountNotificationsPreferenceFragment
import com.android.app.settings.fragment.notification.MainAccountNotificationsPreferenceFragment
import com.android.email.activity.setup.ServerSettingsFragment
import com.android.emailcommon.provider.Account
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.commoncore.settings.ApplyThemeActivity
import com.elrero.contacts.R
import dagger.android.AndroidInjection
import java.io.Serializable

/**
 * Activity that displays account specific preference list.
 */
class AccountPreferencesActivity : ApplyThemeActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected members are set before the base
        // activity's creation logic or any restored fragments use them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun getFragment(): Fragment {
        // The !! throws if the intent lacks the account extra, so this activity must be launched
        // through startActivity below or with the same key_account extra.
        val account: Account = intent.getParcelableExtra(KEY_ACCOUNT)!!
        return AccountPreferenceFragment.newInstance(account)
    }

    override fun setTitle(toolbar: Toolbar) {
        // the toolbar title is left unchanged
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        val account: Account = intent.getParcelableExtra(KEY_ACCOUNT)!!
        // Only the three keys below are handled; any other key reaches the throw, so a new entry
        // in the account preference list needs a branch here.
        when (pref.key) {
            "server_settings" -> {
                val fragment: Fragment = ServerSettingsFragment.create(applicationType, account)
                replaceFragment(fragment)
                return true
            }
            "mail" -> {
                startMailPreferencesFragment(account)
                return true
            }
            "notifications" -> {
                startNotificationsPreferencesFragment(account)
                return true
            }
        }
        throw IllegalStateException("Invalid preference key = ${pref.key}")
    }

    private fun startMailPreferencesFragment(account: Account) {
        val isCollaborative: Boolean = account.isCollaborative
        if (isCollaborative) {
            // Start fragment that display DM mail preferences
            replaceFragment(DelegatedAccountMailPreferenceFragment.newInstance(account))
        } else if (!isCollaborative) {
            // Start fragment that display main account mail preferences
            replaceFragment(MainAccountMailPreferenceFragment.newInstance(account))
        }
    }

    private fun startNotificationsPreferencesFragment(account: Account) {
        val isCollaborative: Boolean = account.isCollaborative
        if (isCollaborative) {
            // Start fragment that display DM notification preferences
            replaceFragment(DelegatedAccountNotificationsPreferenceFragment.newInstance(account))
        } else if (!isCollaborative) {
            // Start fragment that display main account notification preferences
            replaceFragment(MainAccountNotificationsPreferenceFragment.newInstance(account))
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        // Replacing the container and adding to the back stack lets Back return to the previous
        // preference list instead of leaving the activity.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.layout_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    companion object {
        private const val KEY_ACCOUNT = "key_account"
        /**
         * Packs the application type as a Serializable and the account as a Parcelable; the casts
         * choose those putExtra overloads, and KEY_ACCOUNT must match what getFragment and
         * onPreferenceStartFragment read.
         */
        fun startActivity(context: Context, applicationType: ApplicationType, account: Account) {
            val intent = Intent(Intent.ACTION_VIEW)
                    .putExtra("key_application_type", applicationType as Serializable)
                    .putExtra(KEY_ACCOUNT, account as Parcelable)
                    .setClass(context, AccountPreferencesActivity::class.java)
            context.startActivity(intent)
        }
    }
}
