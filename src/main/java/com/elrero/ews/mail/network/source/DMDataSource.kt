/*
 * Declares the network operations for a delegated or shared mailbox: reading the owner's
 * permissions, streaming change notifications, sending, replying and forwarding (plain and
 * S/MIME), folder and item sync, server search, upsync of flags, moves and deletes, attachment
 * download, and loading full messages. The sync methods take a sync state from an earlier call and
 * hand back the next one, so a caller can resume where it stopped. Two methods wrap their outcome
 * in a Result and two are suspending; the rest return plain values.
 */
package com.elrero.ews.mail.network.source

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.MessageStateChange
import com.android.emailcommon.service.SearchParams
import com.elrero.ews.mail.model.FolderChanges
import com.elrero.ews.mail.model.MailboxUpdate
import com.elrero.ews.mail.usecase.EmailBody
import com.elrero.ews.mail.usecase.MoveSyncResult
import com.elrero.ews.mail.usecase.SearchResult
import com.elrero.ews.mail.usecase.StreamingConnection
import com.elrero.ews.mail.usecase.SyncResult
import java.io.File
import microsoft.exchange.webservices.data.sync.ChangeCollection
import microsoft.exchange.webservices.data.sync.ItemChange

/** The EWS calls for delegated and shared mailboxes; errors come as the EWS library throws them. */
interface DMDataSource {
    /**
     * Returns a Result and does not throw, so the caller must inspect the Result to see failures
     * such as lost permissions.
     */
    fun getDMPermissions(owner: String): Result<DMInfo>

    /**
     * Watches each listed mailbox on one streaming connection, handing updates to onUpdate and
     * reporting a dropped mailbox to onDisconnect by its name.
     */
    fun subscribeToUpdates(
        email: String,
        mailboxesToWatch: List<String>,
        onUpdate: (mailbox: String, updates: List<MailboxUpdate>) -> Unit,
        onDisconnect: (mailbox: String) -> Unit,
    ): StreamingConnection

    /**
     * sourceServerId is the server id of the message being answered, not the server id of the new
     * message.
     */
    fun replyToMessage(message: EmailContent.Message, mailBody: EmailBody, sourceServerId: String)

    fun forwardMessage(message: EmailContent.Message, mailBody: EmailBody, sourceServerId: String)

    fun replySmimeToMessage(message: EmailContent.Message, sourceServerId: String)

    fun forwardSmimeMessage(message: EmailContent.Message, sourceServerId: String)

    fun sendMessage(message: EmailContent.Message, mailBody: EmailBody)

    fun sendSmimeMessage(message: EmailContent.Message)

    fun signEncryptMessageInFile(message: EmailContent.Message): File

    /**
     * syncState is null or the state returned by an earlier call, and the returned FolderChanges
     * carries the state for the next call.
     */
    fun syncFolderHierarchyForInbox(smtpAddress: String, syncState: String?): FolderChanges

    /**
     * Returns one page of item changes for the folder, continuing from syncId.
     */
    fun loadMessagesIdsChunk(folderUniqueId: String, syncId: String?): ChangeCollection<ItemChange>

    fun serverSearch(accountId: Long, folderServerIds: List<String>, destinationMailboxId: Long, searchParams: SearchParams): SearchResult

    /**
     * Map keys are mailbox server ids, and each value holds the pending flag changes of the
     * messages in that mailbox.
     */
    fun upsyncMessagesFlags(mapMailboxKeyWithMessageList: Map<String, List<MessageStateChange>>): List<SyncResult>

    fun upsyncMovedMessages(messageIds: List<String>, destFolderId: String): List<MoveSyncResult>

    fun deleteMessages(messageIds: List<String>): List<SyncResult>

    fun downloadAttachment(messageServerId: String, attachment: EmailContent.Attachment): Int

    suspend fun loadMessages(accountId: Long, mailboxId: Long, itemIds: List<String>): List<EmailContent.Message>

    fun loadMessageSmimeInfo(message: EmailContent.Message): EmailContent.Message

    /**
     * Returns the folder list as a Result, like getDMPermissions, and does not throw.
     */
    suspend fun fetchFoldersOfSharedMailbox(owner: String): Result<List<SMFolderInfo>>
}
