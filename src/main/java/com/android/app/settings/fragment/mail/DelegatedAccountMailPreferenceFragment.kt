/*
 * Delegated-account mail settings screen: it builds its preferences from a dedicated XML resource,
 * fills the days-to-sync and signature preferences on load, and on save stores both and commits
 * them. After the commit, background work resyncs only when the sync window grew, and it removes
 * messages older than the sync period on every save.
 */
package com.android.app.settings.fragment.mail

import android.content.Context
import android.os.Bundle
import com.android.emailcommon.provider.Account
import com.elrero.android.emailplus.R
import com.elrero.logger.Logger
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * This class includes Delegated Account mail settings logic.
 *
 * Set, load and save delegated account settings.
 */
open class DelegatedAccountMailPreferenceFragment : BaseAccountMailPreferenceFragment() {
    companion object {
        val L: Logger = Logger.create(DelegatedAccountMailPreferenceFragment::class.java)

        /**
         * The account travels in the fragment arguments under "keyAccount", so it survives
         * fragment re-creation.
         */
        fun newInstance(account: Account): DelegatedAccountMailPreferenceFragment {
            val fragment = DelegatedAccountMailPreferenceFragment()
            val arguments = Bundle()
            arguments.putParcelable("keyAccount", account)
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Passed to prepareDaysToSyncPreferences when loading settings.
         */
        const val DAYS_TO_SYNC_POSITION = 0
    }

    override fun onAttach(activity: Context) {
        // Injecting before super.onAttach sets the injected fields before the base class's attach
        // code runs.
        AndroidSupportInjection.inject(this)
        super.onAttach(activity)
    }

    override fun loadPreferencesFromXmlResources() {
        addPreferencesFromResource(R.xml.mail_delegated_account_settings)
    }

    override fun loadSettings() {
        L.d("load settings for delegated account")
        prepareDaysToSyncPreferences(DAYS_TO_SYNC_POSITION)
        prepareSignaturePreferences()
    }

    override fun saveSettings() {
        L.d("save account settings")
        // This is read before the save calls run. For example, choosing 30 when syncLookback is 7
        // gives true.
        val expandedSyncWindow = mSyncWindow.value.toInt() > mAccount.syncLookback
        saveAccountSignature()
        saveDaysToSyncSetting()
        commitAccountSettings()

        // GlobalScope keeps this work running after the fragment is closed.
        GlobalScope.launch{
            if (expandedSyncWindow) {
                mDMUseCase.clearSyncKeyForAccountMailboxes(mAccount.id)
                mDMSyncTrigger.launchFullDelegatedMailboxUpdate(mAccount.getEmailAddress(), false)
            }
            mDMUseCase.removeMessagesOlderThanSyncPeriod(mAccount.id)
        }
    }
}
