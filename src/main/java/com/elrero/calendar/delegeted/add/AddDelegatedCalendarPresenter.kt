/*
 * Adds a delegated calendar by its owner's e-mail address. addAccount first rejects an address
 * that belongs to one of the user's own main accounts, then looks up stored owner info. Only when
 * that lookup finishes empty does addOwner build a new CalendarOwnerInfo and save it. When the
 * save succeeds, the presenter tracks an analytics event and closes the view. Errors go through
 * the Throwable showError, which hides progress and then shows a message or a toast.
 */
package com.elrero.calendar.delegeted.add

import android.content.Context
import android.widget.Toast
import com.elrero.analytic.Analytics
import com.elrero.analytic.mixpanel.AccountEvents
import com.elrero.analytic.mixpanel.Events
import com.elrero.androidcommon.mvp.BasePresenterImpl
import com.elrero.androidcommon.mvp.addDisposable
import com.elrero.androidcommon.mvp.postView
import com.elrero.calendar.R
import com.elrero.core.account.AccountManager
import com.elrero.core.util.RxUtils
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.usecase.DelegatedAccountManager
import com.elrero.ews.usecase.model.CalendarOwnerInfo
import com.elrero.logger.Logger
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import javax.inject.Named
import kotlin.random.Random

class AddDelegatedCalendarPresenter @Inject constructor(
    @Named("application") private val app: Context,
    private val delegatedAccountManager: DelegatedAccountManager,
    private val accountManager: AccountManager,
    private val analytics: Analytics
) : BasePresenterImpl<AddDelegatedCalendarContract.View>(), AddDelegatedCalendarContract.Presenter {

    override fun addAccount(accountEmail: String, name: String, color: Int) {
        // checking the owner account is not among the user's e-mail accounts
        accountManager.getAllMainAccounts().forEach {
            if (it.emailAddress.equals(accountEmail, ignoreCase = true)) {
                showError(R.string.add_myself_as_delegated_shared_error)
                return
            }
        }

        // A value from the Maybe means this owner is already stored, so it is an error; an empty
        // completion means the owner is not yet added.
        delegatedAccountManager.getCalendarOwnerInfo(accountEmail)
            .compose(RxUtils.ioToMainTransformerMaybe<CalendarOwnerInfo>())
            .subscribeBy(
                onError = { showError(it) },
                onComplete = { addOwner(accountEmail, name, color) },
                onSuccess = { postView { showError(R.string.calendar_already_added_error) } }
            ).addDisposable(this)
    }

    private fun addOwner(accountEmail: String, name: String, color: Int) {
        // Progress is shown only for the save, not during the lookup; only the error path hides
        // it, while success closes the view.
        showProgress()
        // The id is a random Long, not derived from the e-mail; the remaining fields start empty
        // or with no permissions.
        val ownerInfo = CalendarOwnerInfo(
            Random.nextLong(),
            accountEmail,
            name,
            color,
            "",
            FolderPermissionLevel.None,
            EffectiveRights.none()
        )

        delegatedAccountManager.addDelegatedCalendar(app, ownerInfo)
            .compose(RxUtils.ioToMainTransformerCompletable())
            .subscribeBy(onError = { showError(it) },
                onComplete = {
                    analytics.trackEvent(Events.reportAccountAdded(AccountEvents.Type.DELEGATED_CALENDAR))
                    close()
                }).addDisposable(this)
    }

    private fun close() {
        // Inside postView the view is the receiver, so this calls the view's close, not this
        // private method.
        postView { close() }
    }

    private fun showError(t: Throwable) {
        hideProgress()

        // Only DelegatedPermissionsException gets its own message; every other error is logged and
        // shown as the network-error toast.
        if (t is DelegatedPermissionsException) {
            showError(R.string.add_calendar_access_error)
        } else {
            L.e(t)
            Toast.makeText(app, com.elrero.core.R.string.status_network_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showError(res: Int) {
        postView { showError(app.getString(res)) }
    }

    private fun showProgress() {
        postView {
            showProgress()
            disableDoneMenuItem()
        }
    }

    private fun hideProgress() {
        postView {
            hideProgress()
            enableDoneMenuItem()
        }
    }

    private val L: Logger = Logger.create(AddDelegatedCalendarPresenter::class.java)
}
