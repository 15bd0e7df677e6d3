/*
 * Loads an account for a color settings screen and applies a new color to it. getAccount looks the
 * account up by email and publishes it through the observable account. updateAccountColor writes
 * the new color to the account and its calendars, then sends two local broadcasts. Both methods
 * launch in viewModelScope and switch to the injected dispatcher, so pending work is cancelled
 * when the ViewModel is cleared.
 */
package com.elrero.calendar.calendar_colors_settings

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.emailcommon.provider.Account
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbCalendarsRepository
import com.elrero.logger.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ColorsSettingsViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val accountsRepository: DbAccountsRepository,
    private val calendarsRepository: DbCalendarsRepository
): ViewModel() {

    private val _account = MutableLiveData<Account>()
    val account: LiveData<Account> = _account

    fun updateAccountColor(context: Context, account: Account, color: Int) {
        L.d("update account color")
        viewModelScope.launch {
            // Repository writes and broadcasts run on the injected dispatcher rather than the
            // calling thread.
            withContext(dispatcher) {
                // The passed Account is changed in place before saving, so any caller holding the
                // same object sees the new color too.
                account.color = color
                accountsRepository.saveAccount(account)
                // Calendars are matched by the account's email address, so they take the same
                // color value as the account.
                calendarsRepository.updateColor(account.emailAddress, color)
                // Notify listeners that accounts and calendars have changed
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("ACTION_ACCOUNTS_UPDATED"))
                // Both broadcasts are sent only after the two repository calls return, so
                // receivers that re-read data should see the new color.
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("ACTION_CALENDARS_UPDATED"))
            }
        }
    }

    fun getAccount(accountEmail: String) {
        viewModelScope.launch {
            withContext(dispatcher) {
                val accountFound = accountsRepository.getAccountByEmailAddress(accountEmail)
                // When no account matches, nothing is posted and observers keep any earlier value.
                if (accountFound != null) {
                    // postValue is used because this runs off the main thread.
                    _account.postValue(accountFound)
                }
            }
        }
    }

    companion object {
        val L: Logger = Logger.create(ColorsSettingsViewModel::class.java)
    }
}
