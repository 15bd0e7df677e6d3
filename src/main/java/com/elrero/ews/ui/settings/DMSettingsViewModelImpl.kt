/*
 * Lets the settings screen recolor or remove an account through the injected use case and sync
 * trigger. A color change runs on viewModelScope, mutates the given Account, saves it and then
 * sends a local broadcast. Deletion suspends the caller.
 */
package com.elrero.ews.ui.settings

import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.emailcommon.provider.Account
import com.elrero.ews.mail.usecase.DMUseCase
import com.elrero.sync.trigger.DMSyncTrigger
import kotlinx.coroutines.launch

class DMSettingsViewModelImpl(
    private val dmUseCase: DMUseCase,
    private val dmSyncTrigger: DMSyncTrigger
) : DMSettingsViewModel() {

    override fun updateAccountColor(context: Context, account: Account, color: Int) {
        viewModelScope.launch {
            account.color = color
            dmUseCase.saveAccount(account)
            // The broadcast follows saveAccount in the same coroutine, so listeners hear of the
            // change only after the save call returns.
            val intent = Intent("ACTION_ACCOUNTS_UPDATED")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    override suspend fun deleteCollaborativeMailbox(context: Context, account: Account) {
        dmUseCase.deleteAccount(account)
        // Periodic sync components are initialized again only after deleteAccount returns, using
        // viewModelScope.
        dmSyncTrigger.initPeriodicSyncComponents(viewModelScope)
    }
}
