/*
 * Adapts DMDataSource to the DMNetworkRepository interface, passing most calls through
 * facadeExceptions so that EWS library errors reach callers as ResponseException or IOException,
 * and running most of them on the injected dispatcher. The largest piece is chunked message sync.
 * It loads one chunk of server changes and drops those older than the sync period. It then
 * compares change keys with what the device holds, through a caller-supplied lookup, and fetches
 * bodies only for new or changed messages. Sending takes the MIME path or the plain path depending
 * on message flags, and the DC path signs and encrypts into a temporary file that is always
 * deleted afterwards.
 */
package com.elrero.ews.mail.network.repository

import android.content.Context
import com.android.emailcommon.provider.EmailContent.Attachment
import com.android.emailcommon.provider.EmailContent.Message
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.provider.MessageStateChange
import com.android.emailcommon.service.SearchParams
import com.google.common.annotations.VisibleForTesting
import com.elrero.ews.exception.ResponseError
import com.elrero.ews.exception.ResponseException
import com.elrero.ews.mail.DCEmailSender
import com.elrero.ews.mail.model.FolderChanges
import com.elrero.ews.mail.model.MailboxUpdate
import com.elrero.ews.mail.network.source.DMDataSource
import com.elrero.ews.mail.network.source.DMInfo
import com.elrero.ews.mail.network.source.MessageIdInfo
import com.elrero.ews.mail.network.source.SMFolderInfo
import com.elrero.ews.mail.usecase.EmailBody
import com.elrero.ews.mail.usecase.MoveSyncResult
import com.elrero.ews.mail.usecase.SearchResult
import com.elrero.ews.mail.usecase.StreamingConnection
import com.elrero.ews.mail.usecase.SyncResult
import com.elrero.logger.Logger
import com.elrero.util.SyncPeriodUtil
import microsoft.exchange.webservices.data.core.enumeration.sync.ChangeType
import microsoft.exchange.webservices.data.core.exception.service.remote.CreateAttachmentException
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * With the default Dispatchers.Unconfined, each withContext block starts on the caller's thread
 * and only moves after its first suspension, unless a different dispatcher is injected.
 */
