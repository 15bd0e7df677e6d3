/*
 * Declares the network operations the mail layer needs from an Exchange Web Services backend:
 * search, push subscriptions, folder and message sync, sending, attachment download, delegation
 * and shared-mailbox queries, and upsync of deletes, moves and flags. Most members are suspend
 * functions, while subscribeToUpdates, sendMessage, sendDCMessage, forwardOrReplyToMessage and
 * isWithMimeContent are plain functions. Failures surface either as the declared exceptions or,
 * for getDelegatedRights and fetchFoldersOfSharedMailbox, as a Result. Batch upsyncs report
 * per-item outcomes as result lists.
 */
package com.elrero.ews.mail.network.repository

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.provider.MessageStateChange
import com.android.emailcommon.service.SearchParams
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.exception.ResponseException
import com.elrero.ews.mail.model.FolderChanges
import com.elrero.ews.mail.model.MailboxUpdate
import com.elrero.ews.mail.network.source.DMInfo
import com.elrero.ews.mail.network.source.SMFolderInfo
import com.elrero.ews.mail.usecase.EmailBody
import com.elrero.ews.mail.usecase.MoveSyncResult
import com.elrero.ews.mail.usecase.SearchResult
import com.elrero.ews.mail.usecase.StreamingConnection
import com.elrero.ews.mail.usecase.SyncResult
import java.io.IOException
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException

interface DMNetworkRepository {

    @Throws(ResponseException::class, IOException::class, ServiceResponseException::class)
    suspend fun serverSearch(
        accountId: Long,
        folderServerIds: List<String>,
        destinationMailboxId: Long,
        serverSearchParams: SearchParams,
    ): SearchResult

    /**
     * Each callback takes a String as its first argument, and onUpdate also receives the list of
     * updates. The returned StreamingConnection represents the subscription.
     */
    @Throws(ResponseException::class, IOException::class, ServiceLocalException::class)
    fun subscribeToUpdates(
        email: String,
        mailboxesToWatch: List<String>,
        onUpdate: (String, List<MailboxUpdate>) -> Unit,
        onDisconnect: (String) -> Unit,
    ): StreamingConnection

    /**
     * syncState may be null, and problems with access to the given mailbox are declared as
     * DelegatedPermissionsException.
     */
    @Throws(DelegatedPermissionsException::class)
    suspend fun syncFolderHierarchyForInbox(mailboxSmtpAddress: String, syncState: String?): FolderChanges

    /**
     * Returns one chunk of changes, and the SyncMessagesResult reports hasMoreData along with a
     * syncState string.
     */
    @Suppress("unused")
    @Throws(Exception::class)
    suspend fun syncMessagesChunk(
        mailbox: Mailbox,
        syncPeriodInDays: Int,
        findLocalMessages: suspend (List<String>) -> Map<String, String?>,
    ): SyncMessagesResult

    fun sendMessage(message: EmailContent.Message, mailBody: EmailBody)

    fun sendDCMessage(message: EmailContent.Message)

    fun forwardOrReplyToMessage(
        message: EmailContent.Message,
        mailBody: EmailBody,
        sourceServerId: String,
    )

    @Throws(ResponseException::class, IOException::class)
    suspend fun downloadAttachment(
        messageServerId: String,
        attachment: EmailContent.Attachment,
    ): Int

    suspend fun getDelegatedRights(email: String): Result<DMInfo>

    suspend fun deleteMessages(messageServerIds: List<String>): List<SyncResult>

    suspend fun upsyncMovedMessages(messageIds: List<String>, destFolderId: String): List<MoveSyncResult>

    /**
     * Input is keyed by a mailbox key string, and each key maps to that mailbox's
     * MessageStateChange list. The output is one flat list of SyncResult.
     */
    suspend fun upsyncMessagesFlags(mapMailboxKeyWithMessageList: Map<String, List<MessageStateChange>>): List<SyncResult>

    suspend fun fetchFoldersOfSharedMailbox(owner: String): Result<List<SMFolderInfo>>

    /**
     * Loads parts with mime and smime info.
     */
    @Throws(
        DelegatedPermissionsException::class,
        ResponseException::class,
        IOException::class,
        ServiceLocalException::class,
    )
    suspend fun loadMessageSMimeInfo(message: EmailContent.Message): EmailContent.Message

    fun isWithMimeContent(message: EmailContent.Message): Boolean
}
