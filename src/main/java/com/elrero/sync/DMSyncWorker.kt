/*
 * A WorkManager coroutine worker that syncs collaborative mailboxes (delegated and shared) with
 * the server in three stages: folder hierarchy, then incoming messages, then uploading local flag
 * changes, moves and deletions. The Args read from input data set the scope: every collaborative
 * account, one account by email address, or one mailbox by server id. A failing stage ends the run
 * with a retry, and later stages are skipped. Per-mailbox failures go through processError, which
 * marks the mailbox finished in RefreshStatusMonitor and posts a status value through the content
 * resolver. Input that cannot be parsed ends the work as a failure, not a retry.
 */
package com.elrero.sync

import android.content.Context
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.android.email.provider.RefreshStatusMonitor
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.service.EmailServiceStatus
import com.android.mail.providers.UIProvider
import com.elrero.androidcommon.di.Holder
import com.elrero.androidcommon.di.common
import com.elrero.androidcommon.di.email
import com.elrero.core.R
import com.elrero.core.util.CompatUtils
import com.elrero.ews.mail.model.AccountsFilter
import com.elrero.ews.mail.usecase.DMUseCase
import com.elrero.ews.mail.usecase.FoldersSyncResult
import com.elrero.logger.Logger
import com.elrero.util.SensitiveStringUtils
import com.elrero.util.putParcelable
import java.io.IOException
import java.net.URISyntaxException
import java.security.cert.CertificateException

