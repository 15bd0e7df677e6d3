/*
 * Reads and changes Exchange mail through the EWS `service` for the default account and for
 * mailboxes it can open as shared or delegated. Permission checks bind the owner's Inbox and
 * message root to decide the mailbox kind and the account's permission level. Outgoing mail is
 * built on an EWS draft and always ends in sendAndSaveCopy, which hard-deletes the draft when
 * sending fails. Sync, search and load paths turn EWS change collections and bound items into
 * FolderChanges or EmailContent.Message through convertEmailMessageToLocal. Upsync paths push
 * read, flag, move and delete changes and map each per-item service result to a SyncResult or
 * MoveSyncResult. Streaming subscriptions turn notification events into MailboxUpdate lists for
 * caller callbacks, and temporary files in the cache dir carry S/MIME payloads and file
 * attachments.
 */
package com.elrero.ews.mail.network.source

import android.content.Context
import android.net.Uri
import com.android.email.AccountPreferences
import com.android.email.Preferences
import com.android.email.service.INotificationController
import com.android.emailcommon.internet.Rfc822Output
import com.android.emailcommon.mail.Address
import com.android.emailcommon.mail.PackedString
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.MessageStateChange
import com.android.emailcommon.service.SearchParams
import com.android.emailcommon.utility.StreamUtils
import com.google.common.annotations.VisibleForTesting
import com.elrero.classification.ClassificationStore
import com.elrero.core.R
import com.elrero.core.account.AccountManager
import com.elrero.core.security.smime.SmimeCrypto
import com.elrero.ews.base.BaseDataSourceImpl
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.exception.SharedPermissionsException
import com.elrero.ews.mail.model.FolderChanges
import com.elrero.ews.mail.model.MailboxUpdate
import com.elrero.ews.mail.network.source.CollaborativeMailboxKind.Delegated
import com.elrero.ews.mail.network.source.CollaborativeMailboxKind.Shared
import com.elrero.ews.mail.usecase.EmailBody
import com.elrero.ews.mail.usecase.MoveSyncResult
import com.elrero.ews.mail.usecase.SearchResult
import com.elrero.ews.mail.usecase.StreamingConnection
import com.elrero.ews.mail.usecase.SyncResult
import com.elrero.ews.repository.model.EwsSensitivity
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.utils.SMFolders
import com.elrero.ews.utils.parseEwsEffectiveRights
import com.elrero.lifecycle.LifecycleHandler
import com.elrero.logger.Logger
import com.elrero.util.AttachmentUtilities
import com.elrero.util.FilePlaces
import com.elrero.util.SensitiveStringUtils
import com.elrero.util.mime.MimeParser
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import microsoft.exchange.webservices.data.core.PropertySet
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError
import microsoft.exchange.webservices.data.core.enumeration.notification.EventType
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.Importance
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName
import microsoft.exchange.webservices.data.core.enumeration.search.ItemTraversal
import microsoft.exchange.webservices.data.core.enumeration.search.LogicalOperator
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode
import microsoft.exchange.webservices.data.core.enumeration.service.EffectiveRights
import microsoft.exchange.webservices.data.core.enumeration.service.MessageDisposition
import microsoft.exchange.webservices.data.core.enumeration.service.SendCancellationsMode
import microsoft.exchange.webservices.data.core.enumeration.service.SendInvitationsOrCancellationsMode
import microsoft.exchange.webservices.data.core.enumeration.service.ServiceResult
import microsoft.exchange.webservices.data.core.enumeration.service.SyncFolderItemsScope
import microsoft.exchange.webservices.data.core.enumeration.service.error.ServiceErrorHandling
import microsoft.exchange.webservices.data.core.enumeration.sync.ChangeType
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import microsoft.exchange.webservices.data.core.service.folder.Folder
import microsoft.exchange.webservices.data.core.service.item.EmailMessage
import microsoft.exchange.webservices.data.core.service.item.Item
import microsoft.exchange.webservices.data.core.service.item.MeetingMessage
import microsoft.exchange.webservices.data.core.service.item.MeetingRequest
import microsoft.exchange.webservices.data.core.service.schema.EmailMessageSchema
import microsoft.exchange.webservices.data.core.service.schema.FolderSchema
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema
import microsoft.exchange.webservices.data.core.service.schema.MeetingMessageSchema
import microsoft.exchange.webservices.data.core.service.schema.MeetingRequestSchema
import microsoft.exchange.webservices.data.misc.OutParam
import microsoft.exchange.webservices.data.notification.FolderEvent
import microsoft.exchange.webservices.data.notification.ItemEvent
import microsoft.exchange.webservices.data.notification.StreamingSubscriptionConnection
import microsoft.exchange.webservices.data.property.complex.EmailAddress
import microsoft.exchange.webservices.data.property.complex.FileAttachment
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.complex.ItemAttachment
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.property.complex.Mailbox
import microsoft.exchange.webservices.data.property.complex.MessageBody
import microsoft.exchange.webservices.data.property.complex.MimeContent
import microsoft.exchange.webservices.data.search.FolderView
import microsoft.exchange.webservices.data.search.ItemView
import microsoft.exchange.webservices.data.search.filter.SearchFilter
import microsoft.exchange.webservices.data.sync.ChangeCollection
import microsoft.exchange.webservices.data.sync.FolderChange
import microsoft.exchange.webservices.data.sync.ItemChange

/**
 * Exchange-backed DMDataSource: context supplies strings, the content resolver and the cache dir;
 * accountManager supplies the default account used for permission lookup and S/MIME keys;
 * mimeParser, smimeCrypto and classificationStore serve the S/MIME and MIME-loading paths. The
 * other arguments are only handed on to BaseDataSourceImpl.
 */