class DMNetworkRepositoryImpl(
    val context: Context,
    val dmDataSource: DMDataSource,
    internal val dispatcher: CoroutineDispatcher = Dispatchers.Unconfined,
    private val dcEmailSender: DCEmailSender
) : DMNetworkRepository {
    companion object {
        val L: Logger = Logger.create(DMNetworkRepositoryImpl::class.java)
    }

    /**
     * Logs every exception, then remaps it. CreateAttachmentException becomes an attachment-size
     * ResponseException. ServiceResponseException is mapped through ResponseError.valueOf on the
     * error code's name, which throws IllegalArgumentException when no constant has that name.
     * ServiceRequestException becomes a bare IOException without the cause. Anything else is
     * rethrown unchanged. Being inline lets the lambda call suspend functions.
     */
    private inline fun <T> facadeExceptions(func: () -> T): T {
        return try {
            func.invoke()
        } catch (e: Exception) {
            L.e(e)
            when (e) {
                is CreateAttachmentException -> {
                    throw ResponseException(ResponseError.ErrorAttachmentSizeLimitExceeded, e)
                }
                is ServiceResponseException -> throw ResponseException(ResponseError.valueOf(e.errorCode.name), e)
                is ServiceRequestException -> throw IOException()
                else -> throw e
            }
        }
    }

    override fun subscribeToUpdates(
        email: String,
        mailboxesToWatch: List<String>,
        onUpdate: (email: String, updatedMailboxes: List<MailboxUpdate>) -> Unit,
        onDisconnect: (email: String) -> Unit
    ): StreamingConnection = facadeExceptions {
        dmDataSource.subscribeToUpdates(
            email,
            mailboxesToWatch,
            onUpdate,
            onDisconnect
        )
    }

    override suspend fun loadMessageSMimeInfo(message: Message): Message = facadeExceptions {
        dmDataSource.loadMessageSmimeInfo(message)
    }

    override suspend fun syncFolderHierarchyForInbox(
        mailboxSmtpAddress: String,
        syncState: String?
    ): FolderChanges {
        // A null or blank sync state is passed as null, so an empty string is never sent as a
        // state.
        return withContext(dispatcher) {
            facadeExceptions {
                dmDataSource.syncFolderHierarchyForInbox(
                    mailboxSmtpAddress,
                    syncState.takeIf { !it.isNullOrBlank() }
                )
            }
        }
    }

    override suspend fun syncMessagesChunk(
        mailbox: Mailbox,
        syncPeriodInDays: Int,
        findLocalMessages: suspend (messageIds: List<String>) -> Map<String, String?>
    ): SyncMessagesResult = facadeExceptions {
        syncMessagesChunkInternal(mailbox, syncPeriodInDays, findLocalMessages)
    }

    // the same as "syncMessagesChunk", can throw exceptions
    private suspend fun syncMessagesChunkInternal(
        mailbox: Mailbox,
        syncPeriodInDays: Int,
        findLocalMessages: suspend (messageIds: List<String>) -> Map<String, String?>
    ): SyncMessagesResult = withContext(dispatcher) {

        // Fetches one chunk of changes for this folder, continuing from the mailbox's stored
        // syncKey.
        val chunk = dmDataSource.loadMessagesIdsChunk(
            mailbox.serverId,
            mailbox.syncKey
        )
        val minTimestamp = SyncPeriodUtil.getSyncPeriodStartTimeMillis(syncPeriodInDays)
        val now = Date()
        // Delete and ReadFlagChange entries are stamped with the current time, so they always pass
        // the sync-period filter. Only Create and Update are judged by the item's creation date.
        val serverProgressedChanges: MutableList<MessageIdInfo> = chunk.map {
            MessageIdInfo(
                serverId = it.itemId.uniqueId,
                changeKey = it.itemId.changeKey,
                createdTime = if (it.changeType == ChangeType.Delete || it.changeType == ChangeType.ReadFlagChange) {
                    now
                } else {
                    it.item.dateTimeCreated
                },
                changeType = it.changeType,
                readFlag = if (it.changeType == ChangeType.ReadFlagChange) it.isRead else null
            )
        }.toMutableList()

        // drop everything that falls behind sync period
        serverProgressedChanges.removeAll { it.createdTime.time < minTimestamp }

        // retrieve changeKeys of messages that exist on device
        val deviceKnownIds = findLocalMessages(
            serverProgressedChanges.map {
                it.serverId
            }
        )

        val newMessageIds = mutableListOf<String>()
        val changedMessageIds = mutableListOf<String>()
        val changedFlags = mutableListOf<Pair<String, Boolean>>()
        val deletedIds = mutableListOf<String>()

        serverProgressedChanges.forEach {
            // For an id the device does not hold, get returns null, so isEqual is true only if the
            // server change key is also null.
            val isEqual = it.changeKey == deviceKnownIds.get(it.serverId)
            when (it.changeType) {
                // Example: the device holds {A→k1}. Update A with k2 goes to changed, Create B
                // goes to new, and Update A with k1 is skipped as already current.
                ChangeType.Create, ChangeType.Update -> {
                    val containsKey = deviceKnownIds.containsKey(it.serverId)
                    if (!isEqual) {
                        if (containsKey) {
                            changedMessageIds.add(it.serverId)
                        } else {
                            newMessageIds.add(it.serverId)
                        }
                    }
                }
                ChangeType.Delete -> {
                    // A delete is reported only for a message the device holds, and only when its
                    // stored key differs from the one in the change.
                    if (deviceKnownIds.containsKey(it.serverId) && !isEqual) {
                        deletedIds.add(it.serverId)
                    }
                }
                ChangeType.ReadFlagChange -> {
                    // Read-state changes are likewise ignored for unknown messages or matching
                    // keys. A null readFlag adds nothing.
                    if (deviceKnownIds.containsKey(it.serverId) && !isEqual) {
                        // change flag
                        it.readFlag?.also { flag ->
                            changedFlags.add(it.serverId to flag)
                        }
                    }
                }
                else -> {
                    L.d("unexpected type")
                }
            }
        }

        // this method must return all-or-nothing
        // either retrieve as much as possible or throw in case of failure
        val idsToLoad = newMessageIds + changedMessageIds
        // Skips the network call when nothing needs downloading. Otherwise a failed load throws,
        // and no partial result is returned.
        val messages = if (idsToLoad.isEmpty()) emptyList() else dmDataSource.loadMessages(
            mailbox.accountKey,
            mailbox.id,
            idsToLoad
        )

        val newIdsSet = newMessageIds.toSet()
        // Messages whose serverId was in the new list count as created. Every other loaded message
        // counts as updated.
        val messageGroups = messages.groupBy { message ->
            if (newIdsSet.contains(message.serverId)) {
                ChangeType.Create
            } else {
                ChangeType.Update
            }
        }

        val createdMessages = messageGroups[ChangeType.Create] ?: emptyList()
        val updatedMessages = messageGroups[ChangeType.Update] ?: emptyList()
        L.d(
            "SyncMessagesResult createdMessages ${createdMessages.size} updatedMessages ${updatedMessages.size} deletedIds ${deletedIds.size}"
        )

        return@withContext SyncMessagesResult(
            createdMessages = createdMessages,
            updatedMessages = updatedMessages,
            deletedMessages = deletedIds,
            readFlagUpdatedMessages = changedFlags,
            syncState = chunk.syncState,
            hasMoreData = chunk.moreChangesAvailable && serverProgressedChanges.isNotEmpty()
        )
    }

    override suspend fun upsyncMessagesFlags(
        mapMailboxKeyWithMessageList: Map<String, List<MessageStateChange>>
    ): List<SyncResult> {
        return withContext(dispatcher) {
            facadeExceptions {
                dmDataSource.upsyncMessagesFlags(mapMailboxKeyWithMessageList)
            }
        }
    }

    override suspend fun upsyncMovedMessages(
        messageIds: List<String>,
        destFolderId: String
    ): List<MoveSyncResult> {
        return withContext(dispatcher) {
            facadeExceptions {
                dmDataSource.upsyncMovedMessages(messageIds, destFolderId)
            }
        }
    }

    override suspend fun deleteMessages(messageServerIds: List<String>): List<SyncResult> {
        return withContext(dispatcher) {
            facadeExceptions {
                dmDataSource.deleteMessages(messageServerIds)
            }
        }
    }

    override suspend fun downloadAttachment(
        messageServerId: String,
        attachment: Attachment
    ): Int {
        // Unlike the other sync calls, this one does not switch to the dispatcher and runs in the
        // caller's context.
        return facadeExceptions {
            dmDataSource.downloadAttachment(messageServerId, attachment)
        }
    }

    override suspend fun fetchFoldersOfSharedMailbox(owner: String): Result<List<SMFolderInfo>> {
        return withContext(dispatcher) {
            // This and getDelegatedRights return the data source's Result directly without
            // facadeExceptions, so anything thrown here is not remapped.
            dmDataSource.fetchFoldersOfSharedMailbox(owner)
        }
    }

    override suspend fun getDelegatedRights(email: String): Result<DMInfo> {
        return withContext(dispatcher) {
            dmDataSource.getDMPermissions(email)
        }
    }

    override suspend fun serverSearch(
        accountId: Long,
        folderServerIds: List<String>,
        destinationMailboxId: Long,
        serverSearchParams: SearchParams
    ): SearchResult = facadeExceptions {
        dmDataSource.serverSearch(
            accountId,
            folderServerIds,
            destinationMailboxId,
            serverSearchParams
        )
    }

    override fun sendMessage(
        message: Message,
        mailBody: EmailBody
    ) = facadeExceptions {
        // The MIME path sends only the message, and mailBody is not used.
        if (isWithMimeContent(message)) {
            dmDataSource.sendSmimeMessage(message)
        } else {
            dmDataSource.sendMessage(message, mailBody)
        }
    }

    override fun sendDCMessage(
        message: Message
    ) = facadeExceptions {
        // The signed and encrypted content is written to a file. The finally below deletes it
        // whether or not sending succeeds.
        val file = dmDataSource.signEncryptMessageInFile(message)
        try {
            dcEmailSender.sendEmail(message, context, file)
        } finally {
            // Runs even if sending throws, so the temporary file is removed either way.
            file.delete()
        }
    }

    @VisibleForTesting
    override fun isWithMimeContent(message: Message): Boolean {
        // Any one of the signed, encrypted or classified flags routes sending, forwarding and
        // replying through the S/MIME calls.
        return message.isSigned || message.isEncrypted || message.isClassified
    }

    override fun forwardOrReplyToMessage(
        message: Message,
        mailBody: EmailBody,
        sourceServerId: String
    ) = facadeExceptions {
        // Four routes come from isForward and isWithMimeContent. The S/MIME variants take only the
        // message and the source id, while the plain ones also pass mailBody.
        if (message.isForward) {
            L.d("Sending forward message")
            if (isWithMimeContent(message)) {
                dmDataSource.forwardSmimeMessage(message, sourceServerId)
            } else {
                dmDataSource.forwardMessage(message, mailBody, sourceServerId)
            }
        } else {
            L.d("Sending reply message")
            if (isWithMimeContent(message)) {
                dmDataSource.replySmimeToMessage(message, sourceServerId)
            } else {
                dmDataSource.replyToMessage(message, mailBody, sourceServerId)
            }
        }
    }
}