class DMSyncWorker(private val context: Context, private val workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {
    /**
     * Taken from Holder when the worker is built; all server and database work below goes through
     * this use case.
     */
    private val useCase: DMUseCase = Holder.email.dmUseCase()

    companion object {
        private val L = Logger.create(DMSyncWorker::class.java)
        // Derived from the class name, so every run of this worker uses the same notification id.
        private val NOTIFICATION_ID = DMSyncWorker::class.simpleName!!.hashCode()
    }

    /**
     * Stages run in a fixed order: parse, folder hierarchy, messages, then uploads. When the
     * folder stage fails, the failures are reported against each account's inbox and messages are
     * not synced in this run.
     */
    override suspend fun doWork(): Result {
        L.i("Starting worker")

        // Returns a failure because a retry would get the same input data and fail to parse again.
        val args = parseArgs() ?: return Result.failure()
        L.i("Requested to sync mailboxes: ${args.mailboxesToSync::class.simpleName}")

        val foldersResult = syncCollaborativeFoldersHierarchy(args.mailboxesToSync)
        L.i("Folders sync finished with result: ${foldersResult.toShortString()}")
        if (!foldersResult.isSuccess) {
            processTopLevelSyncErrors(foldersResult.failures, args.isSyncManual)
            return Result.retry()
        }
        return syncMessages(args)
    }

    /**
     * runCatching turns the IllegalArgumentException from fromInputData, or any unmarshalling
     * error, into null after logging it.
     */
    private fun parseArgs(): Args? = runCatching {
        Args.fromInputData(workerParams.inputData)
    }
        .onFailure { L.e("Failed to parse worker arguments. Stopping.", it) }
        .getOrNull()

    /**
     * The upload stage runs only when the download stage did not fail; any failure returns a
     * retry.
     */
    private suspend fun syncMessages(args: Args): Result {
        val syncResult = syncCollaborativeMailboxMessages(args.mailboxesToSync, args.isSyncManual)
        L.i("Messages sync finished with result: $syncResult")
        if (syncResult.isFailure) {
            return Result.retry()
        }
        return upsyncMessages(args.mailboxesToSync)
    }

    /**
     * All three uploads run even if an earlier one failed, and success needs all three to succeed.
     * Moved and deleted messages are uploaded without regard to the requested scope.
     */
    private suspend fun upsyncMessages(mailboxesToSync: Args.MailboxesToSync): Result {
        val upsyncMessagesResult = syncUpdatedMessagesToServer(mailboxesToSync)
        L.i("upload to server finished with result: $upsyncMessagesResult")

        val upsMessagesResult = useCase.upsyncMovedMessages()
        L.i("upload moved messages to server finished with result: $upsMessagesResult")

        val upsDeleteMessagesResult = useCase.upsyncDeletedMessages()
        return if (upsyncMessagesResult.isSuccess && upsMessagesResult.isSuccess && upsDeleteMessagesResult.isSuccess) {
            Result.success()
        } else {
            Result.retry()
        }
    }

    /**
     * Folder failures carry only an email address, so each error is shown on that account's
     * collaborative inbox; an account with no inbox is skipped without a report.
     */
    private suspend fun processTopLevelSyncErrors(
        failures: List<FoldersSyncResult.FailureInfo>,
        isSyncManual: Boolean
    ) {
        failures.forEach { failure ->
            val inboxMailbox = useCase.getCollaborativeMailboxInbox(failure.emailAddress)
            if (inboxMailbox != null) {
                processError(inboxMailbox.id, failure.error, isSyncManual)
            }
        }
    }

    /**
     * Ends the refresh for the mailbox and publishes a combined sync value. Example: a manual sync
     * hitting a CertificateException gives -8, which translates to UI result 2, so
     * createSyncValue(1, 2) is posted.
     */
    private fun processError(mailboxId: Long, ex: Throwable, isSyncManual: Boolean) {
        L.d("processError", ex)
        RefreshStatusMonitor.getInstance().setSyncFinished(mailboxId)
        // Sync type code: 1 for a manual sync, 4 otherwise
        val type = if (isSyncManual) 1 else 4
        val syncValue =
            UIProvider.createSyncValue(
                type,
                translateSyncResultToUiResult(convertExceptionToOperationErrorCode(ex))
            )
        val cResolver = applicationContext.contentResolver

        // The bundle carries only the callback URI added on the next line.
        val noExtras = Bundle()
        EmailServiceStatus.addSyncExtrasCallbackUri(noExtras)
        // Both count arguments are passed as 0 because no messages are reported with an error
        // status.
        EmailServiceStatus.syncMailboxStatus(cResolver, noExtras, mailboxId, 0, 0, syncValue)
    }

    // Maps a sync failure to an operation result code
    private fun convertExceptionToOperationErrorCode(ex: Throwable): Int {
        // Any exception not listed gets the same code -4 as an IOException, so the UI shows both
        // the same way.
        return when (ex) {
            is CertificateException -> -8
            is IllegalStateException -> {
                L.e("Exception while sending request")
                -11
            }
            is URISyntaxException -> {
                L.e("URISyntaxException")
                -20
            }
            is IOException -> {
                L.e("Exception while handling response")
                -4
            }
            else -> -4
        }
    }

    /**
     * Channels are set up first because the notification is built for the default channel id.
     * Progress (0, 0, true) shows an indeterminate bar. The data-sync service type is passed only
     * when CompatUtils reports compatibility, and 0 otherwise.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        Holder.common.notificationChannelsHelper().initializeChannelsIfNeed(applicationContext)
        val notification = NotificationCompat.Builder(
            applicationContext,
            "NOTIFICATION_CHANNEL_DEFAULT"
        )
            .setContentTitle(applicationContext.getString(R.string.loading))
            .setSmallIcon(R.drawable.ic_sync_white_24dp)
            .setProgress(0, 0, true)
            .build()
        return ForegroundInfo(
            NOTIFICATION_ID,
            notification,
            if (CompatUtils.isUpsideDownCakeCompatible()) {
                FOREGROUND_SERVICE_TYPE_DATA_SYNC
            } else {
                0
            }
        )
    }

    /**
     * For one mailbox, flags are uploaded for the whole account that owns it. A mailbox or account
     * that is not stored locally counts as success, so there is nothing to upload and no retry.
     */
    private suspend fun syncUpdatedMessagesToServer(mailboxesToSync: Args.MailboxesToSync): kotlin.Result<Boolean> {
        return when (mailboxesToSync) {
            Args.MailboxesToSync.All -> useCase.upsyncAllMessages()
            is Args.MailboxesToSync.FullDelegatedMailboxAccount -> {
                useCase.upsyncMessagesFlags(mailboxesToSync.emailAddress)
            }
            is Args.MailboxesToSync.OneMailbox -> {
                val mailbox =
                    useCase.getMailboxByServerId(mailboxesToSync.serverId) ?: return kotlin.Result.success(
                        true
                    )
                val account = useCase.getAccountByAccountId(mailbox.accountKey)
                    ?: return kotlin.Result.success(true)
                useCase.upsyncMessagesFlags(account.emailAddress)
            }
        }
    }

    /**
     * A single mailbox skips hierarchy sync. It gets a result with no failures, so the flow goes
     * on to the message stage.
     */
    private suspend fun syncCollaborativeFoldersHierarchy(
        mailboxesToSync: Args.MailboxesToSync
    ): FoldersSyncResult {
        return when (mailboxesToSync) {
            Args.MailboxesToSync.All -> useCase.syncAllCollaborativeFoldersHierarchy()
            is Args.MailboxesToSync.FullDelegatedMailboxAccount ->
                useCase.syncCollaborativeFoldersHierarchy(mailboxesToSync.emailAddress)
            is Args.MailboxesToSync.OneMailbox -> {
                FoldersSyncResult(0, emptyList())
            }
        }
    }

    /**
     * A single mailbox is synced directly by server id, with no shared or delegated check and no
     * subfolders. Its error is reported only if the mailbox exists locally.
     */
    private suspend fun syncCollaborativeMailboxMessages(
        mailboxesToSync: Args.MailboxesToSync,
        isSyncManual: Boolean
    ): kotlin.Result<Boolean> {
        when (mailboxesToSync) {
            Args.MailboxesToSync.All -> {
                L.d("syncMessages All ")
                return syncMessagesForAllCollaborativeMailboxAccounts()
            }
            is Args.MailboxesToSync.FullDelegatedMailboxAccount -> {
                L.d("syncMessages FullDelegatedMailboxAccount ")
                return syncAllFoldersMessagesForCollaborativeMailboxAccount(
                    mailboxesToSync.emailAddress,
                    isSyncManual
                )
            }
            is Args.MailboxesToSync.OneMailbox -> {
                L.d("syncMessages for ONE folder ")
                val result = useCase.syncMessagesForMailbox(mailboxesToSync.serverId, isSyncManual)
                val error = result.exceptionOrNull()
                if (error != null) {
                    val mailbox = useCase.getMailboxByServerId(mailboxesToSync.serverId)
                    if (mailbox != null) {
                        processError(mailbox.id, error, isSyncManual)
                    }
                }
                return result
            }
        }
    }

    /**
     * Accounts are synced in the order returned, and the first failing account ends the loop, so
     * later accounts wait for the retry. Manual mode is always false here. An empty account list
     * gives success.
     */
    private suspend fun syncMessagesForAllCollaborativeMailboxAccounts(): kotlin.Result<Boolean> {
        val collaborativeMailboxAccounts =
            useCase.getAccountsBrief(AccountsFilter.Collaborative)
        collaborativeMailboxAccounts.forEach {
            val emailAddress = it.email
            val result = syncAllFoldersMessagesForCollaborativeMailboxAccount(emailAddress, false)
            if (result.isFailure) {
                return result
            }
        }
        return kotlin.Result.success(true)
    }

    /**
     * An address counts as shared when the Shared-filtered account query for it returns at least
     * one entry.
     */
    private suspend fun isSharedMailbox(emailAddress: String): Boolean {
        return useCase.getAccountsBrief(
            AccountsFilter.Shared,
            emailAddress
        ).isNotEmpty()
    }

    /**
     * Delegated accounts sync only their inbox and its subfolders. Shared mailboxes sync every
     * syncable folder.
     */
    private suspend fun syncAllFoldersMessagesForCollaborativeMailboxAccount(
        emailAddress: String,
        isSyncManual: Boolean
    ): kotlin.Result<Boolean> {
        L.d("syncInboxMailboxAndAllSubFolders ")
        return if (!isSharedMailbox(emailAddress)) {
            return syncDelegatedMailboxInbox(emailAddress, isSyncManual = isSyncManual)
        } else {
            syncAllFoldersMessagesForSharedMailbox(emailAddress)
        }
    }

    /**
     * Unlike the delegated path, map attempts every folder even after one fails. Only a generic
     * exception is returned, and each folder's own error has already been passed to processError.
     * Manual mode is always passed as false. No folders gives success.
     */
    private suspend fun syncAllFoldersMessagesForSharedMailbox(emailAddress: String): kotlin.Result<Boolean> {
        return useCase.getSyncableFoldersForSharedMailbox(emailAddress)
            .map {
                syncMessagesForSharedMailboxFolders(it, isSyncManual = false)
            }

            .let {
                if (it.any { it.isFailure }) {
                    kotlin.Result.failure(Exception("Failed to sync messages for shared mailbox"))
                } else {
                    kotlin.Result.success(true)
                }
            }
    }

    private suspend fun syncMessagesForSharedMailboxFolders(
        mailbox: Mailbox,
        isSyncManual: Boolean
    ): kotlin.Result<Boolean> {
        val result = useCase.syncMessagesForMailbox(mailbox.serverId, isSyncManual)
        result.exceptionOrNull()?.let {
            L.e("syncMessagesForSharedMailboxFolders failure ")
            processError(mailbox.id, it, isSyncManual)
        }
        return result
    }

    private suspend fun syncDelegatedMailboxInbox(
        emailAddress: String,
        isSyncManual: Boolean
    ): kotlin.Result<Boolean> {
        // An account with no collaborative inbox has nothing to sync and counts as success.
        val mailbox = useCase.getCollaborativeMailboxInbox(emailAddress) ?: return kotlin.Result.success(
            true
        )
        // Permissions are checked only when the user asked for the sync.
        if (isSyncManual) {
            useCase.checkPermissionsAndUpdate(mailbox)
        }
        return syncMessagesForMailbox(mailbox, isSyncManual)
    }

    /**
     * The inbox is synced first; if it fails, its subfolders are not tried. Subfolders are then
     * synced one by one in list order.
     */
    private suspend fun syncMessagesForMailbox(
        mailbox: Mailbox,
        isSyncManual: Boolean
    ): kotlin.Result<Boolean> {
        val result = useCase.syncMessagesForMailbox(mailbox.serverId, isSyncManual)
        result.exceptionOrNull()?.let {
            L.e("syncInboxMailboxAndAllSubFolders failure ")
            processError(mailbox.id, it, isSyncManual)
        }
        if (!result.isSuccess) {
            return result
        }
        // runCatching turns an exception from loading the subfolders into a failure result. The
        // return statements inside it leave the whole method early.
        return runCatching {
            val subFolders = useCase.getDelegatedMailboxSubFolders(mailbox.serverId)
            if (subFolders.isEmpty()) {
                return kotlin.Result.success(true)
            }
            subFolders.forEach {
                L.e("syncMessages for subfolder ${SensitiveStringUtils.hashOf(it.displayName)} ")
                val subFolderResult = useCase.syncMessages(it, isSyncManual)
                subFolderResult.exceptionOrNull()?.let { ex ->
                    L.e("failure syncInboxMailboxAndAllSubFolders sync subfolder ${SensitiveStringUtils.hashOf(it.displayName)}")
                    processError(it.id, ex, isSyncManual)
                }
                // Stop at the first subfolder that failed or did not report success
                if (subFolderResult.getOrNull() != true) {
                    return subFolderResult
                }
            }
            true
        }
    }

    // Maps an operation result code to the UI sync result code
    private fun translateSyncResultToUiResult(result: Int): Int {
        // Example: -11 from an IllegalStateException and -20 from a URISyntaxException
        // both map to 5.
        return when (result) {
            -99, -20, -11, -10, -3 -> 5
            -8, -7, -6, -5 -> 2
            -4 -> 1
            else -> 0
        }
    }

    /**
     * Args is Parcelable so it can be stored in WorkManager Data. fromInputData reads it back as a
     * byte array under PARAM_ARGS, so it relies on putParcelable storing the marshalled parcel
     * bytes under that key.
     */
    data class Args(
        val mailboxesToSync: MailboxesToSync,
        val isSyncManual: Boolean
    ) : Parcelable {
        /**
         * Writes the scope first, then the manual flag as 1 or 0. CREATOR reads them back in the
         * same order.
         */
        override fun writeToParcel(parcel: Parcel, p1: Int) {
            parcel.writeParcelable(mailboxesToSync, p1)
            parcel.writeInt(if (isSyncManual) 1 else 0)
        }

        override fun describeContents(): Int = 0

        fun toInputData(): Data {
            return Data.Builder().putParcelable(PARAM_ARGS, this).build()
        }

        companion object {
            fun fromInputData(data: Data): Args {
                val parcel = Parcel.obtain()
                val args = try {
                    val parcelBytes = data.getByteArray(PARAM_ARGS)
                    if (parcelBytes != null) {
                        parcel.unmarshall(parcelBytes, 0, parcelBytes.size)
                        parcel.setDataPosition(0)
                        val creator = Args::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Args>
                        creator.createFromParcel(parcel)
                    } else {
                        null
                    }
                } finally {
                    parcel.recycle()
                }
                return args ?: throw IllegalArgumentException("Worker Args are not found in input data")
            }

            @JvmField
            val CREATOR = object : Parcelable.Creator<Args> {
                // Args' class loader is passed so that readParcelable can load the nested
                // MailboxesToSync subclasses. A null scope fails with !!.
                override fun createFromParcel(p0: Parcel): Args =
                    Args(p0.readParcelable(Args::class.java.classLoader)!!, p0.readInt() != 0)

                override fun newArray(p0: Int): Array<Args?> = arrayOfNulls(p0)
            }

            private const val PARAM_ARGS = "PARAM_ARGS"
        }

        sealed class MailboxesToSync : Parcelable {
            object All : MailboxesToSync() {
                /**
                 * The object has no state but writes a placeholder int. createFromParcel reads and
                 * drops it, so both sides consume the same bytes.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeInt(1)
                }

                override fun describeContents(): Int = 0
                @JvmField
                val CREATOR = object : Parcelable.Creator<All> {
                    override fun createFromParcel(p0: Parcel): All {
                        p0.readInt()
                        // Returns the singleton, so a `when` on the decoded value still matches
                        // All.
                        return All
                    }

                    override fun newArray(p0: Int): Array<All?> = arrayOfNulls(p0)
                }
            }

            /**
             * The email address is the only field written, and reading it back with !! fails if
             * null was written.
             */
            data class FullDelegatedMailboxAccount(val emailAddress: String) : MailboxesToSync() {
                override fun describeContents(): Int = 0

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(emailAddress)
                }

                companion object {
                    @JvmField
                    val CREATOR = object : Parcelable.Creator<FullDelegatedMailboxAccount> {
                        override fun createFromParcel(parcel: Parcel): FullDelegatedMailboxAccount =
                            FullDelegatedMailboxAccount(parcel.readString()!!)

                        override fun newArray(p0: Int): Array<FullDelegatedMailboxAccount?> =
                            arrayOfNulls(p0)

                    }
                }
            }

            /**
             * The server id is the only field written. It is later used both to sync the mailbox
             * and to look it up locally for errors and flag uploads.
             */
            data class OneMailbox(val serverId: String) : MailboxesToSync() {
                override fun describeContents(): Int = 0

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(serverId)
                }

                companion object {
                    @JvmField
                    val CREATOR = object : Parcelable.Creator<OneMailbox> {
                        override fun createFromParcel(parcel: Parcel) =
                            OneMailbox(parcel.readString()!!)

                        override fun newArray(p0: Int): Array<OneMailbox?> = arrayOfNulls(p0)

                    }
                }
            }
        }

    }
}