class DMDataSourceImpl(
    private val context: Context,
    accountPreferences: AccountPreferences,
    private val accountManager: AccountManager,
    preferences: Preferences,
    lifecycleHandler: LifecycleHandler,
    notificationController: INotificationController,
    private val mimeParser: MimeParser,
    private val smimeCrypto: SmimeCrypto,
    private val classificationStore: ClassificationStore,
) : BaseDataSourceImpl(
    context,
    accountPreferences,
    accountManager,
    preferences,
    lifecycleHandler,
    notificationController
),
    DMDataSource {

    /**
     * Builds a DMInfo for the owner's mailbox in two server round trips: a bind of the owner's
     * Inbox with its Permissions, then detectCollaborativeMailboxKind. Never throws; every failure
     * comes back as Result.failure. The counts, ids and effective rights in the result describe
     * that Inbox folder.
     */
    override fun getDMPermissions(owner: String): Result<DMInfo> {
        logger.e("checkPermissions ${SensitiveStringUtils.hashOf(owner)}")
        val folderId = FolderId(WellKnownFolderName.Inbox, Mailbox(owner))

        val delegateMailboxInfo: Folder = try {
            Folder.bind(
                service, folderId,
                PropertySet(BasePropertySet.FirstClassProperties, FolderSchema.Permissions)
            )
        } catch (e: Exception) {
            when (e) {
                is ServiceResponseException -> {
                    // These four codes all mean the Inbox cannot be opened by this account, so
                    // they collapse into one DelegatedPermissionsException that callers can tell
                    // apart from transport or other server errors.
                    if (e.errorCode == ServiceError.ErrorFolderNotFound
                        || e.errorCode == ServiceError.ErrorNonExistentMailbox
                        || e.errorCode == ServiceError.ErrorItemNotFound
                        || e.errorCode == ServiceError.ErrorAccessDenied
                    ) {
                        return Result.failure(DelegatedPermissionsException())
                    }
                }
            }
            // Any other exception, including a ServiceResponseException with a different code, is
            // returned unchanged.
            return Result.failure(e)
        }

        val permissions = delegateMailboxInfo.permissions
        val defaultAccount = accountManager.defaultAccount
        // Only errors other than ErrorItemNotFound escape detectCollaborativeMailboxKind; they
        // become a failure here rather than propagating.
        val collaborativeMailboxKind = try {
            detectCollaborativeMailboxKind(owner)
        } catch (e: Exception) {
            return Result.failure(e)
        }

        // The elvis applies to the whole when, but only the Delegated branch can give null: a
        // shared mailbox is given Editor without reading the permission list, while a delegated
        // one needs an entry for the default account's address in the Inbox permissions, or the
        // call fails with DelegatedPermissionsException.
        val primaryAccountPermissionLevel =
            when (collaborativeMailboxKind) {
                Shared ->
                    FolderPermissionLevel.Editor

                Delegated ->
                    findPermissionLevelForPrimaryAccount(defaultAccount.emailAddress, permissions)
            } ?: return Result.failure(DelegatedPermissionsException())

        return Result.success(
            DMInfo(
                uniqueId = delegateMailboxInfo.id.uniqueId,
                changeKey = delegateMailboxInfo.id.changeKey,
                unreadCount = delegateMailboxInfo.unreadCount,
                totalCount = delegateMailboxInfo.totalCount,
                permissionLevel = primaryAccountPermissionLevel,
                effectiveRights = parseEwsEffectiveRights(delegateMailboxInfo.effectiveRights),
                kind = collaborativeMailboxKind
            )
        )
    }

    @Suppress("ThrowsCount")
    private fun detectCollaborativeMailboxKind(email: String): CollaborativeMailboxKind {
        val exception = runCatching {
            Folder.bind(
                service,
                FolderId(WellKnownFolderName.MsgFolderRoot, Mailbox(email)),
                PropertySet(FolderSchema.EffectiveRights)
            )
        }.exceptionOrNull()

        return when {
            exception == null -> Shared
            (exception as? ServiceResponseException)?.response?.errorCode != ServiceError.ErrorItemNotFound -> throw exception
            else -> Delegated
        }
    }


    /**
     * The connection is already open when this returns; the timestamp records creation time, and
     * the watched ids are folder ids passed straight to FolderId.
     */
    override fun subscribeToUpdates(
        email: String,
        mailboxesToWatch: List<String>,
        onUpdate: (mailbox: String, updates: List<MailboxUpdate>) -> Unit,
        onDisconnect: (mailbox: String) -> Unit,
    ): StreamingConnection =
        EwsStreamingConnection(
            email = email,
            timestampMs = System.currentTimeMillis(),
            ewsConnection = createAndOpenEwsConnection(
                email,
                mailboxesToWatch,
                onUpdate,
                onDisconnect
            )
        )

    /**
     * createReply(false) answers the sender only; save() stores the reply as a draft on the
     * server, which sendMessage then fills from the local message and sends, or hard-deletes if
     * sending fails.
     */
    override fun replyToMessage(
        message: EmailContent.Message,
        mailBody: EmailBody,
        sourceServerId: String
    ) {
        EmailMessage.bind(service, ItemId.getItemIdFromString(sourceServerId))
            .createReply(false)
            .save()
            .apply {
                sendMessage(this, message, mailBody)
            }
    }

    override fun forwardMessage(
        message: EmailContent.Message,
        mailBody: EmailBody,
        sourceServerId: String
    ) {
        // The label lets the inner block read the itemClass of the original message rather than
        // that of the forward draft.
        bindToMessage(sourceServerId)
            .apply source@{
                createForward()
                    .save()
                    .apply {
                        // The Attachments property is loaded so the draft's collection holds the
                        // attachments the server copied from the original.
                        load(PropertySet(EmailMessageSchema.Attachments))
                        // For an S/MIME original those copied attachments are cleared, leaving
                        // only what sendMessage adds from the local message.
                        if (isMessageSmime(this@source.itemClass)) {
                            attachments.clear()
                        }
                        sendMessage(this, message, mailBody)
                    }
            }
    }

    override fun replySmimeToMessage(
        message: EmailContent.Message,
        sourceServerId: String
    ) {
        // Same draft flow as replyToMessage, but the content is replaced by the signed and
        // encrypted MIME built from the local message.
        EmailMessage.bind(service, ItemId.getItemIdFromString(sourceServerId))
            .createReply(false)
            .save()
            .apply {
                sendSmimeMessage(this, message)
            }
    }

    /**
     * Downloads every local attachment that has no contentUri yet; a null attachment list does
     * nothing. The return codes of downloadAttachment are not checked here.
     */
    fun loadAttachmentsBeforeForward(
        message: EmailContent.Message,
        sourceServerId: String
    ) {
        message.attachments
            ?.filter { it.contentUri == null }
            ?.forEach {
                downloadAttachment(sourceServerId, it)
            }
    }

    fun bindToMessage(sourceServerId: String): EmailMessage =
        EmailMessage.bind(service, ItemId.getItemIdFromString(sourceServerId))

    /**
     * Attachments are fetched before signing so that the local message has content for each
     * attachment when signEncryptMessageInFile writes it out as MIME.
     */
    override fun forwardSmimeMessage(
        message: EmailContent.Message,
        sourceServerId: String
    ) {
        bindToMessage(sourceServerId)
            .createForward()
            .save()
            .apply {
                loadAttachmentsBeforeForward(message, sourceServerId)
                sendSmimeMessage(this, message)
            }
    }

    override fun sendMessage(message: EmailContent.Message, mailBody: EmailBody) {
        // New mail starts from an empty EmailMessage, so there is no server draft until
        // sendAndSaveCopy creates and sends it.
        sendMessage(EmailMessage(service), message, mailBody)
    }

    override fun sendSmimeMessage(message: EmailContent.Message) {
        sendSmimeMessage(EmailMessage(service), message)
    }

    @VisibleForTesting
    fun sendMessage(emailMessage: EmailMessage, message: EmailContent.Message, mailBody: EmailBody?) {
        var streams = emptyList<Closeable>()
        try {
            emailMessage.apply {
                // mFrom is a packed address string: it is unpacked, turned into a friendly display
                // form and parsed back into an EWS EmailAddress.
                from =
                    EmailAddress.getEmailAddressFromString(
                        Address.toFriendly(
                            Address.unpack(message.mFrom)
                        )
                    )
                setTo(emailMessage, message.to)
                setCc(emailMessage, message.cc)
                setBcc(emailMessage, message.bcc)
                setPriority(emailMessage, message.priority)
                streams = setAttachments(emailMessage, context, message.attachments)
                subject = message.subject
                if (mailBody != null) {
                    setBody(MessageBody(mailBody.toEwsType(), mailBody.text))
                }
            }
            sendAndSaveCopy(emailMessage)
        } finally {
            closeStreams(streams)
        }
    }

    @VisibleForTesting
    fun sendAndSaveCopy(emailMessage: EmailMessage) {
        try {
            internalSendAndSave(emailMessage)
        } catch (e: OutOfMemoryError) {
            logger.e("Got it. OOM ", e)
            hardDeleteUnsentMessageDraft(emailMessage)
            // The error is rethrown as IllegalStateException so callers catching exceptions see
            // the failure instead of an Error.
            throw IllegalStateException(e)
        } catch (e: ServiceResponseException) {
            hardDeleteUnsentMessageDraft(emailMessage)
            throw e
        }
    }

    private fun internalSendAndSave(emailMessage: EmailMessage) {
        // Allows a single retry: when the server reports the item out of date, the item is
        // reloaded and sent once more. A second failure, or any other error, is rethrown to
        // sendAndSaveCopy.
        runCatching { emailMessage.sendAndSaveCopy() }.onFailure {
            if (it is ServiceResponseException && it.isOutOfDate()) {
                emailMessage.load()
                emailMessage.sendAndSaveCopy()
            } else {
                throw it
            }
        }
    }

    private fun sendSmimeMessage(emailMessage: EmailMessage, message: EmailContent.Message) {
        // The temp file holds the signed and encrypted MIME; it is read fully into memory and set
        // as the item's MIME content with the US-ASCII charset. If the resolver returns no stream,
        // the item is sent without MIME content. The file is deleted in the finally block on every
        // path.
        val tmpFile = signEncryptMessageInFile(message)
        var inputStream: InputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(Uri.fromFile(tmpFile))
            inputStream?.let {
                val mime = MimeContent(ASCII_ENCODING, it.readBytes())
                emailMessage.mimeContent = mime
            }
            sendAndSaveCopy(emailMessage)
        } finally {
            StreamUtils.safeClose(inputStream)
            tmpFile.delete()
        }
    }

    override fun signEncryptMessageInFile(message: EmailContent.Message): File {
        // Writes the message in RFC 822 form to a new cache file, then smimeCrypto signs and
        // encrypts that same file using keys of the default account. The caller owns the returned
        // file and must delete it.
        val file = File.createTempFile(EWS_PREFIX, TMP_FILE, context.cacheDir)
        FileOutputStream(file).use {
            Rfc822Output.writeTo(
                context, message, it, false, true, null
            )
        }
        smimeCrypto.signEncryptMessageToFile(
            message,
            file,
            accountManager.defaultAccount.id
        )
        return file
    }

    private fun closeStreams(inputStreams: List<Closeable>) {
        // Each stream is closed on its own, so one failing close does not keep the rest open.
        inputStreams.forEach {
            StreamUtils.safeClose(it)
        }
    }

    private fun hardDeleteUnsentMessageDraft(emailMessage: EmailMessage) {
        // Deletion errors are logged and swallowed so that the send failure, not the cleanup
        // failure, is what sendAndSaveCopy rethrows.
        try {
            emailMessage.delete(DeleteMode.HardDelete)
        } catch (e: Exception) {
            logger.e("Got ServiceResponseException while doing emailMessage HardDelete", e)
        }
    }

    private fun createAndOpenEwsConnection(
        mailboxOwner: String,
        mailboxesToWatch: List<String>,
        onUpdate: (mailbox: String, updates: List<MailboxUpdate>) -> Unit,
        onDisconnect: (mailbox: String) -> Unit,
    ): StreamingSubscriptionConnection {
        // One subscription covers all watched folders for five event types, and all callbacks
        // report the owner's address, not the folder an event came from.
        logger.d("Creating streaming notifications subscription for <${SensitiveStringUtils.hashOf(mailboxOwner)}>")

        val ewsSubscription =
            service.subscribeToStreamingNotifications(
                mailboxesToWatch.map { FolderId(it) },
                EventType.NewMail,
                EventType.Created,
                EventType.Deleted,
                EventType.Modified,
                EventType.Copied
            )

        logger.d("Subscribing to <${SensitiveStringUtils.hashOf(mailboxOwner)}> mailbox updates...")
        // The lifetime is in minutes; when it runs out the connection disconnects and only
        // onDisconnect is called, it is not reopened here.
        val connection = StreamingSubscriptionConnection(service, MINUTES_CONNECTION_LIFETIME)
        connection.apply {
            // The subscription and all handlers are attached before open(), so no events arrive
            // without a handler.
            addSubscription(ewsSubscription)

            addOnDisconnect { _, _ ->
                logger.d("<${SensitiveStringUtils.hashOf(mailboxOwner)}> subscription: disconnected")
                onDisconnect(mailboxOwner)
            }

            // Subscription errors are only logged; the caller hears nothing until a disconnect.
            addOnSubscriptionError { _, args ->
                logger.d("<${SensitiveStringUtils.hashOf(mailboxOwner)}> subscription: error", args.exception)
            }

            addOnNotificationEvent { _, args ->
                val events = args.events
                logger.d("<${SensitiveStringUtils.hashOf(mailboxOwner)}> subscription events (${events.count()})")

                // Events whose asOperation() gives null, and events that are neither item nor
                // folder events, are dropped. onUpdate is still called when every event was
                // dropped, with an empty list.
                val updates = events.mapNotNull { ewsEvent ->
                    // Filter event by operation type
                    val operation = ewsEvent.asOperation() ?: return@mapNotNull null

                    // Filter event by target type
                    when (ewsEvent) {
                        is ItemEvent -> {
                            MailboxUpdate.Mail(
                                operation = operation,
                                itemId = ewsEvent.itemId.asModel(),
                                oldItemId = ewsEvent.oldItemId?.asModel(),
                                folderId = ewsEvent.parentFolderId.asModel(),
                                oldFolderId = ewsEvent.oldParentFolderId?.asModel()
                            )
                        }

                        is FolderEvent -> {
                            MailboxUpdate.Folder(
                                operation = operation,
                                folderId = ewsEvent.folderId.asModel(),
                                oldFolderId = ewsEvent.oldFolderId?.asModel()
                            )
                        }

                        else -> {
                            null
                        }
                    }
                }

                onUpdate(mailboxOwner, updates)
            }
        }

        connection.open()

        return connection
    }

    /**
     * Syncs the folder hierarchy under the owner's Inbox and turns it into FolderChanges.
     * loadPaged calls the first lambda once per page, passing the previous page's state, or null
     * on the first call so the stored syncState is used; a null server answer becomes an empty
     * collection. Paging continues while moreChangesAvailable is true, and the final sync state is
     * returned for the next call.
     */
    override fun syncFolderHierarchyForInbox(smtpAddress: String, syncState: String?): FolderChanges {
        val folder = FolderId(WellKnownFolderName.Inbox, Mailbox(smtpAddress))
        val changeCollection =
            loadPaged({
                service.syncFolderHierarchy(
                    folder,
                    PropertySet.FirstClassProperties,
                    it ?: syncState
                ) ?: ChangeCollection<FolderChange>()
            }, { changes: ChangeCollection<FolderChange> -> changes.moreChangesAvailable })
        return FolderChanges(
            changeCollection.pages.flatMap { changes ->
                changes.mapNotNull {
                    // Folders for which isNonMail() is true are skipped; a change with no folder
                    // object is kept.
                    if (it.folder?.isNonMail() == true) return@mapNotNull null
                    // Change types other than create, update and delete are dropped.
                    val operation = when (it.changeType) {
                        ChangeType.Create -> FolderChanges.Operation.Created
                        ChangeType.Update -> FolderChanges.Operation.Updated
                        ChangeType.Delete -> FolderChanges.Operation.Deleted
                        else -> return@mapNotNull null
                    }
                    // When the change has no folder object or no rights, no rights are assumed;
                    // name and parent id fall back to empty strings for the same reason.
                    val rights = it.folder?.effectiveRights?.let(::parseEwsEffectiveRights)
                        ?: com.elrero.ews.base.EffectiveRights.none()

                    FolderChanges.Item(
                        folderId = it.folderId.uniqueId,
                        folderName = it.folder?.displayName.orEmpty(),
                        parentFolderId = it.folder?.parentFolderId?.uniqueId.orEmpty(),
                        operation = operation,
                        effectiveRights = rights,
                        changeKey = it.folderId.changeKey
                    )
                }
            }, changeCollection.syncState
        )
    }


    /**
     * Fetches one chunk of item changes for a folder: only ids plus DateTimeCreated, nothing
     * ignored, at most MAX_SYNC_COUNT (100) changes. A null syncId starts the sync from the
     * beginning; callers pass the returned sync state back to get the next chunk.
     */
    override fun loadMessagesIdsChunk(
        folderUniqueId: String,
        syncId: String?
    ): ChangeCollection<ItemChange> {

        return service.syncFolderItems(
            FolderId(folderUniqueId),
            PropertySet(
                BasePropertySet.IdOnly,
                EmailMessageSchema.DateTimeCreated
            ),
            ArrayList<ItemId>(),
            MAX_SYNC_COUNT,
            SyncFolderItemsScope.NormalItems,
            syncId
        )
    }

    /**
     * Searches in two steps: findItems across all given folders returns only ids, then
     * loadPropertiesForItems fills those items with syncPropertySet before conversion. totalCount
     * sums the per-folder totals, so folders reporting 30 and 12 matches give 42, while
     * messageList holds only the items returned for this page.
     */
    override fun serverSearch(
        accountId: Long,
        folderServerIds: List<String>,
        destinationMailboxId: Long,
        searchParams: SearchParams
    ): SearchResult {
        logger.i("server search: $searchParams")
        val isSmimeMessageAvailable = classificationStore.hasClassification()
        val view = ItemView(searchParams.limit).apply {
            offset = searchParams.offset
            traversal = ItemTraversal.Shallow
            propertySet = PropertySet.IdOnly
        }

        // ThrowOnError makes a failing folder raise instead of yielding a partial answer.
        val filter = buildMultiFolderSearchFilter(searchParams.filter)
        val result = service.findItems<Item>(folderServerIds.map { FolderId(it) }, filter, null, view, null, ServiceErrorHandling.ThrowOnError).map { it.results }

        val ids = result.asSequence().flatMap { it.items }.toList()

        // With no hits the second request is skipped entirely.
        if (ids.isEmpty()) {
            return SearchResult(
                totalCount = 0,
                emptyList()
            )
        }

        // Any item that fails to load aborts the whole search with a ServiceResponseException.
        service.loadPropertiesForItems(ids, syncPropertySet).onEach {
            if (it.result == ServiceResult.Error)
                throw ServiceResponseException(it)
        }

        return SearchResult(
            totalCount = result.sumOf { it.totalCount },
            messageList = ids.map {
                convertEmailMessageToLocal(
                    it as EmailMessage,
                    accountId,
                    destinationMailboxId,
                    isSmimeMessageAvailable
                )
            }
        )
    }

    /**
     * Upsyncs read and flag changes, grouped by folder key. For each folder the items are bound,
     * the changes applied, and all of them saved in one updateItems call. boundChanges is filled
     * in the same order as the bound messages, so its indexes match both the fold and the update
     * results. Example: three changes where the second is ErrorItemNotFound at bind gives (id2,
     * false) at once, and boundChanges becomes [c1, c3].
     */
    override fun upsyncMessagesFlags(mapMailboxKeyWithMessageList: Map<String, List<MessageStateChange>>): List<SyncResult> {
        logger.i("upsyncReadMessages size ${mapMailboxKeyWithMessageList.size}")
        val syncResult = mutableListOf<SyncResult>()
        mapMailboxKeyWithMessageList.forEach { (serverId, messageList) ->
            val boundChanges = mutableListOf<MessageStateChange>()
            val results = service.bindToItems(
                messageList.map { ItemId.getItemIdFromString(it.serverId) },
                PropertySet(
                    EmailMessageSchema.IsRead,
                    EmailMessageSchema.EffectiveRights
                )
            ).mapIndexedNotNull { index, response ->
                if (response.result == ServiceResult.Error && response.errorCode == ServiceError.ErrorItemNotFound) {
                    // Items already gone at bind time are reported as not synced and never sent to
                    // updateItems.
                    syncResult.add(SyncResult(messageList[index].serverId, false))
                    null
                } else {
                    boundChanges.add(messageList[index])
                    response.item as EmailMessage
                }
            }.let {
                it.foldIndexed(mutableListOf<EmailMessage>()) { index, accumulator, emailMessage ->
                    boundChanges[index].apply {
                        // -1 means unchanged; 1 marks read, any other value unread.
                        if (newFlagRead != -1) emailMessage.isRead = newFlagRead == 1
                        if (newFlagStatus != -1) {
                            // The flag is only written when the item grants Modify; without it the
                            // flag change is dropped but the item is still updated and may be
                            // reported as synced.
                            if (emailMessage.effectiveRights.contains(EffectiveRights.Modify)) {
                                val itemFlagStatus = ItemFlagStatus.decodeItemFlagStatus(newFlagStatus)
                                emailMessage.flag = ComplexFlag(itemFlagStatus)
                            }
                        }
                    }

                    accumulator.add(emailMessage)
                    accumulator
                }
            }.let {
                // An empty list skips the update request and moves on to the next folder.
                if (it.isEmpty()) return@forEach
                service.updateItems(
                    it,
                    FolderId(serverId),
                    ConflictResolutionMode.AutoResolve,
                    MessageDisposition.SaveOnly,
                    SendInvitationsOrCancellationsMode.SendToNone
                )
            }

            // results are indexed like boundChanges. ErrorItemNotFound yields a false entry, and
            // other non-access errors are only logged and add no entry. ErrorAccessDenied aborts
            // the whole call and drops the results already gathered for earlier folders.
            results.forEachIndexed { index, response ->
                when (response.result) {
                    ServiceResult.Error -> when (response.errorCode) {
                        ServiceError.ErrorItemNotFound -> syncResult.add(
                            SyncResult(
                                boundChanges[index].serverId,
                                false
                            )
                        )
                        ServiceError.ErrorAccessDenied -> throw ServiceResponseException(response)
                        else -> logger.e("update message error ${response.errorCode}")
                    }
                    // Warnings count as success, matching the other upsync methods.
                    ServiceResult.Success, ServiceResult.Warning ->
                        syncResult.add(
                            SyncResult(
                                boundChanges[index].serverId,
                                true
                            )
                        )
                    else -> {}
                }
            }
        }

        return syncResult
    }

    /**
     * Moves items and returns one MoveSyncResult per input id, in the same order. On success the
     * second value is the id the server gives the moved item; on ErrorItemNotFound or
     * ErrorMoveCopyFailed it is the returned item's id when present, else the original id, and the
     * result is false. Access denied and unexpected codes throw and abort the whole batch.
     */
    override fun upsyncMovedMessages(messageIds: List<String>, destFolderId: String): List<MoveSyncResult> {
        val kxEwsMessageIdsToMove = messageIds.map { ItemId.getItemIdFromString(it) }
        return service.moveItems(kxEwsMessageIdsToMove, FolderId(destFolderId))
            .mapIndexed { idx, res ->
                when (res.result) {
                    ServiceResult.Error -> when (res.errorCode) {
                        ServiceError.ErrorItemNotFound, ServiceError.ErrorMoveCopyFailed ->
                            MoveSyncResult(messageIds[idx], res.item?.id?.uniqueId ?: messageIds[idx], false)
                        ServiceError.ErrorAccessDenied -> throw ServiceResponseException(res)
                        else -> {
                            logger.e("Failed to move messages for not expected reason, error: ${res.errorCode}")
                            throw ServiceResponseException(res)
                        }
                    }
                    ServiceResult.Success, ServiceResult.Warning ->
                        MoveSyncResult(messageIds[idx], res.item.id.uniqueId, true)
                }
            }
    }

    /**
     * Hard-deletes items and reports one SyncResult per input id, in order. An item that is
     * already gone counts as deleted (true); ErrorDeleteItemsFailed is reported as false;
     * access-denied, cannot-delete and unexpected codes throw and abort the whole batch.
     */
    override fun deleteMessages(messageIds: List<String>): List<SyncResult> {
        val kEwsMessageIdsToDelete = messageIds.map { ItemId.getItemIdFromString(it) }
        return service.deleteItems(
            kEwsMessageIdsToDelete,
            DeleteMode.HardDelete,
            SendCancellationsMode.SendToNone,
            null
        ).mapIndexed { idx, res ->
            when (res.result) {
                ServiceResult.Error -> when (res.errorCode) {
                    ServiceError.ErrorItemNotFound -> SyncResult(messageIds[idx], true)
                    ServiceError.ErrorDeleteItemsFailed -> SyncResult(messageIds[idx], false)
                    ServiceError.ErrorAccessDenied, ServiceError.ErrorCannotDeleteObject ->
                        throw ServiceResponseException(res)
                    else -> {
                        logger.e("Failed to delete messages for not expected reason, error: ${res.errorCode}")
                        throw ServiceResponseException(res)
                    }
                }
                ServiceResult.Success, ServiceResult.Warning ->
                    SyncResult(messageIds[idx], true)
            }
        }
    }

    /**
     * Binds the message's attachment list, finds the one whose id equals the local ewsServerId,
     * and saves its content locally. Returns 0 on success and for attachment kinds it does not
     * handle; other codes are explained in the comments below.
     */
    override fun downloadAttachment(messageServerId: String, attachment: EmailContent.Attachment): Int {
        return try {
            val result = syncAttachmentsInfoForItems(listOf(messageServerId)).first()
            // 17: the attachment is not found on the server
            val ewsAttachment =
                (result.attachments.items?.find { it.id == attachment.ewsServerId })
                    ?: return 17

            when (ewsAttachment) {
                is ItemAttachment -> {
                    // An item attachment is saved as the MIME of the embedded item, held fully in
                    // memory.
                    ewsAttachment.load(ItemSchema.MimeContent)
                    val bytes = ewsAttachment.item.mimeContent.content
                    AttachmentUtilities.saveAttachment(context, ByteArrayInputStream(bytes), attachment)
                }

                is FileAttachment -> {
                    // A file attachment is streamed into a cache temp file, saved from there, and
                    // the file is then deleted.
                    File.createTempFile(EWS_PREFIX, TMP_FILE, context.cacheDir).apply {
                        FileOutputStream(this).use {
                            ewsAttachment.load(it)
                        }
                        AttachmentUtilities.saveAttachment(context, this.inputStream(), attachment)
                        delete()
                    }
                }

                else -> {}
            }
            0
        } catch (e: Exception) {
            // 32 for request failures, 2 for any other error
            if (e is ServiceRequestException) 32 else 2
        }
    }

    /**
     * Binds all ids in one request with syncPropertySet and converts each answer in request order;
     * the empty check avoids a request with no ids.
     */
    override suspend fun loadMessages(
        accountId: Long,
        mailboxId: Long,
        itemIds: List<String>
    ): List<EmailContent.Message> {
        logger.i("loadMessages: sync properties for ids count %d", itemIds.size)
        if (itemIds.isEmpty()) return emptyList()

        val isSmimeMessageAvailable = classificationStore.hasClassification()
        return service.bindToItems(itemIds.map { ItemId.getItemIdFromString(it) }, syncPropertySet)
            .map {
                convertEmailMessageToLocal(it.item as EmailMessage, accountId, mailboxId, isSmimeMessageAvailable)
            }
    }

    /**
     * Maps an exact EWS item class to local message flags; any other class, including longer
     * S/MIME class names, gives 0. The two S/MIME class names must stay the same as in
     * isMessageSmime.
     */
    fun messageClassToFlag(messageClass: String): Int =
        when (messageClass) {
            "IPM.Note.SMIME.MultipartSigned", "IPM.Note.SMIME" -> {
                logger.d("mark SMIME message with class: %s", messageClass)
                // S/MIME message flag
                EmailContent.Message.FLAG_SMIME
            }

            "IPM.Schedule.Meeting.Request" ->
                4

            "IPM.Schedule.Meeting.Canceled" ->
                8

            else ->
                0
        }


    /**
     * Exact match on the same two classes that messageClassToFlag marks with FLAG_SMIME.
     */
    fun isMessageSmime(messageClass: String): Boolean {
        return messageClass == "IPM.Note.SMIME.MultipartSigned"
                || messageClass == "IPM.Note.SMIME"
    }

    /**
     * Local priority scale: Low 0, Normal 1, High 2.
     */
    private fun Importance.convertImportance() = when (this) {
        Importance.Low -> 0
        Importance.Normal -> 1
        Importance.High -> 2
    }

    @EmailContent.Message.FlagStatus
    private fun ItemFlagStatus.convertFlagStatus(): Int {
        return when (this) {
            ItemFlagStatus.NotFlagged -> 0
            ItemFlagStatus.Flagged -> 1
            ItemFlagStatus.Complete -> 2
        }
    }

    /**
     * Packs meeting data into a PackedString of key/value pairs and stores it in mMeetingInfo; it
     * must run after the subject is set because TITLE is read from msg.mSubject.
     */
    private fun parseMeetingRequest(msg: EmailContent.Message, meetingMessage: MeetingMessage) {
        val calInfo = PackedString.Builder()
        // The shared formatter is cloned because SimpleDateFormat is mutable: setting the time
        // zone on the copy leaves DATE_FORMATTER in UTC for other calls.
        val dateFormatter = DATE_FORMATTER.clone() as SimpleDateFormat
        // Only a MeetingRequest sets the time zone, organizer, start, end and location: the EWS
        // library gives a MeetingMessage none of the last three.
        if (meetingMessage is MeetingRequest) {
            // The zone set here also applies to DTSTAMP and RECURRENCE_ID below; for other meeting
            // messages every date stays in UTC.
            dateFormatter.timeZone = TimeZone.getTimeZone(meetingMessage.startTimeZone.id)
            calInfo.put("ORGMAIL", meetingMessage.organizer.address)
            calInfo.put("DTSTART", dateFormatter.format(meetingMessage.start))
            calInfo.put("DTEND", dateFormatter.format(meetingMessage.end))
            calInfo.put("LOC", meetingMessage.location)
        }
        calInfo.put("UID", meetingMessage.iCalUid)
        calInfo.put("RESPONSE", meetingMessage.isResponseRequested.toString())
        calInfo.put("DTSTAMP", dateFormatter.format(meetingMessage.iCalDateTimeStamp))

        // tryGetProperty leaves param null when the property is absent, and then the key is left
        // out.
        OutParam<Any>().let { date: OutParam<Any> ->
            meetingMessage.tryGetProperty(
                MeetingMessageSchema.ICalRecurrenceId,
                date
            )
            date.param?.let {
                calInfo.put("RECURRENCE_ID", dateFormatter.format(it))
            }
        }
        OutParam<Any>().let {
            meetingMessage.tryGetProperty(
                MeetingRequestSchema.IsAllDayEvent,
                it
            )
            // ALLDAY is "1" only for a true value, "0" for any other value that is present.
            it.param?.let { param -> calInfo.put("ALLDAY", if (param == true) "1" else "0") }
        }
        msg.mSubject?.let { calInfo.put("TITLE", msg.mSubject) }
        msg.mMeetingInfo = calInfo.toString()
    }

    /**
     * Converts one bound EmailMessage into a new local message. S/MIME messages get no
     * attachments, a loading placeholder as body and a partial load state, because their real
     * content comes later from loadMessageSmimeInfo. Other messages carry attachment metadata with
     * the EWS attachment id, which downloadAttachment later matches. Example: class
     * "IPM.Note.SMIME" with isMimeFetchNeeded true gives FLAG_SMIME or 0x10000000, load state 2
     * and no attachment flag.
     */
    fun convertEmailMessageToLocal(
        emailMessage: EmailMessage,
        accountId: Long,
        mailboxId: Long,
        isMimeFetchNeeded: Boolean
    ): EmailContent.Message {
        val flag = messageClassToFlag(emailMessage.itemClass).let {
            if (isMimeFetchNeeded) it or 0x10000000 else it
        }
        // S/MIME messages get their attachments from the MIME content later
        val attachments = if ((flag and EmailContent.Message.FLAG_SMIME) != 0) {
            emptyList()
        } else {
            // Only metadata is copied; content is fetched on demand by downloadAttachment using
            // the stored EWS id.
            val tlist = mutableListOf<EmailContent.Attachment>()
            emailMessage.attachments.forEach {
                val a = EmailContent.Attachment()
                a.setFileName(it.name)
                a.setContentId(it.contentId)
                a.setLocation(it.contentLocation)
                a.setAccountKey(accountId)
                a.setSize(it.size.toLong())
                if (it.isInline)
                    a.setIsInline()
                a.setMimeType(it.contentType)
                a.setEwsServerId(it.id)
                tlist.add(a)
            }
            tlist
        }

        val from = emailMessage.from?.let { Address(it.address, it.name).toHeader() }
        val sender = emailMessage.sender?.let { Address(it.address, it.name).toHeader() }

        val newMessage = EmailContent.Message().apply {
            mServerId = emailMessage.id.uniqueId
            setAccountKey(accountId)
            setMailboxKey(mailboxId)
            setChangeKey(emailMessage.id.changeKey)
            // A null or blank subject is replaced by a localized placeholder, which a meeting's
            // TITLE then also uses.
            setSubject(
                if (emailMessage.subject.isNullOrBlank()) {
                    context.getString(R.string.email_empty_title)
                } else {
                    emailMessage.subject
                }
            )
            setTo(
                Address.pack(
                    emailMessage.toRecipients.map { Address(it.address, it.name) }.toTypedArray()
                )
            )
            setHtml(
                when {
                    (flag and EmailContent.Message.FLAG_SMIME) != 0 -> context.getString(R.string.loading_content)
                    else -> emailMessage.body.toString()
                }
            )
            setEffectiveRights(parseEwsEffectiveRights(emailMessage.effectiveRights))
            sensitivity = emailMessage.sensitivity?.convertSensitivityToLocal()
                ?: EwsSensitivity.Normal
            // 1: fully loaded, 2: partially loaded
            setFlagLoaded(if ((flag and EmailContent.Message.FLAG_SMIME) != 0 || isMimeFetchNeeded) 2 else 1)
            setFlags(flag)
            setFlagStatus(emailMessage.flag?.flagStatus?.convertFlagStatus() ?: 0)
            setFlagRead(emailMessage.isRead)

            mTimeStamp = emailMessage.dateTimeReceived.time
            setDisplayName(emailMessage.from?.name)
            // Sender is stored only when it differs from From, so a message sent by its own author
            // keeps just From.
            setSender(if (sender == from) null else sender)
            setFrom(from)

            setCc(
                Address.pack(
                    emailMessage.ccRecipients.map { Address(it.address, it.name) }.toTypedArray()
                )
            )
            setBcc(
                Address.pack(
                    emailMessage.bccRecipients.map { Address(it.address, it.name) }.toTypedArray()
                )
            )
            setReplyTo(
                Address.pack(
                    emailMessage.replyTo.map { Address(it.address, it.name) }.toTypedArray()
                )
            )
            setThreadTopic(emailMessage.conversationTopic)
            setConversationId(emailMessage.conversationId.uniqueId)
            setPriority(emailMessage.importance.convertImportance())

            setAttachments(attachments)
            // The attachment flag is set only for non-S/MIME messages that have at least one
            // attachment.
            setFlagAttachment((flag and EmailContent.Message.FLAG_SMIME) == 0 && attachments.isNotEmpty())
        }

        // Meeting data is added after the apply block so that parseMeetingRequest sees the subject
        // already set.
        if (emailMessage is MeetingMessage) {
            parseMeetingRequest(newMessage, emailMessage)
        }

        return newMessage
    }

    /**
     * Binds only the id and full MIME content of one item, for S/MIME parsing.
     */
    private fun syncMessageAsMime(itemId: String): EmailMessage =
        service.bindToItem(
            ItemId.getItemIdFromString(itemId),
            PropertySet(
                BasePropertySet.IdOnly,
                EmailMessageSchema.MimeContent
            )
        ) as EmailMessage

    /**
     * Binds only ids and attachment lists; results follow the order of itemIds.
     */
    private fun syncAttachmentsInfoForItems(itemIds: Collection<String>): List<EmailMessage> =
        service.bindToItems(
            itemIds.map { ItemId.getItemIdFromString(it) },
            PropertySet(
                BasePropertySet.IdOnly,
                EmailMessageSchema.Attachments
            )
        ).map { it.item as EmailMessage }

    @VisibleForTesting
    fun loadMessageInfoFromAttachmentMime(
        mimeContent: MimeContent,
        message: EmailContent.Message,
    ): Boolean {

        logger.d("loadMessageInfoFromAttachmentMime ${SensitiveStringUtils.hashOf(message.serverId)}")
        val tmpFile = FilePlaces.newMime(message, context)

        FileOutputStream(tmpFile).use {
            it.write(mimeContent.content)
        }
        message.mimeFilePath = tmpFile.absolutePath
        val mime4jParsingResult = mimeParser.mimeBodyParser(context, message)
        message.setFlagLoaded(1)
        logger.d("MIME parsing success = $mime4jParsingResult")
        return mime4jParsingResult
    }

    /**
     * Fetches the full MIME of the message from the server and fills the given object in place; it
     * returns that same instance.
     */
    override fun loadMessageSmimeInfo(message: EmailContent.Message): EmailContent.Message {
        val mimeContent = syncMessageAsMime(message.serverId).mimeContent
        loadMessageInfoFromAttachmentMime(mimeContent, message)
        return message
    }

    @VisibleForTesting
    fun serviceFindFolders(owner: String) =
        service.findFolders(
            FolderId(
                WellKnownFolderName.MsgFolderRoot,
                Mailbox(owner)
            ),
            SearchFilter.SearchFilterCollection(
                LogicalOperator.Or,
                SearchFilter.IsEqualTo(FolderSchema.FolderClass, "IPF.Note"),
                SearchFilter.IsEqualTo(FolderSchema.DisplayName, SMFolders.CONVERSATION_HISTORY)
            ),
            FolderView(100)
        )

    /**
     * Lists mail folders of a shared mailbox, leaving out names in SMFolders' filter list. Each
     * folder is given Editor, full rights and the Shared kind without reading its permissions.
     * Errors are mapped like in getDMPermissions, but to SharedPermissionsException.
     */
    override suspend fun fetchFoldersOfSharedMailbox(owner: String): Result<List<SMFolderInfo>> {
        val folderInfoList = mutableListOf<SMFolderInfo>()
        return try {
            serviceFindFolders(owner).folders
                .filterNot { SMFolders.getFilterOutList().contains(it.displayName) }
                .forEach {
                    folderInfoList.add(
                        SMFolderInfo(
                            DMInfo(
                                uniqueId = it.id.uniqueId,
                                changeKey = it.id.changeKey,
                                unreadCount = it.unreadCount,
                                totalCount = it.totalCount,
                                permissionLevel = FolderPermissionLevel.Editor,
                                effectiveRights = com.elrero.ews.base.EffectiveRights.fullRights(),
                                kind = Shared
                            ),
                            it.displayName
                        )
                    )
                }
            Result.success(folderInfoList)
        } catch (e: Exception) {
            when (e) {
                is ServiceResponseException ->
                    if (e.errorCode == ServiceError.ErrorFolderNotFound ||
                        e.errorCode == ServiceError.ErrorNonExistentMailbox ||
                        e.errorCode == ServiceError.ErrorItemNotFound ||
                        e.errorCode == ServiceError.ErrorAccessDenied
                    ) {
                        Result.failure(SharedPermissionsException())
                    } else {
                        Result.failure(e)
                    }
                else -> Result.failure(e)
            }
        }
    }

    companion object {
        private val logger = Logger.create(DMDataSourceImpl::class.java)
        /**
         * Properties used when loading messages for sync, search and loadMessages: first-class
         * properties plus the flag status.
         */
        private val syncPropertySet by lazy {
            PropertySet(BasePropertySet.FirstClassProperties, FLAG_STATUS_PROPERTY)
        }

        /**
         * Prefix and suffix for cache temp files, so names look like "ews_<random>tmp".
         */
        const val EWS_PREFIX = "ews_"
        const val TMP_FILE = "tmp"
        const val ASCII_ENCODING = "US-ASCII"
        /**
         * Passed to StreamingSubscriptionConnection as its lifetime in minutes.
         */
        const val MINUTES_CONNECTION_LIFETIME = 30
        private const val MAX_SYNC_COUNT = 100
        const val MAX_SEARCH_RESULTS_PAGE_SIZE = 100

        /**
         * Shared UTC template, only used through clones; the Z is a literal, so epoch 0 formats as
         * "1970-01-01T00:00:00Z".
         */
        private val DATE_FORMATTER = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
