/*
 * Keeps other users' delegated and shared mailboxes in the local database in step with the
 * Exchange server. Adding a mailbox first reads the owner's rights over the network. It then
 * stores an account that reuses the default account's server and sync settings, along with its
 * inbox, the shared folders and local Outbox, Sent and Drafts folders. Sync methods pull folder
 * and message changes and write them through the Db repositories. Upsync methods read pending flag
 * changes, moves and deletes from the content provider, push them to the server, and then clear
 * their records. A permission exception means access is lost: the account, its delegated calendar,
 * preferences and notifications are removed, and the mailbox is recorded as removed.
 */
package com.elrero.ews.mail.usecase

import android.content.Context
import android.net.Uri
import androidx.collection.LongSparseArray
import com.android.email.AccountPreferences
import com.android.email.EmailAndName
import com.android.email.Preferences
import com.android.email.UserSetStore
import com.android.email.service.INotificationController
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.AccountKind
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.provider.MessageDelete
import com.android.emailcommon.provider.MessageStateChange
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbMailboxesRepository
import com.android.emailcommon.repository.DbMessagesRepository
import com.android.emailcommon.service.SearchParams
import com.elrero.analytic.Analytics
import com.elrero.androidcommon.common.SnackBarManager
import com.elrero.core.account.AccountManager
import com.elrero.core.broadcasts.LocalBroadcasts
import com.elrero.core.preferences.AppConstants
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.exception.ResponseError
import com.elrero.ews.exception.ResponseException
import com.elrero.ews.exception.SharedPermissionsException
import com.elrero.ews.mail.model.AccountBrief
import com.elrero.ews.mail.model.AccountsFilter
import com.elrero.ews.mail.model.FolderChanges
import com.elrero.ews.mail.model.MailboxUpdate
import com.elrero.ews.mail.network.repository.DMNetworkRepository
import com.elrero.ews.mail.network.source.CollaborativeMailboxKind
import com.elrero.ews.mail.network.source.DMInfo
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.utils.SMFolders
import com.elrero.logger.Logger
import com.elrero.sync.trigger.DMSyncTrigger
import com.elrero.util.SyncPeriodUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Delegated and shared (collaborative) mailboxes over EWS: the local DB on one side, the
 * [DMNetworkRepository] on the other.
 */
