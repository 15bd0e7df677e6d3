/*
 * Decides where the app starts, then finishes itself once it has started that screen. onCreate
 * runs the account query on ioDispatcher and comes back to the lifecycle scope to choose one of
 * three targets. The companion's builders supply the intent. createOpenAccountInboxIntent adds an
 * account id, and inboxIntent prefers that id over the last-used account. Injection runs before
 * super.onCreate so the injected fields are set before anything reads them.
 */
package com.android.email.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.activation.ActivationActivity
import com.android.email.AccountPreferences
import com.android.email.NotificationController
import com.android.email.Preferences
import com.android.email.activity.security.aip.RightsManagementTemplatesRepo
import com.android.email.activity.setup.AccountSetupExchange
import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbMailboxesRepository
import com.elrero.core.account.AccountManager
import com.elrero.core.di.IoDispatcher
import com.elrero.ews.mail.usecase.DMUseCase
import dagger.android.AndroidInjection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The launcher. Without activation or without an account it starts activation; an account that
 * still waits for its password goes to account setup; otherwise the account's inbox opens.
 */
class Welcome : AppCompatActivity() {
    @Inject lateinit var preferences: Preferences
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var accountPreferences: AccountPreferences
    @Inject lateinit var notificationController: NotificationController
    @Inject lateinit var rightsManagementTemplatesRepo: RightsManagementTemplatesRepo
    @Inject lateinit var dmUseCase: DMUseCase
    @Inject lateinit var dbAccountsRepository: DbAccountsRepository
    @Inject lateinit var dbMailboxesRepository: DbMailboxesRepository
    @Inject @IoDispatcher lateinit var ioDispatcher: CoroutineDispatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // -1L marks "no account requested"; inboxIntent checks for exactly this value.
        val requestedAccountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L)
        lifecycleScope.launch {
            // The database read runs on the I/O dispatcher, while the branch below and
            // startActivity run back on the lifecycle scope's main dispatcher.
            val accounts = withContext(ioDispatcher) { dbAccountsRepository.getMainAccounts() }
            // Accounts in silent provisioning are passed over even when not validated, so only an
            // account that needs the user's input sends the flow to setup.
            val toSetUp = accounts.firstOrNull { it.isNotValidated() && !it.isSilentProvisioning() }
            when {
                // The order of the branches matters: when the app is not activated, it goes to
                // activation even if an account is waiting for setup.
                !preferences.isActivated() || accounts.isEmpty() ->
                    startActivity(Intent(this@Welcome, ActivationActivity::class.java))
                toSetUp != null ->
                    AccountSetupExchange.actionIncomingSettings(this@Welcome, FLOW_MODE_SETUP, toSetUp)
                else -> startActivity(withContext(ioDispatcher) { inboxIntent(requestedAccountId) })
            }
            // Runs after every branch, so Welcome never stays under the screen it started; if the
            // activity is destroyed first, the scope cancels the coroutine and nothing is started.
            finish()
        }
    }

    /**
     * Picks the account and its inbox. A requested id of 7 is used as is. With no requested id and
     * no last-used account, the id becomes -1 and still goes to the mailbox lookup.
     */
    private suspend fun inboxIntent(requestedAccountId: Long): Intent {
        val accountId = if (requestedAccountId != -1L) requestedAccountId
        else accountManager.lastUsedAccountOrDefaultIncludingCollaborative?.mId ?: -1L
        val inbox = dbMailboxesRepository.getMailboxForAccountOrNull(accountId, MailboxType.Inbox)
        // With no inbox found, the account as a whole is opened instead of a mailbox.
        return if (inbox == null) EmailActivity.createOpenAccountIntent(this, accountId)
        else EmailActivity.createOpenMailboxIntent(this, accountId, inbox.mId)
    }

    companion object {
        private const val EXTRA_ACCOUNT_ID = "ACCOUNT_ID"
        /** SetupData flow mode of an account set up from the activation config. */
        private const val FLOW_MODE_SETUP = 1

        /**
         * NEW_TASK lets callers that are not activities start it; CLEAR_TOP closes screens above
         * an existing Welcome in the task.
         */
        @JvmStatic
        fun createStartIntent(context: Context): Intent =
            Intent(context, Welcome::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        @JvmStatic
        fun actionStart(context: Context) = context.startActivity(createStartIntent(context))

        /**
         * Same start intent, plus the account id that inboxIntent opens instead of the last-used
         * one.
         */
        @JvmStatic
        fun createOpenAccountInboxIntent(context: Context, accountId: Long): Intent =
            createStartIntent(context).putExtra(EXTRA_ACCOUNT_ID, accountId)

        @JvmStatic
        fun actionOpenAccountInbox(context: Context, accountId: Long) =
            context.startActivity(createOpenAccountInboxIntent(context, accountId))
    }
}
