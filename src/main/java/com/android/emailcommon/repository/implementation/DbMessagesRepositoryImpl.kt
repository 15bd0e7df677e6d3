/*
 * Reads and writes email message rows, with their bodies, attachments and pending state changes,
 * through the Android content resolver. Every suspend public method moves to the injected
 * dispatcher and calls a private counterpart ending in InDb. That counterpart builds a Selection
 * or a raw where clause and either queries the provider or fills a list of
 * ContentProviderOperation. Bulk writes add operations to one list, and applyBatchIfNeeded commits
 * and clears it once it holds 50, then commits whatever is left at the end. Draft backup and
 * restore copy messages, bodies and attachments into backup tables and link them again by id;
 * attachment files on disk are deleted or moved alongside their rows.
 */
package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import android.text.TextUtils
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.EmailContent.Attachment
import com.android.emailcommon.provider.EmailContent.Body
import com.android.emailcommon.provider.EmailContent.Message
import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.provider.MailboxType.DelegatedDrafts
import com.android.emailcommon.provider.MailboxType.Drafts
import com.android.emailcommon.provider.MessageStateChange
import com.android.emailcommon.repository.DbMailboxesRepository
import com.android.emailcommon.repository.DbMessagesRepository
import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection
import com.android.emailcommon.repository.Selection.Companion.eq
import com.android.emailcommon.repository.Selection.Companion.of
import com.elrero.core.util.OnError
import com.elrero.core.util.flowFromCursor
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

/**
 * Mailbox ids come from dbMailboxesRepository; the dispatcher only runs the suspend entry points,
 * while the methods ending in Blocking run on the calling thread.
 */
