/*
 * Tracks one account-bound error snackbar for the current screen, fed by errors stored per account
 * in persistent storage and by local broadcasts. A caller must call resumeAndSetAccount or
 * resumeAndSetAccounts with the screen's view and visible account ids before any bar can appear,
 * and onPause to drop the view, dismiss the bar and unregister the receiver. Broadcasts with a
 * snack_bar_error extra go through setError to show or dismiss a bar, and broadcasts without it
 * ask hideSnackBarIfConnectionError to clear connection-type errors. The tracked ErrorWithAccount
 * and the Snackbar are shared state that showSnackBar, the swipe callback, onClick and the hide
 * methods read and reset.
 */
package com.android.emailcommon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.email.AccountPreferences
import com.android.email.NotificationController
import com.android.email.activity.setup.AccountSettingsActivity
import com.android.emailcommon.provider.Account
import com.android.emailcommon.repository.DbAccountsRepository
import com.google.android.material.snackbar.Snackbar
import com.elrero.androidcommon.common.SnackBarManager
import com.elrero.androidcommon.common.SnackBarManager.SnackBarError.*
import com.elrero.androidcommon.settings.PersistentStorage
import com.elrero.logger.Logger

import java.lang.ref.WeakReference

import kotlinx.coroutines.runBlocking

/**
 * Helper to supports SnacketBar Error UI, including per-activity management
 * and support for restoring error snackbar bounded to the account
 */
