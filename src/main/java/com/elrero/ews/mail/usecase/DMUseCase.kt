/*
 * Declares the contract for account, mailbox and message operations: loading and syncing messages,
 * upsyncing local changes, attachment download, server search, streaming mailbox updates, and
 * managing collaborative and delegated mailboxes. Most members are suspend functions. Several
 * return Result, so a caller checks for failure on the returned value. A handful of non-suspending
 * variants, mostly with a Blocking suffix, serve callers that cannot suspend. The companion object
 * holds two error message strings.
 */
package com.elrero.ews.mail.usecase

import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.AccountKind
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.service.SearchParams
import com.elrero.ews.mail.model.AccountBrief
import com.elrero.ews.mail.model.AccountsFilter
import com.elrero.ews.mail.model.MailboxUpdate

interface DMUseCase {
    /**
     * Returns the message wrapped in Result, so a caller has to check for success before using the
     * value.
     */
    suspend fun loadMessageAsMimeInfo(serverId: String, mailboxId: Long): Result<EmailContent.Message>

    /**
     * This method is used for calling Java code. It's not a good practice to call suspending functions from Java.
     * So this method is used as a replacement.
     */
    fun loadMessageAsMimeInfoBlocking(serverId: String, mailboxId: Long): EmailContent.Message

    /**
     * One entry point takes a loaded Mailbox and the next takes only the mailbox server id; both
     * carry the same isManualSync flag.
     */
    suspend fun syncMessages(mailbox: Mailbox, isManualSync: Boolean): Result<Boolean>

    suspend fun syncMessagesForMailbox(mailboxServerId: String, isManualSync: Boolean): Result<Boolean>

    suspend fun getMailboxForAccount(accountId: Long, type: MailboxType): Mailbox

    /** The kind of the local account with this address, or null when there is none. */
    suspend fun getAccountKind(email: String): AccountKind?

    suspend fun getAccountByAccountId(accountId: Long): Account?

    fun downloadAttachment(messageId: Long, attachment: EmailContent.Attachment): Int

    /**
     * The color is passed as a plain Int, and the created Mailbox comes back inside a Result.
     */
    suspend fun addCollaborativeMailbox(ownerEmail: String, ownerDisplayName: String, mailboxColor: Int): Result<Mailbox>

    suspend fun doesCollaborativeMailboxExist(ownerEmail: String): Boolean

    suspend fun getCollaborativeMailboxInbox(ownerEmail: String): Mailbox?

    suspend fun getCollaborativeMailboxAccount(ownerEmail: String): Account

    /**
     * Returns a non-null Account, while the blocking lookup further down returns Account? for the
     * same owner address.
     */
    suspend fun getDelegatedMailboxAccount(ownerEmail: String): Account

    suspend fun syncCollaborativeFoldersHierarchy(emailAddress: String): FoldersSyncResult

    suspend fun syncAllCollaborativeFoldersHierarchy(): FoldersSyncResult

    suspend fun deleteCollaborativeAccounts()

    suspend fun getSyncableFoldersForSharedMailbox(ownerEmail: String): List<Mailbox>

    suspend fun getMailboxByServerId(serverId: String): Mailbox?

    suspend fun deleteMailboxByServerId(serverId: String)

    suspend fun upsertWithUniqueServerId(mailbox: Mailbox)

    suspend fun upsertMailbox(mailbox: Mailbox)

    suspend fun getDelegatedMailboxSubFolders(inboxServerId: String): List<Mailbox>

    suspend fun saveAccount(account: Account): Account

    suspend fun clearSyncKeyForAccountMailboxes(accountId: Long)

    suspend fun upsyncAllMessages(): Result<Boolean>

    suspend fun checkPermissionsAndUpdate(mailboxInbox: Mailbox)

    /**
     * Nullable counterpart of the suspend getDelegatedMailboxAccount, for callers that cannot
     * suspend.
     */
    fun getDelegatedMailboxAccountBlocking(ownerEmail: String): Account?

    fun checkPermissionsAndUpdate(account: Account)

    /**
     * Returns a primitive Long id rather than the Account itself.
     */
    fun getDelegatedMailboxAccountIdBlocking(ownerEmail: String): Long

    suspend fun deleteAccount(account: Account)

    suspend fun upsyncDeletedMessages(): Result<Unit>

    suspend fun upsyncMessagesFlags(smtpAddress: String): Result<Boolean>

    suspend fun upsyncMovedMessages(): Result<Unit>

    suspend fun sendAllPendingMessages(): Boolean

    suspend fun deleteMessagesInternal(accountId: Long): Result<Unit>

    /**
     * Both callbacks receive a String as their first argument; the returned StreamingConnection is
     * the handle to that subscription.
     */
    suspend fun subscribeToMailboxUpdates(
        email: String,
        onUpdate: (String, List<MailboxUpdate>) -> Unit,
        onDisconnect: (String) -> Unit
    ): StreamingConnection

    /**
     * Like downloadAttachment, this is synchronous and reports its outcome as an Int.
     */
    fun serverSearch(accountId: Long, destinationMailboxId: Long, searchParams: SearchParams): Int

    fun findOrCreateDMDraftsMailboxBlocking(accountId: Long): Mailbox

    suspend fun moveDCRepliesDraftsAndRemoveOnServer(
        dcOwnerEmail: String,
        currentAccountId: Long,
        targetAccountId: Long,
        targetMailboxId: Long
    )

    suspend fun removeMessagesOlderThanSyncPeriod(accountId: Long)

    suspend fun updateMessageListToSyncPeriod(account: Account, expandedSyncWindow: Boolean)

    /**
     * Both parameters have defaults, so a bare call uses AccountsFilter.All with a null
     * smtpAddress.
     */
    suspend fun getAccountsBrief(
        filter: AccountsFilter = AccountsFilter.All,
        smtpAddress: String? = null
    ): List<AccountBrief>

    fun deleteMessageBlocking(messageId: Long)

    /**
     * The const val strings are compile-time constants, reachable as
     * DMUseCase.MAILBOX_EXISTS_ERROR without an instance, from Kotlin and Java alike.
     */
    companion object {
        const val MAILBOX_EXISTS_ERROR = "Delegated mailbox is already added"
        const val MAILBOX_NON_EXISTS_ERROR = "Delegated mailbox do not exists"
    }
}
