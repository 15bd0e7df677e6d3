/*
 * Shows the full account notification settings. It keeps the base initialisation and removal, so
 * mail, calendar, tasks and the calendar popup are all wired. Injection happens before
 * super.onCreate, because the base onCreate reads the injected preferences.
 */
package com.android.app.settings.fragment.notification

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.android.emailcommon.provider.Account
import com.elrero.android.emailplus.R
import dagger.android.support.AndroidSupportInjection

class MainAccountNotificationsPreferenceFragment : BaseAccountNotificationsPreferenceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun loadPreferencesFromXmlResources() {
        addPreferencesFromResource(R.xml.notifications_main_account_settings)
    }

    companion object {
        /**
         * Puts the account under KEY_ACCOUNT, which the base class's account getter requires.
         */
        fun newInstance(account: Account): Fragment {
            val fragment = MainAccountNotificationsPreferenceFragment()
            val arguments = Bundle()
            arguments.putParcelable(KEY_ACCOUNT, account)
            fragment.arguments = arguments
            return fragment
        }
    }
}