class DbMessagesRepositoryImpl(
    @Named("application") private val context: Context,
    private val dbMailboxesRepository: DbMailboxesRepository,
    private val dispatcher: CoroutineDispatcher,
) : DbMessagesRepository {
  /**
   * Looks up the account's incoming mailbox ids once, then queries every message in those
   * mailboxes and turns each row into a Message for the action. The action runs on the calling
   * thread with the cursor still open.
   */
  override fun forEachIncomingMessageIn(accountId: Long,
      action: (Message) -> Unit) {
    val incomingMailboxKeys = dbMailboxesRepository.getAllIdsForAccount(
        accountId, DbMailboxesRepository.Filter.Incoming)
    val selection: Selection = of { incomingMessagesQuery(incomingMailboxKeys) }

    // A null cursor from the provider makes this a no-op, and use closes the cursor even if the
    // action throws.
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

  /**
   * Returns null without touching the provider when not forced and the list holds fewer than
   * minOpsPerBatch ops. With minOpsPerBatch 50, a list of 49 ops returns null and a list of 50
   * commits. When force is true, the list is committed whatever its size, even when it is empty.
   */
  internal fun applyBatchIfNeeded(ops: ArrayList<ContentProviderOperation>,
      minOpsPerBatch: Int, force: Boolean): Array<ContentProviderResult>? {
    if (!force && ops.size < minOpsPerBatch) return null

    L.d("Committing %d ops total", ops.size)
    val results = contentResolver.applyBatch("com.android.mi.email.provider", ops)
    // Clearing the caller's list lets bulk loops keep adding to the same list, so the next size
    // check counts only ops added after this commit.
    ops.clear()
    return results
  }

  /**
   * Each message adds its own save operations; they are committed every 50 ops and once more at
   * the end.
   */
  override suspend fun insertBulk(messages: List<Message>) {
    withContext(dispatcher) { insertBulkInDb(messages) }
  }

  /**
   * Removes every state-change row stored under that server id.
   */
  internal fun deleteFromMessageChangeTableOperation(serverId: String): ContentProviderOperation {
    return ContentProviderOperation.newDelete(MessageStateChange.CONTENT_URI)
        .withSelection("messageServerId = ?", arrayOf(serverId))
        .build()
  }

  /**
   * Matches the message by syncServerId through the DELETED_CONTENT_URI variant of the message
   * URI.
   */
  internal fun deleteFromMessageTableOperation(serverId: String): ContentProviderOperation {
    return ContentProviderOperation.newDelete(Message.DELETED_CONTENT_URI)
        .withSelection("syncServerId = ?", arrayOf(serverId))
        .build()
  }

  override suspend fun deleteById(id: Long) {
    withContext(dispatcher) { deleteByIdInDb(id) }
  }

  /**
   * Blocks the calling thread until deleteById has finished on the dispatcher.
   */
  override fun deleteByIdBlocking(id: Long) {
    runBlocking {
      deleteById(id)
    }
  }

  /**
   * The list is walked in order; each failed result also queues a delete of the message row
   * itself.
   */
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
    // Only a server id missing from the map gives null here, since loadMessagesFlags stores
    // non-null getInt results.
    val flags = messagesMap[messageToUpdate.serverId]
    val isSigned = flags == null || flags and Message.FLAG_SIGNED != 0
    val isSmimeEncrypted = flags == null || flags and Message.FLAG_ENCRYPTED != 0
    val isSignatureValid = flags == null || flags and Message.FLAG_SIGNATURE_VALID != 0
    val isSmimeVerified = flags == null || flags and Message.FLAG_SMIME_VERIFIED != 0

    // Bits are only ORed in and never cleared. If stored flags hold FLAG_SIGNED alone, the message
    // gains FLAG_SIGNED, and any of the other three bits it already carries stay set.
    if (isSigned) {
      messageToUpdate.mFlags = messageToUpdate.mFlags or Message.FLAG_SIGNED
    }
    if (isSmimeEncrypted) {
      messageToUpdate.mFlags = messageToUpdate.mFlags or Message.FLAG_ENCRYPTED
    }
    if (isSignatureValid) {
      messageToUpdate.mFlags = messageToUpdate.mFlags or Message.FLAG_SIGNATURE_VALID
    }
    if (isSmimeVerified) {
      messageToUpdate.mFlags = messageToUpdate.mFlags or Message.FLAG_SMIME_VERIFIED
    }
  }

  /**
   * Builds a map from syncServerId to the stored flags column for the given ids. A null cursor or
   * no matching row gives an empty map, and if two rows share a server id, toMap keeps the later
   * one.
   */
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
        // moveToFirst is checked before the do-while loop so that an empty cursor never reads a
        // row.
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

  override suspend fun getMessagesBriefly(ids: List<String>): Map<String, String> {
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

  /**
   * Does not switch to the dispatcher, so the restore runs in the caller's coroutine context.
   */
  override suspend fun getMessageById(messageId: Long): Message? =
      Message.restoreMessageWithId(context, messageId)

  override suspend fun getServerIdsByIds(messageIds: List<Long>): List<String> {
    // The selection is built on the caller's context; only the query moves to the dispatcher.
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

  /**
   * Reads the attachments of one message through the message-id attachment URI and leaves out rows
   * whose isDeleted is 1. A null or empty cursor gives an empty list.
   */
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

  /**
   * Unlike the other suspend readers, this queries on the caller's context without the dispatcher.
   * It returns the first body row whose messageKey matches, or null.
   */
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

  /**
   * The InDb helper takes currentAccountId before dcOwnerEmail, the reverse of this method's
   * parameters.
   */
  override suspend fun moveDcDraftsTo(dcOwnerEmail: String, currentAccountId: Long,
      targetAccountId: Long, targetMailboxId: Long): Int {
    return withContext(dispatcher) {
      moveDcDraftsToInDb(currentAccountId, dcOwnerEmail, targetAccountId, targetMailboxId)
    }
  }

  /**
   * Uses the default syncedOnly, so only drafts that still have a syncServerId match.
   */
  internal fun selectionForDcDrafts(accountId: Long,
      dcOwnerEmail: String?): Selection {
    return Selection.of { dcDraftsQuery(accountId, dcOwnerEmail) }
  }

  override suspend fun getSyncedDcDrafts(accountId: Long,
      dcOwnerEmail: String?): List<Message> {
    return withContext(dispatcher) { getSyncedDcDraftsInDb(accountId, dcOwnerEmail) }
  }

  override suspend fun deleteSyncedDcDrafts(accountId: Long, dcOwnerEmail: String?) {
    withContext(dispatcher) { deleteSyncedDcDraftsInDb(accountId, dcOwnerEmail) }
  }

  override suspend fun getMessagesForAccount(accountId: Long): List<Message> {
    return withContext(dispatcher) { getMessagesForAccountInDb(accountId) }
  }

  override suspend fun saveMessage(message: Message) {
    withContext(dispatcher) { saveMessageInDb(message) }
  }

  override suspend fun deleteAllDCDrafts(dcOwnerEmail: String?) {
    withContext(dispatcher) { deleteAllDCDraftsInDb(dcOwnerEmail) }
  }

  /**
   * Copies every message in the account's Drafts and DelegatedDrafts mailboxes into the backup
   * drafts table, then its attachments and finally all the bodies. The message copy keeps its
   * original _id, which restoreBackupDraftsBlocking uses to find the matching body and attachment
   * rows again.
   */
  override fun backUpDraftsBlocking(accountId: Long) {
    L.i("backUpDrafts $accountId")
    val mailboxes = dbMailboxesRepository.getMailboxesForAccountByTypeBlocking(
        accountId, arrayOf(Drafts, DelegatedDrafts))
    // Ids are turned into strings to build the isIn selection over mailboxKey.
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
        // A draft the server has never seen is marked dirty in the copy, so it is taken up for
        // sync again after a restore.
        if (TextUtils.isEmpty(message.mServerId)) {
          message.mSyncDirty = 1
        }
        messagesIds.add(message.messageId)
        val backupDraftsValues = message.toContentValues().apply {
          // Forcing _id makes the backup row carry the same id as the live message, and the bodies
          // copied below keep that id as their messageKey.
          put("_id", message.id)
        }
        val backupResult =
            context.contentResolver.insert(EmailContent.BACKUP_DRAFTS_CONTENT_URI, backupDraftsValues)
        // The backup row's id, read from the returned URI, becomes the messageKey of the backed-up
        // attachments; it is -1 when the insert returns no URI.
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
      // Bodies are copied in one query after the loop, keyed by all collected message ids. This
      // runs inside the message cursor's use block, so no body is copied when the message query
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

  /**
   * Recreates the account's backed-up drafts as new messages in the Drafts mailbox, or in
   * DelegatedDrafts for EWS invites, and links bodies and attachments to the new ids. It then
   * deletes the account's backup draft rows.
   */
  override fun restoreBackupDraftsBlocking(accountId: Long) {
    L.i("restoreBackupDrafts $accountId")
    val accountCondition = eq("accountKey", accountId)
    val selection = of { backupMessagesQuery(accountCondition) }

    // Without a Drafts mailbox nothing is restored, and the backup rows are kept.
    val drafts = dbMailboxesRepository.findOrCreateMailboxOfTypeBlocking(accountId, Drafts) ?: return
    // Errors while getting the delegated drafts mailbox are swallowed, and invites then fall back
    // to Drafts.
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
        var backupBody = nextBody(backupBodyCursor)
        // Both cursors are sorted ascending, by _id and by messageKey, so bodies are matched in a
        // single forward pass. With body keys 3, 5, 9 and messages 3, 4, 5, message 3 takes body
        // 3, message 4 finds body 5 ahead and gets none, and message 5 takes body 5.
        while (backupMessagesCursor.moveToNext()) {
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
          // A null insert result throws here and stops the restore before the backup rows are
          // deleted.
          val insertResult =
              context.contentResolver.insert(Message.CONTENT_URI, restoredMessage.toContentValues())!!
          // The second path segment of the returned URI is the new message id, which replaces the
          // backup id on the body and the attachments.
          val id = insertResult.pathSegments[1].toLong()
          // Skips bodies whose message was never restored; it stops at the first body key not
          // below this message's id, or at the end of the cursor.
          while (backupBody != null && backupBody.mMessageKey < restoredMessage.mId) {
            backupBody = nextBody(backupBodyCursor)
          }
          val restoredBody = backupBody
          // The body is consumed only on an exact key match; a larger key stays for a later
          // message.
          if (restoredBody != null && restoredBody.mMessageKey == restoredMessage.mId) {
            restoredBody.mMessageKey = id
            context.contentResolver.insert(Body.CONTENT_URI, restoredBody.toContentValues())
          }

          // Backup attachments are found by the backup id (mId), because backUpDraftsBlocking
          // stored that id as their messageKey.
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
    // Runs with the same account selection even if the message or body query returned null.
    context.contentResolver.delete(EmailContent.BACKUP_DRAFTS_CONTENT_URI, selection.filter, selection.argsArray)
  }

  /**
   * True when the backup drafts table has at least one row for the account; a null cursor counts
   * as false.
   */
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

  /**
   * A null selection deletes the backup draft rows of all accounts.
   */
  override fun deleteAllBackupDraftsBlocking() {
    context.contentResolver.delete(EmailContent.BACKUP_DRAFTS_CONTENT_URI, null, null)
  }

  /**
   * Attachment files are removed only when the message can still be loaded, since its accountKey
   * locates them. The row is deleted through the synced-message URI either way.
   */
  override fun deleteSyncedMessageBlocking(messageId: Long) {
    runBlocking { getMessageById(messageId) }
        ?.let {
          AttachmentUtilities.deleteAllAttachmentFiles(context, it.accountKey, messageId)
        }
    val uri = ContentUris.withAppendedId(Message.SYNCED_CONTENT_URI, messageId)
    context.contentResolver.delete(uri, null, null)
  }


  private fun incomingMessagesQuery(mailboxIds: List<Long>): Query = Selection.isIn("mailboxKey", mailboxIds)

  /**
   * Returns null once the cursor runs past its last row, and keeps returning null on later calls,
   * which ends the merge in restoreBackupDraftsBlocking.
   */
  private fun nextBody(cursor: Cursor): Body? =
      if (cursor.moveToNext()) Body().apply { restore(cursor) } else null

  /** Reads whatever row the cursor is on, so the caller moves the cursor before each call. */
  private fun incomingMessageRecordAction(cursor: Cursor, action: (Message) -> Unit): () -> Unit =
      { action(Message.fromContentCursor(cursor)) }

  private fun messagesFlagsQuery(serverIds: List<String>): Query = Selection.isIn("syncServerId", serverIds)

  /**
   * The DC drafts of the account: sender matched ignoring case, the sign bit of flags set. With
   * syncedOnly they also need a syncServerId, so drafts moved by moveDcDraftsTo, which clear it,
   * drop out. A null owner matches every owner.
   */
  private fun dcDraftsQuery(accountId: Long?, dcOwnerEmail: String?, syncedOnly: Boolean = true): Query =
      Selection.and(*listOfNotNull(
          accountId?.let { eq("accountKey", it) },
          dcOwnerEmail?.let { Selection.eqIgnoreCase("sender", it) },
          if (syncedOnly) Selection.not(Selection.isNull("syncServerId")) else null,
          Selection.withBitmask("flags", Int.MIN_VALUE)
      ).toTypedArray())

  /** This account's messages in the listed draft mailboxes. */
  private fun backUpDraftsQuery(accountId: Long, draftMailboxesIds: List<String>): Query =
      Selection.and(eq("accountKey", accountId), Selection.isIn("mailboxKey", draftMailboxesIds))

  private fun backUpAttachmentsQuery(message: Message): Query = eq("messageKey", message.messageId)

  private fun backUpBodyQuery(draftsIds: Set<Long>): Query = Selection.isIn("messageKey", draftsIds.toList())

  /**
   * Backup messages are selected by the account condition alone, unchanged.
   */
  private fun backupMessagesQuery(accountCondition: Query): Query = accountCondition

  /** Bodies whose messageKey is a backed-up draft selected by accountCondition. */
  private fun restoreBodyQuery(accountCondition: Query): Query =
      Selection.isInSubQuery("messageKey", "Drafts", "_id", accountCondition)

  /**
   * Matches backup attachments on the id of the backup message row.
   */
  private fun restoreAttachmentSelectionQuery(message: Message): Query = eq("messageKey", message.mId)

  private fun hasBackupedDraftsQuery(accountId: Long): Query = eq("accountKey", accountId)

  /** Attachments not marked deleted. */
  private val attachmentsWithMessageIdSelection: () -> Query = { Selection.notEq("isDeleted", 1) }

  /** Every message row the selection matches, read whole; empty for a null or empty cursor. */
  private fun queryMessages(filter: String?, args: Array<String>?, sortOrder: String? = null): List<Message> =
      contentResolver.query(Message.CONTENT_URI, Message.CONTENT_PROJECTION, filter, args, sortOrder)
          ?.use { cursor ->
            mutableListOf<Message>().apply { cursor.forEachRecord { add(Message.fromContentCursor(cursor)) } }
          } ?: emptyList()

  /** Applies ops in batches of MAX_OPS_PER_BATCH as built, and the rest at the end. */
  private fun applyInBatches(ops: ArrayList<ContentProviderOperation>,
      build: (ArrayList<ContentProviderOperation>) -> Unit): Array<ContentProviderResult>? {
    // Only the results of this final forced commit are returned; results of batches committed
    // inside build are dropped.
    build(ops)
    return applyBatchIfNeeded(ops, MAX_OPS_PER_BATCH, true)
  }

  private fun insertBulkInDb(messages: List<Message>) = applyInBatches(ArrayList()) { ops ->
    messages.forEach { message ->
      message.addSaveOps(ops)
      // The size check comes after all of a message's ops are added, so one message's ops always
      // land in the same batch, even when that batch goes over 50.
      applyBatchIfNeeded(ops, MAX_OPS_PER_BATCH, false)
    }
  }

  /** The number of deleted rows; 0 when no message has that id. */
  private fun deleteByIdInDb(id: Long): Int {
    val selection = of { eq("_id", id) }
    return contentResolver.delete(Message.CONTENT_URI, selection.filter, selection.argsArray)
  }

  /** A success only drops the pending change; a failure also deletes the message row. */
  private fun deleteMessagesFromMessageStateChangeTableInDb(responses: List<SyncResult>) =
      applyInBatches(ArrayList()) { ops ->
        responses.forEach { response ->
          ops += deleteFromMessageChangeTableOperation(response.messageServerId)
          // A successful sync only drops the state change, while a failed one also drops the
          // message row.
          if (!response.isSuccess) {
            ops += deleteFromMessageTableOperation(response.messageServerId)
          }
          applyBatchIfNeeded(ops, MAX_OPS_PER_BATCH, false)
        }
      }

  /**
   * Deletes the oldest 50 matches per pass until none is left; the account's search mailbox keeps
   * its messages whatever their age.
   */
  private suspend fun deleteMessagesOlderThanInDb(accountId: Long, minCreateDate: Date) {
    val searchMailbox = dbMailboxesRepository.getMailboxForAccountOrNull(accountId, MailboxType.Search)
    // The args order must follow the placeholders: account, cutoff time, then the search mailbox
    // id when one exists.
    var args = arrayOf(accountId.toString(), minCreateDate.time.toString())
    var where = "accountKey = ? AND timeStamp < ? AND syncServerId IS NOT NULL"
    if (searchMailbox != null) {
      args += searchMailbox.id.toString()
      where += " AND mailboxKey != ?"
    }
    // With 120 old synced messages, the passes delete 50, 50 and 20, and a fourth pass finds none
    // and ends the loop. The loop ends only when a query returns no ids.
    do {
      // The sort string ends with limit 50, which caps each pass at the 50 oldest rows by
      // timeStamp.
      val serverIds = contentResolver.query(Message.CONTENT_URI, arrayOf("syncServerId"), where, args,
          "timeStamp limit 50")?.use { cursor ->
        mutableListOf<String>().apply { cursor.forEachRecord { add(cursor.getString(0)) } }
      } ?: emptyList()
      // Calls the suspend public method, which switches to the dispatcher again; that is a no-op
      // when already running on it.
      deleteBulkByServerIds(accountId, serverIds)
    } while (serverIds.isNotEmpty())
  }

  /** Rows are matched by syncServerId; an unknown id updates nothing. */
  private fun updateBySyncServerIdInDb(updates: List<Pair<String, ContentValues>>) =
      applyInBatches(ArrayList()) { ops ->
        updates.forEach { (serverId, values) ->
          ops.add(ContentProviderOperation.newUpdate(Message.CONTENT_URI)
              .withSelection("syncServerId = ?", arrayOf(serverId))
              .withValues(values)
              .withYieldAllowed(true)
              .build())
          // Updates are committed in batches of 50. withYieldAllowed lets the provider break its
          // transaction between these operations.
          applyBatchIfNeeded(ops, MAX_OPS_PER_BATCH, false)
        }
      }

  /** Stored S/MIME flags are loaded once for all the messages, then added to each. */
  private fun updateBulkInDb(messages: List<Message>): Array<ContentProviderResult>? {
    // A single query gets the stored flags of every message; server ids with no row leave a null
    // lookup, so those messages get all four flags.
    val flags = loadMessagesFlags(messages.map { it.serverId })
    // The flags are merged into each passed Message first, so the caller's objects are changed and
    // the stored flags value below includes those bits.
    return updateBySyncServerIdInDb(messages.map { message ->
      addSignAndEncryptedFlags(flags, message)
      message.serverId to ContentValues().apply {
        put("flagRead", message.isRead)
        put("flagStatus", message.flagStatus)
        put("flags", message.flags)
        put("priority", message.priority)
      }
    })
  }

  /**
   * Only flagRead is written; every other column stays as stored.
   */
  private fun updateBulkReadFlagInDb(serverIdToReadFlagList: List<Pair<String, Boolean>>) =
      updateBySyncServerIdInDb(serverIdToReadFlagList.map { (serverId, flagRead) ->
        serverId to ContentValues().apply { put("flagRead", flagRead) }
      })

  /**
   * Old-to-new pairs apply in list order, so a new id equal to a later pair's old id is renamed
   * again by that later update.
   */
  private fun updateBulkServerIdInDb(serverIdToNewServerIdList: List<Pair<String, String>>) =
      updateBySyncServerIdInDb(serverIdToNewServerIdList.map { (oldServerId, newServerId) ->
        oldServerId to ContentValues().apply { put("syncServerId", newServerId) }
      })

  /** Attachment files go as each message is looked up, before its row is deleted. */
  private fun deleteBulkByServerIdsInDb(accountId: Long, serverIds: List<String>) =
      applyInBatches(ArrayList()) { ops ->
        serverIds.forEach { serverId ->
          ops.add(ContentProviderOperation.newDelete(Message.CONTENT_URI)
              .withSelection("syncServerId = ?", arrayOf(serverId))
              .withYieldAllowed(true)
              .build())
          // The file lookup runs as soon as the op is queued, so files go before the row is
          // deleted, even if the commit later fails.
          Message.restoreMessageWithServerId(context, serverId)?.let {
            AttachmentUtilities.deleteAllAttachmentFiles(context, accountId, it.messageId)
          }
          applyBatchIfNeeded(ops, MAX_OPS_PER_BATCH, false)
        }
      }

  /** Rows first; the account's attachment files are then cleared, which needs no message ids. */
  private fun deleteAllForAccountInDb(accountId: Long) {
    val selection = of { eq("accountKey", accountId) }
    contentResolver.delete(Message.CONTENT_URI, selection.filter, selection.argsArray)
    // Clears every attachment file of the account, not only files of the rows deleted above.
    AttachmentUtilities.deleteAllAccountAttachmentFiles(context, accountId)
  }

  /** An unknown mailbox is ignored: its accountKey locates the attachment files. */
  private suspend fun deleteForMailboxInDb(mailboxId: Long) {
    // Files are deleted before the rows, using the mailbox's accountKey.
    val mailbox = dbMailboxesRepository.getMailboxByIdOrNull(mailboxId) ?: return
    AttachmentUtilities.deleteAllMailboxAttachmentFiles(context, mailbox.accountKey, mailboxId)
    val selection = of { eq("mailboxKey", mailboxId) }
    contentResolver.delete(Message.CONTENT_URI, selection.filter, selection.argsArray)
  }

  /**
   * Writes a fetched message: body text and html, its attachments anew, then the message's flag
   * and content columns. The snippet is blanked when the rights license forbids extraction.
   */
  private fun updateFetchedMessageInDb(message: Message) {
    // -1 is the id of a message that has never been saved; nothing is written then.
    if (message.messageId == -1L) {
      L.e("Message is not saved")
      return
    }
    val args = arrayOf(message.messageId.toString())
    val ops = ArrayList<ContentProviderOperation>()
    // Only an existing body row is updated; when the message has no body row, the text and html
    // are not stored.
    ops.add(ContentProviderOperation.newUpdate(Body.CONTENT_URI).withSelection("messageKey=?", args)
        .withValue("textContent", message.mText)
        .withValue("htmlContent", message.mHtml)
        .build())
    // All attachment rows of the message are deleted before the current list is inserted, so
    // removed attachments disappear and the kept ones take their ids again.
    ops.add(ContentProviderOperation.newDelete(Attachment.CONTENT_URI).withSelection("messageKey=?", args).build())
    message.mAttachments.forEach { attachment ->
      val builder = ContentProviderOperation.newInsert(Attachment.CONTENT_URI)
          .withValues(attachment.toContentValues())
          .withValue("messageKey", message.messageId)
      // A saved attachment keeps its id, free again since its old row was deleted first.
      if (attachment.mId != -1L) builder.withValue(BaseColumns._ID, attachment.mId)
      ops.add(builder.build())
    }
    // flagAttachment is derived from the attachment list just written, so it always matches those
    // rows.
    ops.add(ContentProviderOperation.newUpdate(Message.CONTENT_URI).withSelection(BaseColumns._ID + "=?", args)
        .withValue("flagLoaded", message.mFlagLoaded)
        .withValue("flagAttachment", message.mAttachments.isNotEmpty())
        .withValue("snippet", if (message.getRMLicense()?.isExtractAllowed == false) "" else message.mSnippet)
        .withValue("flags", message.mFlags)
        .withValue("signer_certificate", message.mSignerCertificateAlias)
        .withValue("filePathMime", message.mMimeFilePath)
        .withValue("original_header", message.originalHeader)
        .withValue("original_subject", message.originalSubject)
        .withYieldAllowed(true)
        .build())
    // Forced, so body, attachment and message changes go in one batch however many ops there are.
    applyBatchIfNeeded(ops, MAX_OPS_PER_BATCH, true)
  }

  private fun getMessagesBrieflyInDb(serverIds: List<String>): Map<String, String> {
    val selection = of { Selection.isIn("syncServerId", serverIds) }
    // Maps each syncServerId to its changeKey; if two rows share a server id, the later row wins.
    return contentResolver.query(Message.CONTENT_URI, arrayOf("syncServerId", "changeKey"),
        selection.filter, selection.argsArray, null)?.use { cursor ->
      mutableMapOf<String, String>().apply { cursor.forEachRecord { put(cursor.getString(0), cursor.getString(1)) } }
    } ?: emptyMap()
  }

  /** Messages of the mailbox only partly loaded (flagLoaded 2). */
  private fun getPartiallyLoadedMessagesInDb(mailboxId: Long, limit: Int): List<Message> =
      queryMessages("flagLoaded=2 AND mailboxKey=?", arrayOf(mailboxId.toString()), "_id limit $limit")

  /** The server id is matched only inside the given mailbox. */
  private fun getMessageByServerIdInMailboxInDb(serverId: String, mailboxId: Long): Message? {
    // Requiring both mailboxKey and syncServerId keeps a message with the same server id in
    // another mailbox from matching.
    val selection = of { Selection.and(eq("mailboxKey", mailboxId), eq("syncServerId", serverId)) }
    return Message.restoreMessageWithSelection(context, selection.filter, selection.argsArray)
  }

  /** One entry per row, in cursor order, duplicates kept. */
  private fun getServerIdsByIdsInDb(selection: Selection): List<String> =
      contentResolver.query(Message.CONTENT_URI, arrayOf("syncServerId"), selection.filter,
          selection.argsArray, null)?.use { cursor ->
        mutableListOf<String>().apply { cursor.forEachRecord { add(cursor.getString(0)) } }
      } ?: emptyList()

  /** Only mailboxKey is written; other columns the move changed keep their new values. */
  private fun revertMessageMoveInDb(messageId: Long, oldFolderId: Long) {
    // ContentValues(1) is sized for the single column written.
    val values = ContentValues(1).apply { put("mailboxKey", oldFolderId) }
    // The row URI selects the message, so no where clause is passed.
    contentResolver.update(ContentUris.withAppendedId(Message.CONTENT_URI, messageId), values, null, null)
  }

  /** The query runs now; rows are read as the flow is collected, unreadable ones skipped. */
  private suspend fun getMessagesInMailboxInDb(selection: Selection, restoreAttachments: Boolean): Flow<Message> {
    // The query runs on the dispatcher when this is called, while the rows are read later as the
    // flow is collected.
    val cursor = contentResolver.query(Message.CONTENT_URI, Message.CONTENT_PROJECTION,
        selection.filter, selection.argsArray, null)
    // Given this repository and the restoreAttachments flag, it turns each row into a Message.
    val restorer = MailboxMessageRestorer(this, restoreAttachments)
    return cursor.flowFromCursor(OnError.Ignore, restorer::restore)
  }

  private fun getSyncedDcDraftsInDb(accountId: Long, dcOwnerEmail: String?): List<Message> {
    // Only synced drafts are selected, as selectionForDcDrafts keeps syncedOnly on.
    val selection = selectionForDcDrafts(accountId, dcOwnerEmail)
    return queryMessages(selection.filter, selection.argsArray)
  }

  /** Deletes the synced DC drafts and their attachment files, as one batch. */
  private fun deleteSyncedDcDraftsInDb(accountId: Long, dcOwnerEmail: String?) {
    // Reads only row ids and deletes each message through the synced URI; every delete goes in one
    // forced batch however many there are.
    val selection = selectionForDcDrafts(accountId, dcOwnerEmail)
    val ops = ArrayList<ContentProviderOperation>()
    contentResolver.query(Message.CONTENT_URI, arrayOf(BaseColumns._ID), selection.filter,
        selection.argsArray, null)?.use { cursor ->
      cursor.forEachRecord {
        val rowId = cursor.getLong(0)
        // Files are deleted while the cursor is read, before any row is removed.
        AttachmentUtilities.deleteAllAttachmentFiles(context, accountId, rowId)
        ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Message.SYNCED_CONTENT_URI, rowId)).build())
      }
    }
    applyBatchIfNeeded(ops, MAX_OPS_PER_BATCH, true)
  }

  private fun getMessagesForAccountInDb(accountId: Long): List<Message> {
    val selection = of { eq("accountKey", accountId) }
    return queryMessages(selection.filter, selection.argsArray)
  }

  /** Inserting or updating is left to the message's own upsert. */
  private fun saveMessageInDb(message: Message) = message.upsert(context)

  /** The DC drafts of the owner (every owner when null) in any account, with their files. */
  private fun deleteAllDCDraftsInDb(dcOwnerEmail: String?) {
    // Neither account nor sync state is checked, so a moved draft without a syncServerId is
    // deleted too.
    val draftSelection = of { dcDraftsQuery(null, dcOwnerEmail, syncedOnly = false) }
    val idAccountPairs = contentResolver.query(Message.CONTENT_URI, arrayOf("_id", "accountKey"),
        draftSelection.filter, draftSelection.argsArray, null)?.use { cursor ->
      mutableListOf<Pair<Long, Long>>().apply { cursor.forEachRecord { add(cursor.getLong(0) to cursor.getLong(1)) } }
    } ?: emptyList()
    // Files are found by each row's own accountKey, since the drafts may belong to different
    // accounts.
    idAccountPairs.forEach { (messageId, accountId) ->
      AttachmentUtilities.deleteAllAttachmentFiles(context, accountId, messageId)
    }
    // The same ids just read are deleted, so rows that start to match after the query stay.
    val deleteSelection = of { Selection.isIn("_id", idAccountPairs.map { it.first }) }
    contentResolver.delete(Message.CONTENT_URI, deleteSelection.filter, deleteSelection.argsArray)
  }

  /**
   * Moves the account's DC drafts of dcOwnerEmail to the target account and mailbox, with their
   * attachment files when the account changes; returns the number of messages moved.
   */
  private fun moveDcDraftsToInDb(currentAccountId: Long, dcOwnerEmail: String,
      targetAccountId: Long, targetMailboxId: Long): Int {
    // syncedOnly is off, so drafts that were already moved once, with no syncServerId, move again.
    val draftsQuery = dcDraftsQuery(currentAccountId, dcOwnerEmail, syncedOnly = false)
    if (currentAccountId != targetAccountId) {
      // Read before the message update below changes the accountKey the subquery selects by.
      val attachmentsSelection = of { Selection.isInSubQuery("messageKey", "Message", "_id", draftsQuery) }
      // Attachment ids are gathered through a subquery on the Message table with the same draft
      // conditions.
      val attachmentIds = contentResolver.query(Attachment.CONTENT_URI, arrayOf("_id"),
          attachmentsSelection.filter, attachmentsSelection.argsArray, null)?.use { cursor ->
        mutableListOf<Long>().apply { cursor.forEachRecord { add(cursor.getLong(0)) } }
      } ?: emptyList()
      // Each attachment gets its file moved into the target account's folder and its row pointed
      // at the target account.
      val ops = ArrayList(attachmentIds.map {
        val sourceFile = AttachmentUtilities.getAttachmentFilename(context, currentAccountId, it)
        val destinationFile = AttachmentUtilities.getAttachmentFilename(context, targetAccountId, it)
        // The empty destination file is created before the rename.
        destinationFile.createNewFile()
        val values = ContentValues().apply {
          put("accountKey", targetAccountId)
          // A failed rename leaves contentUri as stored.
          if (sourceFile.renameTo(destinationFile)) {
            put("contentUri", AttachmentUtilities.getAttachmentUri(targetAccountId, it).toString())
          }
        }
        ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Attachment.CONTENT_URI, it))
            .withValues(values).build()
      })
      // All attachment updates go as one forced batch before any message row changes.
      applyBatchIfNeeded(ops, MAX_OPS_PER_BATCH, true)
    }
    val values = ContentValues().apply {
      put("accountKey", targetAccountId)
      put("mailboxKey", targetMailboxId)
      // Without a syncServerId the moved drafts no longer count as synced DC drafts.
      putNull("syncServerId")
    }
    // Reuses draftsQuery, so the update selects with the conditions used for the attachments.
    val selection = of { draftsQuery }
    // The provider's count of updated message rows becomes the return value.
    return contentResolver.update(Message.CONTENT_URI, values, selection.filter, selection.argsArray)
  }

  /**
   * The logger is shared by all instances.
   */
  companion object {
    val L: Logger = Logger.create(DbMessagesRepositoryImpl::class.java)

    /**
     * Bulk loops commit once their list reaches this many operations; the final forced commit can
     * be smaller.
     */
    private const val MAX_OPS_PER_BATCH = 50
  }

  /**
   * Kept once from the application context; the methods use it only after construction, once it is
   * set.
   */
  private val contentResolver = context.contentResolver
}