class DMUseCaseImpl(
    private val context: Context,
    private val preferences: Preferences,
    private val localBroadcasts: LocalBroadcasts,
    internal val notificationController: INotificationController,
    private val dmNetworkRepository: DMNetworkRepository,
    private val dbAccountsRepository: DbAccountsRepository,
    internal val dbMailboxesRepository: DbMailboxesRepository,
    internal val dbMessagesRepository: DbMessagesRepository,
    private val accountManager: AccountManager,
    private val snackBarManager: SnackBarManager,
    private val accountPreferences: AccountPreferences,
    private val userSetStore: UserSetStore,
    private val dmSyncTrigger: DMSyncTrigger,
    private val analytics: Analytics,
) : DMUseCase {

    /**
     * Fails with IllegalStateException when no local row has this server id in the mailbox.
     * Otherwise the message with its S/MIME details is written back to the DB before it is
     * returned.
     */
    override suspend fun loadMessageAsMimeInfo(serverId: String, mailboxId: Long): Result<EmailContent.Message> =
        runCatching {
            val message = dbMessagesRepository.getMessageByServerIdInMailbox(serverId, mailboxId)
                ?: throw IllegalStateException("No message $serverId in mailbox $mailboxId")
            dmNetworkRepository.loadMessageSMimeInfo(message).also { dbMessagesRepository.updateFetchedMessage(it) }
        }

    /**
     * Blocks the calling thread, and any failure is rethrown by getOrThrow instead of being
     * returned.
     */
    override fun loadMessageAsMimeInfoBlocking(serverId: String, mailboxId: Long): EmailContent.Message =
        runBlocking { loadMessageAsMimeInfo(serverId, mailboxId).getOrThrow() }

    override suspend fun syncMessages(mailbox: Mailbox, isManualSync: Boolean): Result<Boolean> = runCatching {
        // Converts the account's lookback code to days, for example SYNC_WINDOW_1_WEEK gives 7. An
        // unknown code gives ALL_DAYS.
        val days = syncPeriodInDays(getAccountByAccountId(mailbox.accountKey) ?: throw IllegalStateException("No account"))
        // Each chunk is written in full, and the new sync state is saved with the mailbox before
        // the next request. If a later chunk fails, the stored sync key still matches the chunks
        // already written.
        do {
            val chunk = dmNetworkRepository.syncMessagesChunk(mailbox, days) { dbMessagesRepository.getMessagesBriefly(it) }
            dbMessagesRepository.insertBulk(chunk.createdMessages)
            dbMessagesRepository.updateBulk(chunk.updatedMessages)
            dbMessagesRepository.deleteBulkByServerIds(mailbox.accountKey, chunk.deletedMessages)
            dbMessagesRepository.updateBulkReadFlag(chunk.readFlagUpdatedMessages)
            mailbox.mSyncKey = chunk.syncState
            dbMailboxesRepository.upsert(mailbox)
        } while (chunk.hasMoreData)
        // Reached only after the last chunk was stored.
        snackBarManager.hideSnackBarIfConnectionErrorSendBroadcast(mailbox.accountKey)
        true
    }.onFailure {
        // The Result stays a failure. A permission exception triggers a permissions-only recheck,
        // which may delete the account. Other errors show a snackbar only when the user started
        // the sync.
        l.e("syncMessages failed", it)
        if (it is DelegatedPermissionsException || it is SharedPermissionsException) {
            updateIfPermissionsChanged(mailbox, checkPermissionsOnly = true)
        } else if (isManualSync) {
            snackBarManager.fireSnackBarError(context, SnackBarManager.SnackBarError.SERVER_CONNECTION_FAILED, mailbox.accountKey)
        }
    }

    /**
     * An unknown server id fails at once, without a network call.
     */
    override suspend fun syncMessagesForMailbox(mailboxServerId: String, isManualSync: Boolean): Result<Boolean> =
        getMailboxByServerId(mailboxServerId)?.let { syncMessages(it, isManualSync) }
            ?: Result.failure(IllegalStateException("No mailbox $mailboxServerId"))

    /**
     * Creates the mailbox of this type when the account has none, so a mailbox is always returned.
     */
    override suspend fun getMailboxForAccount(accountId: Long, type: MailboxType): Mailbox =
        dbMailboxesRepository.getMailboxForAccountOrNull(accountId, type) ?: dbMailboxesRepository.createMailbox(accountId, type)

    override suspend fun getAccountKind(email: String): AccountKind? =
        dbAccountsRepository.getAccountByEmailAddress(email)?.kind

    override suspend fun getAccountByAccountId(accountId: Long): Account? = dbAccountsRepository.getAccountById(accountId)

    /**
     * Returns ATTACHMENT_NOT_FOUND when the message row is gone or the server answers with an EWS
     * error response, and CONNECTION_ERROR for any other exception. Otherwise it returns the
     * repository's own result code.
     */
    override fun downloadAttachment(messageId: Long, attachment: EmailContent.Attachment): Int = runBlocking {
        val message = dbMessagesRepository.getMessageById(messageId) ?: return@runBlocking ATTACHMENT_NOT_FOUND
        runCatching { dmNetworkRepository.downloadAttachment(message.serverId, attachment) }
            .getOrElse { if (it is ResponseException) ATTACHMENT_NOT_FOUND else CONNECTION_ERROR }
    }

    override suspend fun addCollaborativeMailbox(ownerEmail: String, ownerDisplayName: String, mailboxColor: Int): Result<Mailbox> =
        runCatching {
            // Refuses a second collaborative account for an owner address that already has one.
            if (doesCollaborativeMailboxExist(ownerEmail)) throw IllegalStateException(DMUseCase.MAILBOX_EXISTS_ERROR)
            // A permission exception here fails the Result before anything is written.
            val info = dmNetworkRepository.getDelegatedRights(ownerEmail).getOrThrow()
            // Only a shared mailbox has its folder list read now. A delegated one gets its folders
            // later through syncDelegatedFolders.
            val sharedFolders = if (info.kind == CollaborativeMailboxKind.Shared) {
                dmNetworkRepository.fetchFoldersOfSharedMailbox(ownerEmail).getOrThrow()
            } else emptyList()
            // The new account reuses the default account's host auth records, protocol version,
            // lookback and sync interval.
            val main = accountManager.defaultAccount
            val account = dbAccountsRepository.saveAccount(Account().apply {
                mEmailAddress = ownerEmail
                mDisplayName = ownerDisplayName
                mSenderName = ownerDisplayName
                mColor = mailboxColor
                mKind = info.kind.asAccountKind()
                mSyncLookback = main.mSyncLookback
                mSyncInterval = main.mSyncInterval
                mHostAuthKeyRecv = main.mHostAuthKeyRecv
                mHostAuthKeySend = main.mHostAuthKeySend
                mProtocolVersion = main.mProtocolVersion
                // Only delegated accounts get FLAGS_DELEGATED. mKind already tells shared and
                // delegated apart.
                if (info.kind == CollaborativeMailboxKind.Delegated) mFlags = Account.FLAGS_DELEGATED
            })
            // The owner's inbox is stored under the fixed name INBOX_NAME, whatever its name on
            // the server.
            val inbox = dbMailboxesRepository.addMailbox(info.toMailbox(account.id, MailboxType.Inbox.dbType, INBOX_NAME))
            // A shared folder whose display name SMFolders does not map to a type becomes a plain
            // Mail mailbox. Every shared folder is parented to the inbox's server id.
            sharedFolders.forEach {
                dbMailboxesRepository.addMailbox(
                    it.dmInfo.toMailbox(account.id, SMFolders.mailboxTypeByDisplayName(it.folderDisplayName)
                        ?: MailboxType.Mail.dbType, it.folderDisplayName).apply { mParentServerId = inbox.serverId }
                )
            }
            // Outbox, Sent and Drafts are made locally so mail can be composed and sent from this
            // mailbox.
            listOf(MailboxType.Outbox, MailboxType.Sent, MailboxType.Drafts).forEach {
                dbMailboxesRepository.findOrCreateMailboxOfType(account.id, it)
            }
            // A mailbox added again after it was removed leaves the removed list, and its removal
            // notification is cancelled.
            preferences.clearRemovedCollaborativeMailboxInfo(EmailAndName(ownerEmail, ownerDisplayName))
            notificationController.cancelDelegatedMailboxRemoved(ownerEmail)
            inbox
        }

    override suspend fun doesCollaborativeMailboxExist(ownerEmail: String): Boolean =
        dbAccountsRepository.getAccountByEmailAddress(ownerEmail)?.isCollaborative == true

    override suspend fun getCollaborativeMailboxInbox(ownerEmail: String): Mailbox? =
        dbAccountsRepository.getAccountByEmailAddress(ownerEmail)?.takeIf { it.isCollaborative }
            ?.let { dbMailboxesRepository.getMailboxForAccountOrNull(it.id, MailboxType.Inbox) }

    override suspend fun getCollaborativeMailboxAccount(ownerEmail: String): Account =
        dbAccountsRepository.getAccountByEmailAddress(ownerEmail)?.takeIf { it.isCollaborative }
            ?: throw IllegalStateException(DMUseCase.MAILBOX_NON_EXISTS_ERROR)

    override suspend fun getDelegatedMailboxAccount(ownerEmail: String): Account =
        getDelegatedMailboxAccountBlocking(ownerEmail) ?: throw IllegalStateException(DMUseCase.MAILBOX_NON_EXISTS_ERROR)

    /**
     * Any exception becomes a FailureInfo with count 0. This lets
     * syncAllCollaborativeFoldersHierarchy go on past one failing account.
     */
    override suspend fun syncCollaborativeFoldersHierarchy(emailAddress: String): FoldersSyncResult = try {
        val account = getCollaborativeMailboxAccount(emailAddress)
        // Delegated accounts sync the hierarchy incrementally from the account's sync key. Shared
        // accounts fetch the full folder list each time.
        FoldersSyncResult(if (account.isDelegated) syncDelegatedFolders(account) else syncSharedFolders(account), emptyList())
    } catch (e: Exception) {
        l.e("folders sync failed", e)
        FoldersSyncResult(0, listOf(FoldersSyncResult.FailureInfo(emailAddress, e)))
    }

    private suspend fun syncDelegatedFolders(account: Account): Int {
        val inbox = getMailboxForAccount(account.id, MailboxType.Inbox)
        // The account's mSyncKey holds the folder hierarchy sync state. An empty string is sent
        // when none is stored yet.
        val changes = dmNetworkRepository.syncFolderHierarchyForInbox(account.emailAddress, account.mSyncKey.orEmpty())
        changes.items.forEach {
            // A deleted folder is dropped by server id. Any other change is upserted as a Mail
            // mailbox under the inbox, with sync turned on.
            if (it.operation == FolderChanges.Operation.Deleted) {
                dbMailboxesRepository.deleteMailboxByServerId(it.folderId)
            } else {
                upsertWithUniqueServerId(Mailbox().setServerId(it.folderId).setDisplayName(it.folderName)
                    .setAccountKey(account.id).setType(MailboxType.Mail.dbType).setParentKey(inbox.id).apply {
                        mParentServerId = it.parentFolderId
                        mChangeKey = it.changeKey
                        mEffectiveRights = it.effectiveRights.toIntEncoded()
                        setSyncOn(true)
                    })
            }
        }
        // The new state is stored only after every change has been applied. An exception earlier
        // keeps the old state.
        dbAccountsRepository.updateSyncStateFor(account.id, changes.syncState)
        return changes.count
    }

    private suspend fun syncSharedFolders(account: Account): Int {
        val inbox = getMailboxForAccount(account.id, MailboxType.Inbox)
        // This path only upserts, so it removes no local folder.
        val folders = dmNetworkRepository.fetchFoldersOfSharedMailbox(account.emailAddress).getOrThrow()
        folders.forEach {
            upsertWithUniqueServerId(it.dmInfo.toMailbox(account.id, SMFolders.mailboxTypeByDisplayName(it.folderDisplayName)
                ?: MailboxType.Mail.dbType, it.folderDisplayName).apply { mParentServerId = inbox.serverId })
        }
        return folders.size
    }

    /**
     * Syncs each collaborative account in turn and adds up the counts and failure lists. For
     * example, results (3, []) and (0, [f]) fold to (3, [f]).
     */
    override suspend fun syncAllCollaborativeFoldersHierarchy(): FoldersSyncResult =
        getAccountsBrief(AccountsFilter.Collaborative).map { syncCollaborativeFoldersHierarchy(it.email) }
            .fold(FoldersSyncResult(0, emptyList())) { a, b -> FoldersSyncResult(a.count + b.count, a.failures + b.failures) }

    override suspend fun deleteCollaborativeAccounts() {
        // Skips any id whose account row is already gone.
        dbAccountsRepository.getCollaborativeAccountIds().forEach { id ->
            dbAccountsRepository.getAccountById(id)?.let { deleteAccount(it) }
        }
    }

    override suspend fun getSyncableFoldersForSharedMailbox(ownerEmail: String): List<Mailbox> =
        dbMailboxesRepository.getSyncableMailboxesForAccount(getCollaborativeMailboxAccount(ownerEmail).id)

    override suspend fun getMailboxByServerId(serverId: String): Mailbox? = dbMailboxesRepository.getMailboxByServerIdOrNull(serverId)

    override suspend fun deleteMailboxByServerId(serverId: String) = dbMailboxesRepository.deleteMailboxByServerId(serverId)

    /**
     * The server id is the key. An existing row lends its local id and sync key to the incoming
     * mailbox, so the upsert overwrites that row and keeps its message sync state.
     */
    override suspend fun upsertWithUniqueServerId(mailbox: Mailbox) {
        dbMailboxesRepository.getMailboxByServerIdOrNull(mailbox.serverId)?.let {
            mailbox.setMailboxId(it.id)
            mailbox.mSyncKey = it.mSyncKey
        }
        dbMailboxesRepository.upsert(mailbox)
    }

    override suspend fun upsertMailbox(mailbox: Mailbox) = dbMailboxesRepository.upsert(mailbox)

    /**
     * Returns every syncable mailbox of the inbox's account except the inbox itself and the
     * Outbox. An unknown inbox gives an empty list.
     */
    override suspend fun getDelegatedMailboxSubFolders(inboxServerId: String): List<Mailbox> {
        val inbox = getMailboxByServerId(inboxServerId) ?: return emptyList()
        return dbMailboxesRepository.getSyncableMailboxesForAccount(inbox.accountKey)
            .filter { it.serverId != inboxServerId && it.type != MailboxType.Outbox.dbType }
    }

    override suspend fun saveAccount(account: Account): Account = dbAccountsRepository.saveAccount(account)

    override suspend fun clearSyncKeyForAccountMailboxes(accountId: Long) =
        dbMailboxesRepository.clearSyncKeyForAccountMailboxes(accountId)

    override suspend fun upsyncAllMessages(): Result<Boolean> = runCatching {
        // map is eager, so the first account whose upsync fails makes getOrThrow fail the whole
        // Result, and later accounts are not tried. The result is true only when every account
        // reported full success.
        getAccountsBrief(AccountsFilter.Collaborative).map { upsyncMessagesFlags(it.email).getOrThrow() }.all { it }
    }

    override suspend fun checkPermissionsAndUpdate(mailboxInbox: Mailbox) =
        updateIfPermissionsChanged(mailboxInbox, checkPermissionsOnly = false)

    override fun getDelegatedMailboxAccountBlocking(ownerEmail: String): Account? =
        dbAccountsRepository.getAccountByEmailAddressBlocking(ownerEmail)?.takeIf { it.isDelegated }

    /**
     * Returns at once. The check runs later in GlobalScope on the IO dispatcher, with only the
     * flag counters left untouched.
     */
    override fun checkPermissionsAndUpdate(account: Account) {
        GlobalScope.launch(Dispatchers.IO) {
            l.d("checkPermissionsAndUpdate account $account ")
            dbMailboxesRepository.getMailboxForAccountOrNull(account.id, MailboxType.Inbox)
                ?.let { updateIfPermissionsChanged(it, checkPermissionsOnly = true) }
        }
    }

    /**
     * Reads the owner's Inbox rights again. Lost access removes the mailbox and tells the user;
     * changed rights are stored on the inbox (with the counters unless [checkPermissionsOnly]).
     */
    internal suspend fun updateIfPermissionsChanged(mailbox: Mailbox, checkPermissionsOnly: Boolean) {
        // Returns without doing anything when the account row is gone.
        val account = dbAccountsRepository.getAccountById(mailbox.accountKey) ?: return
        val result = dmNetworkRepository.getDelegatedRights(account.emailAddress)
        val error = result.exceptionOrNull()
        // Only the two permission exceptions count as lost access. Any other failure of
        // getDelegatedRights leaves everything as it is.
        if (error is DelegatedPermissionsException || error is SharedPermissionsException) {
            l.i("access to a collaborative mailbox is lost")
            // The removal is recorded and notified before deleteAccount, while the account's
            // address and name are still at hand.
            preferences.appendRemovedCollaborativeMailboxInfo(EmailAndName(account.emailAddress, account.displayName))
            notificationController.showDelegatedMailboxRemoved(account.emailAddress, error.javaClass.simpleName)
            deleteAccount(account)
            return
        }
        val info = result.getOrNull() ?: return
        val rights = info.effectiveRights.toIntEncoded()
        val level = info.permissionLevel.toBitmask()
        // In permissions-only mode, unchanged rights and level write nothing. In full mode the
        // inbox is always upserted so its counters and change key are refreshed.
        if (rights == mailbox.mEffectiveRights && level == mailbox.mPermissionLevel && checkPermissionsOnly) return
        mailbox.mEffectiveRights = rights
        mailbox.mPermissionLevel = level
        if (!checkPermissionsOnly) {
            mailbox.mUnreadCount = info.unreadCount
            mailbox.mTotalCount = info.totalCount
            mailbox.mChangeKey = info.changeKey
        }
        dbMailboxesRepository.upsert(mailbox)
    }

    /**
     * Returns -1 when no delegated account has this address.
     */
    override fun getDelegatedMailboxAccountIdBlocking(ownerEmail: String): Long =
        getDelegatedMailboxAccountBlocking(ownerEmail)?.id ?: -1L

    /**
     * Also called on permission loss. It removes the account row, then its delegated calendar,
     * preferences and notifications, and broadcasts that a DM account was removed.
     */
    override suspend fun deleteAccount(account: Account) {
        dbAccountsRepository.deleteAccount(account)
        DelegatedCalendar.removeDelegatedCalendar(context, account.emailAddress)
        accountPreferences.removeFor(account)
        notificationController.cancelNotifications(account.id)
        localBroadcasts.notifyDmAccountRemoved()
    }

    /**
     * For each account, pending deletes are read in chunks of at most MAX_UPSYNC_CHUNK and sent,
     * and only the ids the server deleted are cleared. The loop stops when no ids remain, when
     * getDeletes reports no more, or when a chunk cleared nothing, so it does not repeat a chunk
     * that made no progress.
     */
    override suspend fun upsyncDeletedMessages(): Result<Unit> = runCatching {
        dbAccountsRepository.getCollaborativeAccountIds().forEach { accountId ->
            do {
                val deletes = LongSparseArray<List<MessageDelete>>()
                val more = MessageDelete.getDeletes(context, accountId, deletes, MAX_UPSYNC_CHUNK)
                // Flattens the per-key lists in the sparse array into one list of server ids.
                val ids = (0 until deletes.size()).flatMap { deletes.valueAt(it) }.map { it.serverId }
                if (ids.isEmpty()) break
                val done = dmNetworkRepository.deleteMessages(ids).filter { it.isSuccess }.map { it.messageServerId }
                MessageDelete.upsyncSuccessful(context.contentResolver, done)
            } while (more && done.isNotEmpty())
        }
    }

    override suspend fun upsyncMessagesFlags(smtpAddress: String): Result<Boolean> = runCatching {
        val account = getCollaborativeMailboxAccount(smtpAddress)
        // Reads this account's pending flag changes straight from the provider, mapping columns by
        // their index in STATE_CHANGE_PROJECTION. Rows without a server id are left out here and
        // stay in the table.
        val changes = context.contentResolver.query(
            MessageStateChange.CONTENT_URI, STATE_CHANGE_PROJECTION, "accountKey=?", arrayOf(account.id.toString()), null
        )?.use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                MessageStateChange(it.getLong(0), it.getString(1), it.getInt(2), it.getInt(3))
            }.toList()
        }.orEmpty().filter { !it.serverId.isNullOrEmpty() }
        if (changes.isEmpty()) return@runCatching true
        // Groups the changes by the server id of each message's mailbox. Messages whose mailbox is
        // unknown, or has no server id, are left out of this upsync.
        val byFolder = changes.groupBy { dbMailboxesRepository.getMailboxForMessageId(it.messageId)?.serverId.orEmpty() }
            .filterKeys { it.isNotEmpty() }
        val results = dmNetworkRepository.upsyncMessagesFlags(byFolder)
        // Hands every result, failed ones included, to the repository for the state-change table.
        dbMessagesRepository.deleteMessagesFromMessageStateChangeTable(results)
        results.all { it.isSuccess }
    }

    override suspend fun upsyncMovedMessages(): Result<Unit> = runCatching {
        val resolver = context.contentResolver
        val ids = dbAccountsRepository.getCollaborativeAccountIds()
        // With no collaborative accounts there is no query and nothing to do. The IN list below
        // needs at least one id.
        if (ids.isEmpty()) return@runCatching
        // Builds one placeholder per account id. For example, ids [4, 9] give accountKey in (?,?)
        // with args "4" and "9".
        val moves = resolver.query(
            MESSAGE_MOVE_URI, MOVE_PROJECTION,
            "accountKey in (" + ids.joinToString(",") { "?" } + ")", ids.map { it.toString() }.toTypedArray(), null
        )?.use { c ->
            generateSequence { if (c.moveToNext()) c else null }
                .map { PendingMove(it.getLong(0), it.getString(1), it.getLong(2), it.getString(3)) }.toList()
        }.orEmpty()
        // Moves that lack either server id are not sent. Grouping by destination folder means each
        // folder takes one repository call.
        moves.filter { !it.serverId.isNullOrEmpty() && !it.dstServerId.isNullOrEmpty() }.groupBy { it.dstServerId!! }
            .forEach { (dst, group) ->
                val results = dmNetworkRepository.upsyncMovedMessages(group.map { it.serverId!! }, dst)
                // Successful moves take the new server id the server gave them. Failed ones are
                // put back in their source folder locally.
                dbMessagesRepository.updateBulkServerId(results.filter { it.isSuccess }.map { it.messageServerId to it.newServerId })
                results.filterNot { it.isSuccess }.forEach { r ->
                    group.find { it.serverId == r.messageServerId }?.let { dbMessagesRepository.revertMessageMove(it.messageId, it.srcFolderKey) }
                }
            }
        // Every move row read is deleted, whether it was sent, reverted or skipped, so none is
        // retried. This step is not reached if an exception was thrown earlier, and then all rows
        // stay.
        moves.forEach { resolver.delete(MESSAGE_MOVE_URI, "messageKey=?", arrayOf(it.messageId.toString())) }
    }

    /**
     * Goes through each collaborative account's Outbox. One failed message does not stop the rest,
     * and the result is false if any message failed.
     */
    override suspend fun sendAllPendingMessages(): Boolean {
        var sendResult = true
        getAccountsBrief(AccountsFilter.Collaborative).forEach { account ->
            val outbox = dbMailboxesRepository.getMailboxForAccountOrNull(account.id, MailboxType.Outbox) ?: return@forEach
            dbMessagesRepository.getMessagesInMailbox(outbox.id, restoreAttachments = true).collect { message ->
                // The message is removed only after a successful send; any failure, even after
                // sending, is reported and leaves the result false.
                val error = runCatching {
                    if (!sendMessage(message)) {
                        sendResult = false
                    } else {
                        dbMessagesRepository.deleteById(message.messageId)
                        notificationController.showSendNotificationWithSound(message.subject)
                    }
                }.exceptionOrNull()
                if (error != null) {
                    sendResult = false
                    handleEmailSendingError(account, message, error)
                }
            }
        }
        return sendResult
    }

    internal suspend fun sendMessage(message: EmailContent.Message): Boolean {
        // Prefers HTML over text. The order is the DB body's HTML, then the message's HTML, then
        // the DB body's text, then the message's text, and an empty text body when none exists.
        val body = dbMessagesRepository.getMessageBody(message.messageId)
        val html = body?.mHtmlContent ?: message.mHtml
        val mailBody = if (html != null) EmailBody(html, true) else EmailBody(body?.mTextContent ?: message.mText.orEmpty(), false)
        // A reply or forward whose source message still has a server id goes through the
        // reply/forward call. Otherwise the message, even a reply, is sent as a new one.
        val source = if (message.isReply || message.isForward) dbMessagesRepository.getMessageById(message.mSourceKey) else null
        if (source?.serverId != null) {
            dmNetworkRepository.forwardOrReplyToMessage(message, mailBody, source.serverId)
        } else {
            dmNetworkRepository.sendMessage(message, mailBody)
        }
        // Returns true once the repository call returns. A failure reaches the caller as an
        // exception.
        return true
    }

    internal fun handleEmailSendingError(account: AccountBrief, message: EmailContent.Message, t: Throwable) {
        l.e("sending failed", t)
        // Errors that are not a ResponseException, and any other EWS code, fall through to the
        // generic notification carrying the throwable's message.
        when ((t as? ResponseException)?.error) {
            ResponseError.ErrorSendAsDenied -> notificationController.showSendAsErrorDenied(account.id, message.messageId)
            ResponseError.ErrorAttachmentSizeLimitExceeded -> notificationController.showAttachmentToLargeNotificationWithSound()
            else -> notificationController.showSendingFailedNotification(account.id, t.message, message.messageId)
        }
    }

    /**
     * Clears the sync keys as well, so no stored sync state is left that counts the deleted
     * messages as present.
     */
    override suspend fun deleteMessagesInternal(accountId: Long): Result<Unit> = runCatching {
        dbMessagesRepository.deleteAllForAccount(accountId)
        dbMailboxesRepository.clearSyncKeyForAccountMailboxes(accountId)
    }

    override suspend fun subscribeToMailboxUpdates(
        email: String,
        onUpdate: (String, List<MailboxUpdate>) -> Unit,
        onDisconnect: (String) -> Unit
    ): StreamingConnection {
        // Throws when the address has no collaborative account. Only the account's incoming
        // folders are watched.
        val account = getCollaborativeMailboxAccount(email)
        val folders = dbMailboxesRepository.getAllMailboxServerIdsForAccount(account.id, DbMailboxesRepository.Filter.Incoming)
        return dmNetworkRepository.subscribeToUpdates(email, folders, onUpdate, onDisconnect)
    }

    /**
     * Blocks the calling thread. It searches the account's incoming folders, stores the messages
     * found, and returns the totalCount of the search result.
     */
    override fun serverSearch(accountId: Long, destinationMailboxId: Long, searchParams: SearchParams): Int = runBlocking {
        val folders = dbMailboxesRepository.getAllMailboxServerIdsForAccount(accountId, DbMailboxesRepository.Filter.Incoming)
        val result = dmNetworkRepository.serverSearch(accountId, folders, destinationMailboxId, searchParams)
        dbMessagesRepository.insertBulk(result.messageList)
        result.totalCount
    }

    override fun findOrCreateDMDraftsMailboxBlocking(accountId: Long): Mailbox =
        dbMailboxesRepository.findOrCreateMailboxOfTypeBlocking(accountId, MailboxType.Drafts)
            ?: throw IllegalStateException("No drafts for $accountId")

    override suspend fun moveDCRepliesDraftsAndRemoveOnServer(
        dcOwnerEmail: String,
        currentAccountId: Long,
        targetAccountId: Long,
        targetMailboxId: Long
    ) {
        // Drafts with a server id are deleted on the server first, then locally. The remaining
        // drafts are moved to the target account and mailbox.
        val synced = dbMessagesRepository.getSyncedDcDrafts(currentAccountId, dcOwnerEmail).mapNotNull { it.serverId }
        if (synced.isNotEmpty()) dmNetworkRepository.deleteMessages(synced)
        dbMessagesRepository.deleteSyncedDcDrafts(currentAccountId, dcOwnerEmail)
        dbMessagesRepository.moveDcDraftsTo(dcOwnerEmail, currentAccountId, targetAccountId, targetMailboxId)
    }

    override suspend fun removeMessagesOlderThanSyncPeriod(accountId: Long) {
        val days = syncPeriodInDays(getAccountByAccountId(accountId) ?: return)
        dbMessagesRepository.deleteMessagesOlderThan(accountId, SyncPeriodUtil.getSyncPeriodStartDate(days))
    }

    /**
     * A wider window cannot be filled from local data, so sync keys are cleared and a full update
     * is launched. A narrower one only drops local messages older than the new start date.
     */
    override suspend fun updateMessageListToSyncPeriod(account: Account, expandedSyncWindow: Boolean) {
        if (expandedSyncWindow) {
            clearSyncKeyForAccountMailboxes(account.id)
            dmSyncTrigger.launchFullDelegatedMailboxUpdate(account.emailAddress, false)
        } else {
            removeMessagesOlderThanSyncPeriod(account.id)
        }
    }

    /**
     * A null smtpAddress keeps every account. Otherwise addresses are compared ignoring case.
     */
    override suspend fun getAccountsBrief(filter: AccountsFilter, smtpAddress: String?): List<AccountBrief> =
        dbAccountsRepository.getAccountsBrief(filter).filter { smtpAddress == null || it.email.equals(smtpAddress, true) }

    override fun deleteMessageBlocking(messageId: Long) = dbMessagesRepository.deleteByIdBlocking(messageId)

    private fun CollaborativeMailboxKind.asAccountKind() =
        if (this == CollaborativeMailboxKind.Shared) AccountKind.Shared else AccountKind.Delegated

    private fun DMInfo.toMailbox(accountId: Long, type: Int, name: String) =
        Mailbox().setServerId(uniqueId).setDisplayName(name).setAccountKey(accountId).setType(type)
            .setUnreadCount(unreadCount).apply {
                // the DMInfo's values: inside apply the Mailbox's own getters of these names would win
                mChangeKey = this@toMailbox.changeKey
                mTotalCount = this@toMailbox.totalCount
                mEffectiveRights = this@toMailbox.effectiveRights.toIntEncoded()
                mPermissionLevel = permissionLevel.toBitmask()
                setSyncOn(true)
            }

    /** Account lookback codes (AppConstants.SYNC_WINDOW_*) as days. */
    private fun syncPeriodInDays(account: Account) = when (account.syncLookback) {
        AppConstants.SYNC_WINDOW_1_DAY -> 1
        AppConstants.SYNC_WINDOW_3_DAYS -> 3
        AppConstants.SYNC_WINDOW_1_WEEK -> 7
        AppConstants.SYNC_WINDOW_2_WEEKS -> 14
        AppConstants.SYNC_WINDOW_1_MONTH -> 30
        else -> ALL_DAYS
    }

    /**
     * The fields follow MOVE_PROJECTION's column order, because rows are read by index.
     */
    private data class PendingMove(val messageId: Long, val serverId: String?, val srcFolderKey: Long, val dstServerId: String?)

    companion object {
        @JvmField
        val l: Logger = Logger.create(DMUseCaseImpl::class.java)
        private const val INBOX_NAME = "Inbox"
        private const val MAX_UPSYNC_CHUNK = 100
        /**
         * About 100 years in days, used as the lookback when the account's code is not a known
         * window.
         */
        private const val ALL_DAYS = 36500
        private const val ATTACHMENT_NOT_FOUND = 17
        private const val CONNECTION_ERROR = 32
        val MESSAGE_MOVE_URI: Uri = Uri.parse(EmailContent.CONTENT_URI.toString() + "/messageMove")
        /**
         * The column order matters: upsyncMessagesFlags reads these columns by index 0 to 3.
         */
        private val STATE_CHANGE_PROJECTION = arrayOf("messageKey", "messageServerId", "newFlagRead", "newFlagStatus")
        private val MOVE_PROJECTION = arrayOf("messageKey", "messageServerId", "srcFolderKey", "dstFolderServerId")
    }
}
