/*
 * Adds a delegated or shared mailbox by address, then optionally a delegated calendar for it, and
 * publishes one AddDMResult through LiveData. addMailboxAccount runs in viewModelScope and goes
 * through these steps in order: it rejects addresses already present, calls
 * addCollaborativeMailbox, starts periodic sync, reports analytics, and then calls
 * addDelegatedCalendarIfNeeded. The calendar step runs its blocking calls on the injected IO
 * dispatcher. All injected fields are lateinit, so they must be set before any method is called.
 */
package com.elrero.delegated.add

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.email.Preferences
import com.android.emailcommon.provider.AccountKind
import com.elrero.analytic.Analytics
import com.elrero.analytic.mixpanel.AccountEvents
import com.elrero.analytic.mixpanel.Events
import com.elrero.androidcommon.di.Holder
import com.elrero.androidcommon.di.email
import com.elrero.core.account.AccountManager
import com.elrero.core.di.IoDispatcher
import com.elrero.delegated.add.AddDMResult.ErrorAccess
import com.elrero.delegated.add.AddDMResult.ErrorAddOwnMailbox
import com.elrero.delegated.add.AddDMResult.ErrorAlreadyAddedDelegatedMailbox
import com.elrero.delegated.add.AddDMResult.ErrorAlreadyAddedSharedMailbox
import com.elrero.delegated.add.AddDMResult.ErrorNetworkProblems
import com.elrero.delegated.add.AddDMResult.SuccessAddCollaborativeMailbox
import com.elrero.delegated.add.AddDMResult.SuccessAddDMAndDC
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.mail.usecase.DMUseCase
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.usecase.DCUseCase
import com.elrero.ews.usecase.model.CalendarOwnerInfo
import com.elrero.logger.Logger
import com.elrero.sync.trigger.FollowupSync
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

class AddDelegatedMailboxViewModel: ViewModel() {

    @Inject
    lateinit var dmUseCase: DMUseCase

    @Inject
    lateinit var dcUseCase: DCUseCase

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var analytics: Analytics

    /**
     * Used only to move the blocking calendar calls off the thread that runs viewModelScope.
     */
    @Inject
    @IoDispatcher
    lateinit var dispatcher: CoroutineDispatcher

    private val logger by lazy { Logger.create(AddDelegatedMailboxViewModel::class.java) }

    /**
     * Every path through addMailboxAccount that finishes without throwing sets this value exactly
     * once, either an error or a success.
     */
    private val _responses = MutableLiveData<AddDMResult>()
    val responses: LiveData<AddDMResult>
        get() = _responses

    fun getDefaultAccountEmailAddress(): String {
        val account = accountManager.getDefaultAccount()
        return account.emailAddress
    }

    fun addMailboxAccount(context: Context, email: String, displayName: String, color: Int) {
        viewModelScope.launch {
            val allAccounts = accountManager.getAllMainAccounts()
            if (allAccounts.any { it.emailAddress.equals(email, ignoreCase = true) }) {
                _responses.value = ErrorAddOwnMailbox
                return@launch
            }
            val accountKind = dmUseCase.getAccountKind(email)
            // A non-null kind means the address is already stored. Delegated and Shared get their
            // own errors, and any other kind counts as the user's own mailbox.
            if (accountKind != null) {
                if (accountKind == AccountKind.Delegated) {
                    _responses.value = ErrorAlreadyAddedDelegatedMailbox
                } else if (accountKind == AccountKind.Shared) {
                    _responses.value = ErrorAlreadyAddedSharedMailbox
                } else {
                    _responses.value = ErrorAddOwnMailbox
                }
                return@launch
            }
            val response = dmUseCase.addCollaborativeMailbox(email, displayName, color)
            if (response.isFailure) {
                logger.e("addDelegatedMailbox failure", response.exceptionOrNull())
                val e = response.exceptionOrNull()
                // A permissions exception maps to ErrorAccess. Every other failure is reported as
                // a network problem.
                if (e is DelegatedPermissionsException) {
                    _responses.value = ErrorAccess
                } else {
                    _responses.value = ErrorNetworkProblems
                }
                return@launch
            }
            // Periodic sync for this mailbox starts only when the success value is non-null.
            response.getOrNull()?.let {
                Holder.email.dmSyncTrigger().initPeriodicSyncComponents(viewModelScope,
                    FollowupSync.SingleDelegatedMailbox(email, true)
                )
            }
            // The kind is read again after adding. Any result other than Delegated, including
            // null, is reported as a shared mailbox.
            val typeAccount =  dmUseCase.getAccountKind(email).let {
                if (it == AccountKind.Delegated)
                    AccountEvents.Type.DELEGATED_MAILBOX
                else
                    AccountEvents.Type.SHARED_MAILBOX
            }
            analytics.trackEvent(Events.reportAccountAdded(typeAccount))

            // The calendar outcome decides between SuccessAddDMAndDC and
            // SuccessAddCollaborativeMailbox.
            val isDelegatedCalendarAdded =
                addDelegatedCalendarIfNeeded(context, email, displayName, color)

            if (isDelegatedCalendarAdded) {
                _responses.value = SuccessAddDMAndDC
            } else {
                _responses.value = SuccessAddCollaborativeMailbox
            }
        }

    }

    /**
     * Returns true only when calendar delegation is enabled, no owner info exists for the address,
     * and addDelegatedCalendar completes with a null result. Otherwise it returns false.
     */
    private suspend fun addDelegatedCalendarIfNeeded(
            context: Context,
            accountEmail: String,
            displayName: String,
            color: Int
    ): Boolean {
        var isDelegatedCalendarAdded = false
        if (preferences.supportCalendarDelegation()) {
            // Both blockingGet calls block their thread, which is why they run on the IO
            // dispatcher.
            withContext(dispatcher) {
                val calendarOwnerInfo = dcUseCase.getCalendarOwnerInfo(accountEmail).blockingGet()
                // Existing owner info means the calendar is already there, so nothing is added and
                // false is returned.
                if (calendarOwnerInfo == null) {
                    // The new entry gets a random Long id, an empty string field, permission level
                    // None and no effective rights.
                    val newDelegatedCalendar =
                        CalendarOwnerInfo(
                                Random.nextLong(), accountEmail,
                                displayName, color, "", FolderPermissionLevel.None, EffectiveRights.none()
                        )
                    val result = dcUseCase.addDelegatedCalendar(context, newDelegatedCalendar)
                        .blockingGet()
                    // A null result is treated as success and is tracked as an added delegated
                    // calendar.
                    if (result == null) {
                        analytics.trackEvent(Events.reportAccountAdded(AccountEvents.Type.DELEGATED_CALENDAR))
                        isDelegatedCalendarAdded = true
                    }
                }
            }
        }
        return isDelegatedCalendarAdded
    }
}
