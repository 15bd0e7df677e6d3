/*
 * Declares the two operations the settings dialog uses. Deletion suspends, so it must be called
 * from a coroutine.
 */
package com.elrero.ews.ui.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import com.android.emailcommon.provider.Account

abstract class DMSettingsViewModel : ViewModel() {
    abstract suspend fun deleteCollaborativeMailbox(context: Context, account: Account)
    abstract fun updateAccountColor(context: Context, account: Account, color: Int)
}
