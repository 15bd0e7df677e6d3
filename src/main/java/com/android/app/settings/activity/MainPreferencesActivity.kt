/*
 * Shows the top-level settings list and routes its entries. General settings open as a fragment
 * inside this activity, while an account entry launches a separate activity chosen by the
 * account's validation state. Fragments swapped in here go onto the back stack. The companion's
 * startSettings is the entry point that supplies the application type extra.
 */
package com.android.app.settings.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.app.settings.fragment.GeneralPreferencesFragment
import com.android.app.settings.fragment.MainPreferenceFragment
import com.android.email.activity.setup.AccountSettingsActivity
import com.android.emailcommon.provider.Account
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.commoncore.settings.ApplyThemeActivity
import com.elrero.contacts.R
import java.io.Serializable

/**
 * Activity that displays main preference list.
 */
class MainPreferencesActivity : ApplyThemeActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    override fun getFragment(): Fragment {
        return MainPreferenceFragment()
    }

    override fun setTitle(toolbar: Toolbar) {
        // the toolbar title is left unchanged
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Every handled key returns true; any key other than the two below throws, so new entries
        // in the main list need a branch here.
        when (pref.key) {
            "pref_general_settings_key" -> {
                val fragment: Fragment = GeneralPreferencesFragment()
                replaceFragment(fragment)
            }
            "pref_account_settings_key" -> {
                // The account comes from the preference's own extras, not the intent, so each
                // account entry must carry it under extras_account_key or the !! throws.
                val account: Account = pref.extras.getParcelable("extras_account_key")!!
                if(account.isNotValidated) { // non-validated accounts are handled by AccountSettingsActivity
                    AccountSettingsActivity.start(this, account, applicationType)
                } else {
                    AccountPreferencesActivity.startActivity(this, applicationType, account)
                }

            }
            else -> {
                throw IllegalStateException("Invalid preference key = ${pref.key}")
            }
        }
        return true
    }

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.layout_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    companion object {
        fun startSettings(context: Context, applicationType: ApplicationType) {
            // Only the application type is passed, as a Serializable through the cast; the main
            // list needs no account extra.
            val intent = Intent(Intent.ACTION_VIEW)
                    .putExtra("key_application_type", applicationType as Serializable)
                    .setClass(context, MainPreferencesActivity::class.java)
            context.startActivity(intent)
        }
    }
}
