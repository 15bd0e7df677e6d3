/*
 * Keeps one long-polling mail subscription per collaborative account and turns pushed mailbox
 * changes into folder syncs. On each start command or worker bind, checkAllConnectionsAlive syncs
 * all mailboxes and subscribes every account whose connection in the ConnectionsPile is missing,
 * closed or too old. Updates become one sync per affected folder. A dropped connection is reopened
 * when the device is online and just closed when it is offline.
 */
package com.elrero.sync

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.annotation.VisibleForTesting
import com.elrero.androidcommon.di.Holder
import com.elrero.androidcommon.di.common
import com.elrero.androidcommon.utils.ConnectivityProvider
import com.elrero.core.di.IoDispatcher
import com.elrero.ews.mail.model.AccountsFilter
import com.elrero.ews.mail.model.MailboxUpdate
import com.elrero.ews.mail.usecase.DMUseCase
import com.elrero.logger.Logger
import com.elrero.sync.trigger.DMSyncTrigger
import com.elrero.util.SensitiveStringUtils
import com.elrero.util.later
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The set removes repeats and includes the source folder of a move, so two mails moved from folder
 * A to folder B give just {B, A}.
 */
fun getAffectedFoldersIds(updates: List<MailboxUpdate>): Set<String> =
    buildSet {
        updates.forEach { update ->
            when (update) {
                is MailboxUpdate.Mail -> {
                    add(update.folderId.id)
                    update.oldFolderId?.id?.let(::add)
                }
                is MailboxUpdate.Folder -> {
                    add(update.folderId.id)
                    update.oldFolderId?.id?.let(::add)
                }
            }
        }
    }

class MailUpdatesService : Service() {

    @Inject
    lateinit var dmUseCase: DMUseCase

    @Inject
    lateinit var connections: ConnectionsPile

    @IoDispatcher
    @Inject
    lateinit var dispatcher: CoroutineDispatcher

    @Inject
    lateinit var connectivityProvider: ConnectivityProvider

    @Inject
    lateinit var dmSyncTrigger: DMSyncTrigger

    private val scope: CoroutineScope by later {
        // supervisor - to not cancel other subscriptions on disconnect of one
        CoroutineScope(SupervisorJob() + dispatcher)
    }

    companion object {
        private val L: Logger = Logger.create(MailUpdatesService::class.java)

        /**
         * Runs on the caller's scope and returns its Job; an account count of zero or below stops
         * everything, and any positive count starts everything.
         */
        fun launchOrStopAllComponents(scope: CoroutineScope, appCtx: Context): Job = scope.launch {
            val countCollaborativeAccounts = Holder.common.accountsRepository().countCollaborativeAccounts()
            val noCollaborativeAccounts = countCollaborativeAccounts <= 0
            runCatching {
                val intent = Intent(appCtx, MailUpdatesService::class.java)
                if (noCollaborativeAccounts) {
                    L.i("Stopping MailUpdatesService")
                    appCtx.stopService(intent)
                } else {
                    L.i("Starting MailUpdatesService")
                    appCtx.startService(intent)
                }
            }.onFailure {
                // Starting a background service when the app isn't allowed to throws an IllegalStateException
                L.w("Can't start MailUpdatesService:", it)
            }

            // The worker is scheduled or cancelled even when starting or stopping the service
            // threw, because runCatching above swallows that failure.
            if (noCollaborativeAccounts) {
                L.i("Cancelling MailUpdatesSelfHealingTrigger")
                MailUpdatesSelfHealingTrigger.cancel(appCtx)
            } else {
                L.i("Scheduling MailUpdatesSelfHealingTrigger")
                MailUpdatesSelfHealingTrigger.schedule(appCtx)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Injection has to finish before anything touches scope, whose builder reads the injected
        // dispatcher.
        AndroidInjection.inject(this)
    }

    override fun onDestroy() {
        // Cancelling the scope stops pending check and subscribe coroutines; connections already
        // held in the pile are not closed here.
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        L.d("Starting MailUpdatesService with $intent")
        checkAllConnectionsAlive()
        // START_STICKY lets the system recreate a killed service, which calls onStartCommand again
        // and so reruns the connection check.
        return START_STICKY
    }

    private fun checkAllConnectionsAlive() {
        L.d("Checking alive connections.")
        scope.launch {
            dmSyncTrigger.launchAllEwsMailboxesUpdate()
            val list = dmUseCase.getAccountsBrief(AccountsFilter.Collaborative).map { it.email }
            val toSubscribe = mutableListOf<String>()
            for (emailsInDb in list) {
                // An account counts as missing when the pile has no entry for it, or its
                // connection is closed or past its lifetime.
                if (!connections.containsValid(emailsInDb)) {
                    toSubscribe.add(emailsInDb)
                }
            }
            if (toSubscribe.isNotEmpty()) {
                for (emailToSub in toSubscribe) {
                    L.d("Restoring long polling connection for <${SensitiveStringUtils.hashOf(emailToSub)}>")
                    // Each subscription runs in its own coroutine, so a failing subscribe does not
                    // stop the loop; the pile's lock still runs them one at a time.
                    subscribeForUpdates(emailToSub)
                }
            } else {
                L.d("Has no missing long polling connections")
            }
        }
    }

    private fun subscribeForUpdates(email: String) {
        scope.launch {
            // Any old connection for the email is closed first; if the use case returns null
            // nothing is stored, and the next check tries again.
            connections.closeExistingAndReplace(email) {
                dmUseCase.subscribeToMailboxUpdates(email, ::onUpdate, ::onDisconnect)
            }
        }
    }

    private fun onUpdate(email: String, updates: List<MailboxUpdate>) {
        val foldersIds = getAffectedFoldersIds(updates)
        L.d("<${SensitiveStringUtils.hashOf(email)}> has ${updates.size} updates, need to sync ${foldersIds.size} folders.")
        // One automatic, non-manual single-folder sync is launched per distinct folder id.
        for (f in foldersIds) {
            dmSyncTrigger.launchSingleFolderUpdate(f, isSyncManual = false)
        }
    }

    private fun justCloseConnection(email: String) {
        scope.launch {
            connections.justCloseConnection(email)
        }
    }

    @VisibleForTesting
    fun onDisconnect(email: String): Result<Unit> = runCatching {
        L.d("Long polling disconnected <${SensitiveStringUtils.hashOf(email)}>")
        if (connectivityProvider.isConnected()) {
            subscribeForUpdates(email)
        } else {
            justCloseConnection(email)
            L.w("Skipping re-subscribing for <${SensitiveStringUtils.hashOf(email)}> as we are offline")
        }
    }.onFailure { error ->
        L.w("Cannot resubscribe to <${SensitiveStringUtils.hashOf(email)}>", error)
    }

    override fun onBind(intent: Intent?): IBinder {
        return Binder(this)
    }

    /**
     * Bound clients such as the self-healing worker can only ask the service to re-check its
     * connections.
     */
    class Binder(private val service: MailUpdatesService) : android.os.Binder() {
        fun checkAllConnectionsAlive() {
            service.checkAllConnectionsAlive()
        }
    }
}