class SnackBarManagerImpl(
    private val context: Context,
    private val persistentStorage: PersistentStorage,
    private val accountPreferences: AccountPreferences,
    private val dbAccountsRepository: DbAccountsRepository,
    private val notificationController: NotificationController
) : View.OnClickListener, SnackBarManager {
    /**
     * Held weakly, so this manager alone does not keep the screen's view alive; showErrorSnackBar
     * gives up when the referent is gone.
     */
    private var weakLayoutView: WeakReference<View>? = null
    /**
     * Error currently tracked, or null for none; showSnackBar compares against it to skip repeats.
     */
    private var snackBarErrorWithAccount: ErrorWithAccount? = null
    /**
     * Accounts shown on the current screen; broadcast show requests for any other account id are
     * dropped.
     */
    private val accountsIds: MutableSet<Long> = mutableSetOf()
    /**
     * Last bar built, or null after onPause or when showErrorSnackBar declined to build one.
     */
    private var snackBar: Snackbar? = null

    /**
     * A null view clears the existing reference instead of nulling the field, so later get() calls
     * simply return null.
     */
    private fun setLayoutView(view: View?) {
        if (view != null) {
            weakLayoutView = WeakReference(view)
        } else {
            weakLayoutView?.clear()
        }
    }

    /**
     * Forgets only the tracked error; a bar already on screen stays there.
     */
    override fun clearSnackBarError() {
        snackBarErrorWithAccount = null
    }

    /**
     * Keeps the account with the error so the swipe callback, account-specific hiding and the
     * settings action know which account it concerns.
     */
    private data class ErrorWithAccount(
        val accountId: Long,
        val snackBarError: SnackBarManager.SnackBarError
    )

    /**
     * Registered at the end of resumeAndSetAccounts and unregistered in onPause, so it acts only
     * between those calls.
     */
    private val mErrorSnackBarReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val intentAction = intent.action
            if (TextUtils.isEmpty(intentAction)) {
                return
            }
            if ("action_snack_bar_error_receiver" == intentAction) {
                val bundle = intent.extras
                // No error extra marks a connection-recovery signal, as sent by
                // hideSnackBarIfConnectionErrorSendBroadcast; a missing account_id reads as -1.
                if (bundle == null || !bundle.containsKey("snack_bar_error")) {
                    val accountId = intent.getLongExtra(
                        "account_id", -1)
                    hideSnackBarIfConnectionError(accountId)
                } else {
                    setError(intent)
                }
            }
        }
    }

    private fun setError(intent: Intent) {
        // The extra is cast to the error enum; show_snack_bar defaults to false, so an intent
        // without it is a dismiss request.
        val error = intent.getSerializableExtra(
            "snack_bar_error"
        )
        if (error != null) {
            setError(
                error as SnackBarManager.SnackBarError,
                intent.getLongExtra(
                    "account_id", -1
                ), intent.getBooleanExtra(
                    "show_snack_bar", false
                )
            )
        }
    }

    /**
     * A dismiss request acts only when a bar exists and the tracked error equals the given one,
     * whatever the account: dismissing AUTH_REQUIRED while AUTH_REQUIRED is tracked hides it,
     * while LOGIN_FAILED is tracked it does nothing. A show request needs the account among
     * accountsIds.
     */
    private fun setError(
        snackBarError: SnackBarManager.SnackBarError,
        accountId: Long,
        showSnackBar: Boolean
    ) {
        if (!showSnackBar && snackBar != null && snackBarErrorWithAccount?.snackBarError == snackBarError) {
            snackBarErrorWithAccount = null
            snackBar?.dismiss()
            return
        }
        if (showSnackBar && accountsIds.contains(accountId)) {
            showSnackBar(snackBarError, accountId)
        }
    }

    /**
     * An error equal to the tracked one is ignored even for another account. The tracked error is
     * set first because showErrorSnackBar reads it; if that returns null, snackBar becomes null
     * but the error stays tracked.
     */
    private fun showSnackBar(snackBarError: SnackBarManager.SnackBarError, accountId: Long) {
        if (snackBarErrorWithAccount?.snackBarError != snackBarError) {
            snackBarErrorWithAccount = ErrorWithAccount(accountId, snackBarError)
            snackBar = showErrorSnackBar()
        }
    }

    /**
     * Returns null without showing anything when no error is tracked, the view is gone, a login
     * failure belongs to a modern-auth account, or the error has no message.
     */
    private fun showErrorSnackBar(): Snackbar? {
        val errorWithAccount = snackBarErrorWithAccount ?: return null
        val accountId: Long = errorWithAccount.accountId
        val error: SnackBarManager.SnackBarError = errorWithAccount.snackBarError
        val view: View? = weakLayoutView!!.get()
        val curView: View = view ?: return null
        val hideSnackTitle = accountPreferences.isModernAuth(accountId)
        if (error == SnackBarManager.SnackBarError.LOGIN_FAILED && hideSnackTitle) {
            L.i("Don't show UI error for modern auth.")
            return null
        }
        val messageResId = getMessageResId(error)
        if (messageResId == -1) return null
        val message: String = context.getString(messageResId)
        val snackbar: Snackbar = Snackbar.make(curView, message, Snackbar.LENGTH_INDEFINITE)
        val snackbarLayoutView: View = snackbar.view
        // Lets the message wrap over any number of lines instead of being cut at the default
        // limit.
        snackbarLayoutView.findViewById<TextView>(
            com.google.android.material.R.id.snackbar_text
        )?.maxLines = Int.MAX_VALUE
        if (isActionNeeded(error)) {
            snackbar.setAction(getButtonText(error), this)
        }
        // Only a swipe clears the stored and tracked error; a call to dismiss, as in onPause,
        // leaves storage intact so the error comes back on the next resume.
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                if (event == DISMISS_EVENT_SWIPE) {
                    hideSnackBar(accountId)
                    snackBarErrorWithAccount = null
                }
                super.onDismissed(transientBottomBar, event)
            }
        })
        // On the first draw the CoordinatorLayout behavior is removed, taking away
        // swipe-to-dismiss for login failures; the listener removes itself so this runs once. A
        // login-failed notification is also posted each time such a bar is built.
        if (error == SnackBarManager.SnackBarError.LOGIN_FAILED) {
            snackbar.view.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        snackbar.view.viewTreeObserver.removeOnPreDrawListener(this)
                        if (snackbar.view.getLayoutParams() is CoordinatorLayout.LayoutParams) {
                            val params: CoordinatorLayout.LayoutParams = snackbar.view
                                .getLayoutParams() as CoordinatorLayout.LayoutParams
                            params.behavior = null
                        }
                        return true
                    }
                }
            )
            notificationController.showLoginFailedNotification(accountId)
        }
        snackbar.show()
        return snackbar
    }

    /**
     * Unlisted errors keep -1, which makes showErrorSnackBar skip the bar; DEVICE_BLOCKED, for
     * example, shares the general security message.
     */
    private fun getMessageResId(error: SnackBarManager.SnackBarError?): Int {
        var resId = -1
        when (error) {
            TLS_REQUIRED -> resId = com.android.mi.email.R.string.message_account_setup_failed_tls_required
            GENERAL_SECURITY, SECURITY_POLICIES_REQUIRED, DEVICE_BLOCKED -> resId = com.android.mi.email.R.string.account_setup_failed_security
            SERVER_CONNECTION_FAILED -> resId = com.android.mi.email.R.string.message_server_connection_failed
            AUTH_REQUIRED -> resId = com.android.mi.email.R.string.account_setup_failed_auth_required
            FULL_MAILBOX -> resId = com.android.mi.email.R.string.message_cannot_send_messages
            LOGIN_FAILED -> resId = com.android.mi.email.R.string.message_password_is_incorrect
            CERTIFICATE_VALIDATION -> resId = com.android.mi.email.R.string.account_setup_failed_certificate_inaccessible
            SHARED_ERROR_SEND_AS_DENIED -> resId =
                com.android.mi.email.R.string.message_shared_calendar_insufficient_permission_send_messages
            SHARED_ERROR_ACCESS_DENIED -> resId =
                com.android.mi.email.R.string.message_shared_calendar_error_access_denied
            SHARED_ERROR_CANNOT_DELETE_OBJECT -> resId =
                com.android.mi.email.R.string.message_shared_calendar_error_cannot_delete_object
            SHARED_ERROR_MOVE_FAILED -> resId = com.android.mi.email.R.string.message_dm_mail_move_failed
            else -> {}
        }
        return resId
    }

    private fun isActionNeeded(error: SnackBarManager.SnackBarError?): Boolean {
        return SnackBarManager.SnackBarError.LOGIN_FAILED == error
    }

    /**
     * The -1 branch never reaches setAction, because isActionNeeded is true only for LOGIN_FAILED.
     */
    private fun getButtonText(error: SnackBarManager.SnackBarError?): Int {
        return if (SnackBarManager.SnackBarError.LOGIN_FAILED == error) {
            com.android.mi.email.R.string.settings
        } else {
            -1
        }
    }

    /**
     * Saving null under the account's key removes the stored error, so getSnackBarFromPreference
     * returns null on the next resume.
     */
    private fun hideSnackBar(accountId: Long) {
        if (snackBar != null) {
            val keyErrorWithAccount: String = Account.makeKey(
                accountId,
                SnackBarManager.ERROR_PREFERENCE
            )
            persistentStorage.save(keyErrorWithAccount, null)
            snackBar?.dismiss()
        }
    }

    /**
     * The intent carries no snack_bar_error extra, so a registered receiver treats it as a
     * connection recovery for this account.
     */
    override fun hideSnackBarIfConnectionErrorSendBroadcast(accountId: Long) {
        val intent = Intent("action_snack_bar_error_receiver")
        intent.putExtra("account_id", accountId)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun hideSnackBarIfConnectionError(accountId: Long) {
        if (snackBar != null && snackBarErrorWithAccount?.accountId == accountId) {
            val error = snackBarErrorWithAccount?.snackBarError
            // Shared-resource, full-mailbox and login errors survive a connection recovery; any
            // other error tracked for the recovering account is removed from storage and the screen.
            if (SnackBarManager.SnackBarError.SHARED_ERROR_SEND_AS_DENIED != error && SnackBarManager.SnackBarError.SHARED_ERROR_ACCESS_DENIED != error && SnackBarManager.SnackBarError.SHARED_ERROR_CANNOT_DELETE_OBJECT != error && SnackBarManager.SnackBarError.FULL_MAILBOX != error && SnackBarManager.SnackBarError.LOGIN_FAILED != error) {
                val keyErrorWithAccount = Account.makeKey(
                    accountId,
                    SnackBarManager.ERROR_PREFERENCE
                )
                persistentStorage.save(keyErrorWithAccount, null)
                snackBar?.dismiss()
                snackBarErrorWithAccount = null
            }
        }
    }

    /**
     * Wraps the single id so both entry points share one path.
     */
    override fun resumeAndSetAccount(view: View, accountId: Long) {
        val accountsIds = listOf(accountId)
        resumeAndSetAccounts(view, accountsIds)
    }

    /**
     * The account set and view are replaced before stored errors are read, because
     * showErrorSnackBar needs the view. The receiver is registered after stored errors are
     * restored.
     */
    override fun resumeAndSetAccounts(view: View, accountsIds: Collection<Long>) {
        this.accountsIds.clear()
        this.accountsIds.addAll(accountsIds)
        setLayoutView(view)
        // While no error is tracked, an account with no stored error dismisses the current bar. With
        // several stored errors, each differing one replaces the last, so the last account's bar is shown.
        for (i in accountsIds) {
            val error = getSnackBarFromPreference(i)
            if (error == null && snackBar != null && snackBarErrorWithAccount == null) {
                snackBar?.dismiss()
            }
            if (error != null) {
                showSnackBar(error!!, i)
            }
        }
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                mErrorSnackBarReceiver,
                IntentFilter("action_snack_bar_error_receiver")
            )
    }

    /**
     * Dismissing here is not a swipe, so stored errors survive and the next resumeAndSetAccounts
     * restores them; clearing the tracked error lets the same error show again.
     */
    override fun onPause() {
        setLayoutView(null)
        snackBar?.dismiss()
        snackBar = null
        clearSnackBarError()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mErrorSnackBarReceiver)
    }

    /**
     * Runs as the settings action of a login-failure bar. runBlocking holds the calling thread
     * while the account loads; an unknown id opens nothing. The tracked error is cleared in every
     * case.
     */
    override fun onClick(v: View) {
        val errorWithAccount = snackBarErrorWithAccount ?: return
        val accountId: Long = errorWithAccount.accountId
        val error: SnackBarManager.SnackBarError = errorWithAccount.snackBarError
        if (SnackBarManager.SnackBarError.LOGIN_FAILED == error) {
            runBlocking {
                val existingAccount =
                    dbAccountsRepository.getAccountById(accountId) ?: return@runBlocking
                val context: Context = v.context
                context.startActivity(
                    AccountSettingsActivity.createIntent(
                        this@SnackBarManagerImpl.context,
                        existingAccount
                    )
                )
            }
        }
        snackBarErrorWithAccount = null
    }

    /**
     * The stored value is the enum constant's name; a missing or empty value gives null, and
     * valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    private fun getSnackBarFromPreference(accountId: Long): SnackBarManager.SnackBarError? {
        val preferenceKey: String = Account.makeKey(
            accountId,
            SnackBarManager.ERROR_PREFERENCE
        )
        val errorMessage = persistentStorage.getString(preferenceKey)
        return if (TextUtils.isEmpty(errorMessage)) {
            null
        } else {
            SnackBarManager.SnackBarError.valueOf(
                errorMessage!!
            )
        }
    }

    /**
     * Passes the context, error and account straight to SnackBarManager's shared helper;
     * dismissSnackBarError below does the same for hiding.
     */
    override fun fireSnackBarError(
        context: Context,
        snackBarError: SnackBarManager.SnackBarError,
        accountId: Long
    ) {
        SnackBarManager.showSnackBarError(context, snackBarError, accountId)
    }

    override fun dismissSnackBarError(
        context: Context,
        snackBarError: SnackBarManager.SnackBarError,
        accountId: Long
    ) {
        SnackBarManager.hideSnackBarError(context, snackBarError, accountId)
    }

    companion object {
        /**
         * Logger for this class, used when a modern-auth login failure is not shown.
         */
        private val L = Logger.create(
            SnackBarManagerImpl::class.java
        )
    }
}
