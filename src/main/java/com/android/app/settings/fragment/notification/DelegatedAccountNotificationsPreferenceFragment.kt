/*
 * Shows account notification settings with only the mail section wired: it loads its own XML
 * resource and narrows both initPreferences and removeSoundPreferences to mail, so the calendar
 * and task fields and the popup stay null. Injection runs before super.onCreate, because the base
 * onCreate reads the injected preferences.
 */
package com.android.app.settings.fragment.notification

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.android.emailcommon.provider.Account
import com.elrero.android.emailplus.R
import dagger.android.support.AndroidSupportInjection

class DelegatedAccountNotificationsPreferenceFragment : BaseAccountNotificationsPreferenceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun loadPreferencesFromXmlResources() {
        addPreferencesFromResource(R.xml.notifications_delegated_account_settings)
    }

    override fun initPreferences() {
        initMailSettings()
    }

    override fun removeSoundPreferences() {
        removeMailSoundPreferences()
    }

    companion object {
        /**
         * Puts the account under KEY_ACCOUNT, which the base class's account getter requires.
         */
        fun newInstance(account: Account): Fragment {
            val fragment = DelegatedAccountNotificationsPreferenceFragment()
            val arguments = Bundle()
            arguments.putParcelable(KEY_ACCOUNT, account)
            fragment.arguments = arguments
            return fragment
        }
    }
}
