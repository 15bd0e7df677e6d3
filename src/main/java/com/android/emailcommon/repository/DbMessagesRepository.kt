/*
 * Declares message storage operations: single and bulk insert, update and delete, lookups by id,
 * server id and mailbox, and draft backup and restore. Bulk updates take lists of pairs keyed by
 * server id. Sync results drive deletions from the message state change table. Functions named
 * Blocking run on the caller's thread, while suspend functions need a coroutine.
 */
package com.android.emailcommon.repository

import com.android.emailcommon.provider.EmailContent
import com.elrero.ews.mail.usecase.SyncResult
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface DbMessagesRepository {
    suspend fun saveMessage(message: EmailContent.Message)

    suspend fun updateFetchedMessage(message: EmailContent.Message)

    suspend fun deleteAllForAccount(accountId: Long)

    suspend fun deleteMessagesOlderThan(accountId: Long, minCreateDate: Date)

    suspend fun deleteForMailbox(mailboxId: Long)

    fun forEachIncomingMessageIn(accountId: Long, action: (EmailContent.Message) -> Unit)

    suspend fun revertMessageMove(messageId: Long, oldFolderId: Long)

    suspend fun getMessagesBriefly(ids: List<String>): Map<String, String>

    suspend fun getPartiallyLoadedMessages(mailboxId: Long, limit: Int): List<EmailContent.Message>

    fun backUpDraftsBlocking(accountId: Long)

    fun hasBackupedDraftsBlocking(accountId: Long): Boolean

    fun restoreBackupDraftsBlocking(accountId: Long)

    fun deleteAllBackupDraftsBlocking()

    /**
     * Suspends to obtain a Flow, which then emits messages one at a time as it is collected.
     * restoreAttachments is false when omitted.
     */
    suspend fun getMessagesInMailbox(mailboxId: Long, restoreAttachments: Boolean = false): Flow<EmailContent.Message>

    suspend fun getMessagesForAccount(accountId: Long): List<EmailContent.Message>

    suspend fun getMessageById(messageId: Long): EmailContent.Message?

    suspend fun getMessageBody(messageId: Long): EmailContent.Body?

    suspend fun getMessageByServerIdInMailbox(serverId: String, mailboxId: Long): EmailContent.Message?

    suspend fun getSyncedDcDrafts(accountId: Long, dcOwnerEmail: String?): List<EmailContent.Message>

    suspend fun deleteSyncedDcDrafts(accountId: Long, dcOwnerEmail: String?)

    suspend fun moveDcDraftsTo(dcOwnerEmail: String, currentAccountId: Long, targetAccountId: Long, targetMailboxId: Long): Int

    /**
     * Here dcOwnerEmail defaults to null, unlike moveDcDraftsTo, which requires a non-null owner.
     */
    suspend fun deleteAllDCDrafts(dcOwnerEmail: String? = null)

    suspend fun insertBulk(messages: List<EmailContent.Message>)

    suspend fun deleteBulkByServerIds(accountId: Long, messageIds: List<String>)

    suspend fun updateBulk(messages: List<EmailContent.Message>)

    suspend fun updateBulkServerId(serverIdToNewServerIdList: List<Pair<String, String>>)

    suspend fun updateBulkReadFlag(serverIdToReadFlagList: List<Pair<String, Boolean>>)

    suspend fun deleteMessagesFromMessageStateChangeTable(responsesMap: List<SyncResult>)

    fun deleteSyncedMessageBlocking(messageId: Long)

    /**
     * Declared to throw InterruptedException, which Java callers must catch or declare.
     */
    @Throws(InterruptedException::class)
    fun deleteByIdBlocking(id: Long)

    suspend fun deleteById(id: Long)

    suspend fun getServerIdsByIds(messageIds: List<Long>): List<String>
}
