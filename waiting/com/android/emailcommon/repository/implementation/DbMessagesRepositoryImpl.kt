package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.Context
import android.text.TextUtils
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.EmailContent.Attachment
import com.android.emailcommon.provider.EmailContent.Body
import com.android.emailcommon.provider.EmailContent.Message
import com.android.emailcommon.provider.MailboxType.DelegatedDrafts
import com.android.emailcommon.provider.MailboxType.Drafts
import com.android.emailcommon.provider.MessageStateChange
import com.android.emailcommon.repository.DbMailboxesRepository
import com.android.emailcommon.repository.DbMessagesRepository
import com.android.emailcommon.repository.Selection
import com.android.emailcommon.repository.Selection.Companion.eq
import com.android.emailcommon.repository.Selection.Companion.of
import com.elrero.core.util.forEachRecord
import com.elrero.ews.mail.usecase.SyncResult
import com.elrero.logger.Logger
import com.elrero.util.AttachmentUtilities
import java.util.Date
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class DbMessagesRepositoryImpl(
    @Named("application") private val context: Context,
    private val dbMailboxesRepository: DbMailboxesRepository,
    private val dispatcher: CoroutineDispatcher,
) : DbMessagesRepository {
  override fun forEachIncomingMessageIn(accountId: Long,
      action: (Message) -> Unit) {
    val incomingMailboxKeys = dbMailboxesRepository.getAllIdsForAccount(
        accountId, DbMailboxesRepository.Filter.Incoming)
    val selection: Selection = of { incomingMessagesQuery(incomingMailboxKeys) }

    // This runs synchronously on the caller's thread. When the query returns no cursor, action is
    // never called.
    contentResolver.query(
        Message.CONTENT_URI,
        Message.CONTENT_PROJECTION,
        selection.filter,
        selection.argsArray,
        null
    )?.use { cursor ->
      cursor.forEachRecord(incomingMessageRecordAction(cursor, action))
    }
  }

  internal fun applyBatchIfNeeded(ops: ArrayList<ContentProviderOperation>,
      minOpsPerBatch: Int, force: Boolean): Array<ContentProviderResult>? {
    // Below minOpsPerBatch and without force nothing is sent and null is returned. For example,
    // with a minimum of 50, a list of 49 ops waits unless force is true.
    if (!force && ops.size < minOpsPerBatch) return null

    L.d("Committing %d ops total", ops.size)
    val results = contentResolver.applyBatch("com.android.mi.email.provider", ops)
    // The list is emptied after a commit, so the caller can keep appending to the same list for
    // the next batch.
    ops.clear()
    return results
  }

  override suspend fun insertBulk(messages: List<Message>) {
    withContext(dispatcher) { insertBulkInDb(messages) }
  }

  internal fun deleteFromMessageChangeTableOperation(serverId: String): ContentProviderOperation {
    return ContentProviderOperation.newDelete(MessageStateChange.CONTENT_URI)
        .withSelection("messageServerId = ?", arrayOf(serverId))
        .build()
  }

  internal fun deleteFromMessageTableOperation(serverId: String): ContentProviderOperation {
    return ContentProviderOperation.newDelete(Message.DELETED_CONTENT_URI)
        .withSelection("syncServerId = ?", arrayOf(serverId))
        .build()
  }

  override suspend fun deleteById(id: Long) {
    withContext(dispatcher) { deleteByIdInDb(id) }
  }

  override fun deleteByIdBlocking(id: Long) {
    // This blocks the calling thread until the delete on the dispatcher finishes.
    runBlocking {
      deleteById(id)
    }
  }

  override suspend fun deleteMessagesFromMessageStateChangeTable(responsesMap: List<SyncResult>) {
    withContext(dispatcher) { deleteMessagesFromMessageStateChangeTableInDb(responsesMap) }
  }

  override suspend fun deleteMessagesOlderThan(accountId: Long, minCreateDate: Date) {
    withContext(dispatcher) { deleteMessagesOlderThanInDb(accountId, minCreateDate) }
  }

  override suspend fun updateBulk(messages: List<Message>) {
    withContext(dispatcher) { updateBulkInDb(messages) }
  }

  override suspend fun updateBulkReadFlag(serverIdToReadFlagList: List<Pair<String, Boolean>>) {
    withContext(dispatcher) { updateBulkReadFlagInDb(serverIdToReadFlagList) }
  }

  override suspend fun updateBulkServerId(serverIdToNewServerIdList: List<Pair<String, String>>) {
    withContext(dispatcher) { updateBulkServerIdInDb(serverIdToNewServerIdList) }
  }

  override suspend fun deleteBulkByServerIds(accountId: Long, messageIds: List<String>) {
    withContext(dispatcher) { deleteBulkByServerIdsInDb(accountId, messageIds) }
  }

  override suspend fun deleteAllForAccount(accountId: Long) {
    withContext(dispatcher) { deleteAllForAccountInDb(accountId) }
  }

  override suspend fun deleteForMailbox(mailboxId: Long) {
    withContext(dispatcher) { deleteForMailboxInDb(mailboxId) }
  }

  override suspend fun updateFetchedMessage(message: Message) {
    withContext(dispatcher) { updateFetchedMessageInDb(message) }
  }

  // A message without stored flags gets every one of these bits set.
  internal fun addSignAndEncryptedFlags(messagesMap: Map<String, Int?>, messageToUpdate: Message) {
    val flags = messagesMap[messageToUpdate.serverId]
    // Stored bits are only ever added to mFlags, never cleared. For example, stored flags 0x400000
    // set only bit 0x400000, and the message's other bits stay as they are.
    val isUnencrypted = flags == null || flags and 0x400000 != 0
    val isSmimeEncrypted = flags == null || flags and 0x800000 != 0
    val isQuarantined = flags == null || flags and 0x8000000 != 0
    val isUnapproved = flags == null || flags and 0x1000000 != 0

    if (isUnencrypted) {
      messageToUpdate.mFlags = messageToUpdate.mFlags or 0x400000
    }
    if (isSmimeEncrypted) {
      messageToUpdate.mFlags = messageToUpdate.mFlags or 0x800000
    }
    if (isQuarantined) {
      messageToUpdate.mFlags = messageToUpdate.mFlags or 0x8000000
    }
    if (isUnapproved) {
      messageToUpdate.mFlags = messageToUpdate.mFlags or 0x1000000
    }
  }

  internal fun loadMessagesFlags(ids: List<String>): Map<String, Int?> {
    val selection: Selection = of { messagesFlagsQuery(ids) }

    val projection = arrayOf("syncServerId", "flags")

    return contentResolver.query(
        Message.CONTENT_URI,
        projection,
        selection.filter,
        selection.argsArray,
        null
    )?.use { cursor ->
      when {
        // An empty result gives an empty map. Ids with no row are then absent, and a lookup
        // returns null. If a server id repeats, toMap keeps its last row.
        !cursor.moveToFirst() -> emptyList<Pair<String, Int?>>()
        else -> {
          mutableListOf<Pair<String, Int?>>().apply {
            do {
              val serverId = cursor.getString(0)
              val flags = cursor.getInt(1)
              add(Pair(serverId, flags))
            } while (cursor.moveToNext())
          }
        }
      }.toMap()
    } ?: emptyMap()
  }

  override suspend fun getMessagesBriefly(ids: List<String>): Map<String, String?> {
    return withContext(dispatcher) { getMessagesBrieflyInDb(ids) }
  }

  override suspend fun getPartiallyLoadedMessages(mailboxId: Long,
      limit: Int): List<Message> {
    return withContext(dispatcher) { getPartiallyLoadedMessagesInDb(mailboxId, limit) }
  }

  override suspend fun getMessageByServerIdInMailbox(serverId: String,
      mailboxId: Long): Message? {
    return withContext(dispatcher) { getMessageByServerIdInMailboxInDb(serverId, mailboxId) }
  }

  override suspend fun getMessageById(messageId: Long): Message? =
      Message.restoreMessageWithId(context, messageId)

  override suspend fun getServerIdsByIds(messageIds: List<Long>): List<String> {
    val selection: Selection = of { Selection.isIn("_id", messageIds) }
    return withContext(dispatcher) { getServerIdsByIdsInDb(selection) }
  }

  override suspend fun revertMessageMove(messageId: Long,
      oldFolderId: Long) {
    withContext(dispatcher) { revertMessageMoveInDb(messageId, oldFolderId) }
  }

  override suspend fun getMessagesInMailbox(mailboxId: Long,
      restoreAttachments: Boolean): Flow<Message> {
    val selection: Selection = of { Selection.eq("mailboxKey", mailboxId) }
    return withContext(dispatcher) { getMessagesInMailboxInDb(selection, restoreAttachments) }
  }

  internal suspend fun restoreAttachmentsWithMessageId(messageId: Long): List<Attachment> {
    val selection = of(attachmentsWithMessageIdSelection)
    val attsUri = ContentUris.withAppendedId(Attachment.MESSAGE_ID_URI, messageId)
    return withContext(dispatcher) {
      contentResolver.query(
          attsUri,
          Attachment.CONTENT_PROJECTION,
          selection.filter,
          selection.argsArray,
          null
      )?.use { attCursor ->
        mutableListOf<Attachment>().apply {
          if (attCursor.moveToFirst()) {
            do {
              val att = Attachment()
              att.restore(attCursor)
              add(att)
            } while (attCursor.moveToNext())
          }
        }
      } ?: emptyList()
    }
  }

  override suspend fun getMessageBody(messageId: Long): Body? {
    val selection = of { Selection.eq("messageKey", messageId) }

    context.contentResolver.query(
        Body.CONTENT_URI,
        Body.CONTENT_PROJECTION,
        selection.filter,
        selection.argsArray,
        null
    )?.use { cursor ->
      if (cursor.moveToFirst()) return EmailContent.getContent(cursor, Body::class.java)
    }
    return null
  }

  override suspend fun moveDcDraftsTo(dcOwnerEmail: String, currentAccountId: Long,
      targetAccountId: Long, targetMailboxId: Long): Int {
    return withContext(dispatcher) {
      moveDcDraftsToInDb(currentAccountId, dcOwnerEmail, targetAccountId, targetMailboxId)
    }
  }

  internal fun selectionForDcDrafts(accountId: Long,
      dcOwnerEmail: String): Selection {
    return Selection.of { dcDraftsQuery(accountId, dcOwnerEmail) }
  }

  override suspend fun getSyncedDcDrafts(accountId: Long,
      dcOwnerEmail: String): List<Message> {
    return withContext(dispatcher) { getSyncedDcDraftsInDb(accountId, dcOwnerEmail) }
  }

  override suspend fun deleteSyncedDcDrafts(accountId: Long, dcOwnerEmail: String) {
    withContext(dispatcher) { deleteSyncedDcDraftsInDb(accountId, dcOwnerEmail) }
  }

  override suspend fun getMessagesForAccount(accountId: Long): List<Message> {
    return withContext(dispatcher) { getMessagesForAccountInDb(accountId) }
  }

  override suspend fun saveMessage(message: Message) {
    withContext(dispatcher) { saveMessageInDb(message) }
  }

  override suspend fun deleteAllDCDrafts(dcOwnerEmail: String) {
    withContext(dispatcher) { deleteAllDCDraftsInDb(dcOwnerEmail) }
  }

  override fun backUpDraftsBlocking(accountId: Long) {
    L.i("backUpDrafts $accountId")
    val mailboxes = dbMailboxesRepository.getMailboxesForAccountByTypeBlocking(
        accountId, arrayOf(Drafts, DelegatedDrafts))
    val mailboxesLongIds = mailboxes.map { mailbox -> mailbox.id.toString() }
    val selection = of { backUpDraftsQuery(accountId, mailboxesLongIds) }
    val messagesIds = mutableSetOf<Long>()

    context.contentResolver.query(
        Message.CONTENT_URI,
        Message.CONTENT_PROJECTION,
        selection.filter,
        selection.argsArray,
        "_id ASC",
        null
    )?.use { messageCursor ->
      while (messageCursor.moveToNext()) {
        val message = Message()
        message.restore(messageCursor)
        // Messages with no server id are stored in the backup with mSyncDirty set to 1.
        if (TextUtils.isEmpty(message.mServerId)) {
          message.mSyncDirty = 1
        }
        messagesIds.add(message.messageId)
        val backupDraftsValues = message.toContentValues().apply {
          // The backup row keeps the source message's _id instead of taking a fresh one.
          put("_id", message.id)
        }
        val backupResult =
            context.contentResolver.insert(EmailContent.BACKUP_DRAFTS_CONTENT_URI, backupDraftsValues)
        // The backup insert returns a uri whose last segment is the new row id. When the insert
        // returns null, -1 is used, and the attachment backups below are then keyed to -1.
        val oldMessageId = backupResult?.lastPathSegment?.toLong() ?: -1L

        if (message.isHasAttachments) {
          val saveSelection = Selection.of { backUpAttachmentsQuery(message) }
          context.contentResolver.query(
              Attachment.CONTENT_URI, Attachment.CONTENT_PROJECTION, saveSelection.filter,
              saveSelection.argsArray, null, null)?.use { attachmentCursor ->
            while (attachmentCursor.moveToNext()) {
              val attachment = Attachment().apply { restore(attachmentCursor) }
              val attachmentBackupValues = attachment.toContentValues().apply {
                put("messageKey", oldMessageId)
              }
              context.contentResolver.insert(
                  EmailContent.BACKUP_ATTACHMENTS_CONTENT_URI, attachmentBackupValues)
            }
          }
        }
      }
      // Bodies are backed up in one query over all ids collected in the loop above. This happens
      // inside the message cursor's use block, so no bodies are copied when the message query
      // returns null.
      val bodyFilter = Selection.of { backUpBodyQuery(messagesIds) }
      context.contentResolver.query(
          Body.CONTENT_URI,
          Body.CONTENT_PROJECTION,
          bodyFilter.filter,
          bodyFilter.argsArray,
          "messageKey ASC",
          null
      )?.use { backupBodyCursor ->
        while (backupBodyCursor.moveToNext()) {
          val body = Body().apply { restore(backupBodyCursor) }
          context.contentResolver.insert(EmailContent.BACKUP_BODY_DRAFTS_CONTENT_URI, body.toContentValues())
        }
      }
    }
  }

  override fun restoreBackupDraftsBlocking(accountId: Long) {
    L.i("restoreBackupDrafts $accountId")
    val accountCondition = eq("accountKey", accountId)
    val selection = of { backupMessagesQuery(accountCondition) }

    // Without a drafts mailbox nothing is restored and the backup rows are kept.
    val drafts = dbMailboxesRepository.findOrCreateMailboxOfTypeBlocking(accountId, Drafts) ?: return
    // A failure to find or create the delegated drafts mailbox is swallowed here, and invites then
    // fall back to the plain drafts mailbox.
    val delegatedDrafts =
        runCatching { dbMailboxesRepository.findOrCreateMailboxOfTypeBlocking(accountId, DelegatedDrafts) }.getOrNull()

    context.contentResolver.query(
        EmailContent.BACKUP_DRAFTS_CONTENT_URI,
        Message.CONTENT_PROJECTION,
        selection.filter,
        selection.argsArray,
        "_id ASC",
        null
    )?.use { backupMessagesCursor ->
      val backupBodySelection = of { restoreBodyQuery(accountCondition) }
      context.contentResolver.query(
          EmailContent.BACKUP_BODY_DRAFTS_CONTENT_URI,
          Body.CONTENT_PROJECTION,
          backupBodySelection.filter,
          backupBodySelection.argsArray,
          "messageKey ASC",
          null
      )?.use { backupBodyCursor ->
        while (backupMessagesCursor.moveToNext() && backupBodyCursor.moveToNext()) {
          val restoredMessage = Message().apply {
            restore(backupMessagesCursor)
          }
          // Invites go to the delegated drafts folder when it is available.
          if (restoredMessage.isEwsInvite) {
            if (delegatedDrafts != null) {
              restoredMessage.mMailboxKey = delegatedDrafts.id
            } else {
              restoredMessage.mMailboxKey = drafts.id
            }
          } else {
            restoredMessage.mMailboxKey = drafts.id
          }
          val insertResult =
              context.contentResolver.insert(Message.CONTENT_URI, restoredMessage.toContentValues())!!
          // For a returned uri whose path is <table>/<id>, segment 1 is the new row id; the insert
          // result is forced non-null, so a null insert throws here.
          val id = insertResult.pathSegments[1].toLong()
          val restoredBody = Body().apply { restore(backupBodyCursor) }
          // The body is re-keyed to the newly inserted message, since the new row id need not
          // match the backup's.
          restoredBody.mMessageKey = id
          context.contentResolver.insert(Body.CONTENT_URI, restoredBody.toContentValues())

          if (restoredMessage.isHasAttachments) {
            val attachmentSelection = of { restoreAttachmentSelectionQuery(restoredMessage) }
            context.contentResolver.query(
                EmailContent.BACKUP_ATTACHMENTS_CONTENT_URI,
                Attachment.CONTENT_PROJECTION,
                attachmentSelection.filter,
                attachmentSelection.argsArray,
                "messageKey ASC",
                null
            )?.use { backupAttachmentCursor ->
              while (backupAttachmentCursor.moveToNext()) {
                val restoredAttachment = Attachment().apply {
                  restore(backupAttachmentCursor)
                  // Attachments are re-keyed the same way, to the message row just inserted.
                  mMessageKey = id
                }
                context.contentResolver.insert(
                    Attachment.CONTENT_URI, restoredAttachment.toContentValues())
              }
            }
          }
        }
      }
    }
    // This runs even when the backup query returned no cursor, and it uses the same account filter
    // as the read above.
    context.contentResolver.delete(EmailContent.BACKUP_DRAFTS_CONTENT_URI, selection.filter, selection.argsArray)
  }

  override fun hasBackupedDraftsBlocking(accountId: Long): Boolean {
    val selection: Selection = of { hasBackupedDraftsQuery(accountId) }
    return contentResolver.query(
        EmailContent.BACKUP_DRAFTS_CONTENT_URI,
        arrayOf("_id"),
        selection.filter,
        selection.argsArray,
        "_id ASC",
        null
    )?.use { cursor -> cursor.count > 0 } ?: false
  }

  override fun deleteAllBackupDraftsBlocking() {
    // This clears the drafts backup for every account, not just one.
    context.contentResolver.delete(EmailContent.BACKUP_DRAFTS_CONTENT_URI, null, null)
  }

  override fun deleteSyncedMessageBlocking(messageId: Long) {
    runBlocking { getMessageById(messageId) }
        ?.let {
          // Attachment files are removed only when the message row is found. The row delete below
          // runs either way.
          AttachmentUtilities.deleteAllAttachmentFiles(context, it.accountKey, messageId)
        }
    val uri = ContentUris.withAppendedId(Message.SYNCED_CONTENT_URI, messageId)
    context.contentResolver.delete(uri, null, null)
  }

  companion object {
    val L: Logger = Logger.create(DbMessagesRepositoryImpl::class.java)

    private const val MAX_OPS_PER_BATCH = 50
  }

  private val contentResolver = context.contentResolver
}
