/*
 * Reads and writes mailbox rows through the ContentResolver at Mailbox.CONTENT_URI, and turns the
 * cursors into Mailbox objects, ids, server ids, briefs or counts. Suspend methods move their work
 * onto the injected dispatcher with withContext. The ...Blocking methods use runBlocking, which
 * blocks the caller; some of them call the suspend versions and others query directly. Several
 * plain methods also query on the caller's thread. Filters are either inline selection strings or
 * Selection/Query objects built by the private helpers and buildSelectionFor. The accounts
 * repository decides smart folders and delegated-drafts creation, and the contacts repository only
 * feeds smart-folder unread counts.
 */
package com.android.emailcommon.repository.implementation

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbContactsRepository
import com.android.emailcommon.repository.DbMailboxesRepository
import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection
import com.android.emailcommon.utility.Mailboxes
import com.elrero.core.R
import com.elrero.core.util.forEachRecord
import com.elrero.core.util.getString
import com.elrero.ews.mail.model.MailboxBrief
import com.elrero.logger.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own besides the injected collaborators and the resolver, so concurrent
 * calls share only the content provider.
 */
internal class DbMailboxesRepositoryImpl(
        private val context: Context,
        private val dbAccountsRepository: DbAccountsRepository,
        private val dbContactsRepository: DbContactsRepository,
        private val dispatcher: CoroutineDispatcher
) : DbMailboxesRepository {
    /**
     * Logger for this class: warnings mark duplicate-row lookups, errors mark rejected
     * createMailbox calls, and info records blocking find-or-create calls.
     */
    private val L = Logger.create(DbMailboxesRepositoryImpl::class.java)
    private val contentResolver: ContentResolver = context.contentResolver

    override suspend fun addMailbox(mailbox: Mailbox): Mailbox {
        // Runs the save on the dispatcher and returns the same Mailbox instance it was given,
        // after save(context).
        return withContext(dispatcher) {
            addMailboxInContext(mailbox)
        }
    }

    override suspend fun upsert(mailbox: Mailbox) {
        withContext(dispatcher) {
            upsertInContext(mailbox)
        }
    }

    override suspend fun getMailboxByServerIdOrNull(serverId: String): Mailbox? {
        return withContext(dispatcher) {
            // Exact match on serverId; the result is null when the provider returns no cursor, no
            // row, or more than one row.
            val cursor = contentResolver.query(
                    Mailbox.CONTENT_URI,
                    Mailbox.CONTENT_PROJECTION,
                    "serverId == ?",
                    arrayOf(serverId),
                    null
            )

            return@withContext cursor?.use {
                val count = cursor.count
                if (count == 0) {
                    return@use null
                } else if (count != 1) {
                    L.w("More than one mailbox for found with same id. Skipping.")
                    return@use null
                } else {
                    cursor.moveToFirst()
                    return@use Mailbox.getContent(cursor, Mailbox::class.java)
                }
            }
        }
    }

    override fun getMailboxByServerIdOrNullBlocking(serverId: String): Mailbox? {
        // Blocks the calling thread until the suspend lookup finishes; that lookup switches to the
        // dispatcher itself.
        return runBlocking {
            getMailboxByServerIdOrNull(serverId)
        }
    }

    override fun getMailboxForAccountOrNullBlocking(accountId: Long, type: MailboxType): Mailbox? {
        return runBlocking {
            getMailboxForAccountOrNull(accountId, type)
        }
    }

    override fun getMailboxesForAccountsListBlocking(accountsIds: List<Long>, mailboxType: MailboxType): List<Mailbox> {
        // runBlocking adds no dispatcher switch here, so the query runs on the calling thread; the
        // result is empty when the cursor is null or has no rows.
        return runBlocking {
            val selection = Selection.of { accountsListSelection(mailboxType, accountsIds) }
            val cursor = contentResolver.query(
                    Mailbox.CONTENT_URI,
                    Mailbox.CONTENT_PROJECTION,
                    selection.filter,
                    selection.argsArray,
                    null
            )
            return@runBlocking cursor?.use {
                if (!cursor.moveToFirst())
                    return@use emptyList<Mailbox>()
                val mailboxes = arrayListOf<Mailbox>()
                // moveToFirst has already positioned the first row, so do/while reads that row
                // before advancing, and restore fills each new Mailbox from the current row.
                do {
                    mailboxes.add(Mailbox().apply { restore(cursor) })
                } while (cursor.moveToNext())
                return@use mailboxes
            } ?: emptyList()
        }
    }

    override fun getTotalMessagesCountForBlocking(accountsIds: List<Long>, mailboxType: MailboxType): Int {
        return runBlocking {
            val selection = Selection.of { accountsListSelection(mailboxType, accountsIds) }
            // Sums messageCount over the mailboxes of one type across the listed accounts; for
            // example, two matching mailboxes with 10 and 5 messages give 15.
            val cursor = contentResolver.query(
                    Mailbox.CONTENT_URI,
                    arrayOf("SUM(messageCount)"),
                    selection.filter,
                    selection.argsArray,
                    null
            )
            // Stays 0 when the provider returns no cursor.
            var totalMessagesCount = 0
            cursor?.use {
                cursor.moveToFirst()
                totalMessagesCount = cursor.getInt(0)
            }

            return@runBlocking totalMessagesCount
        }
    }

    /**
     * Unlike the other smart folders, the unread folder gets its count from the overload that
     * takes only the context and account id, with no contacts repository and no folder id.
     */
    private fun createUnreadSmartFolder(accountId: Long) = Mailbox()
            .setType(259)
            .setDisplayName(context.getString(R.string.mailbox_name_display_unread))
            .setUnreadCount(EmailContent.Message.getUnreadMessagesCount(context, accountId))
            .setMailboxId(-3L)

    /**
     * Builds an unsaved virtual Mailbox from a type, a string resource and an id; the same id goes
     * into the unread-count query, together with the contacts repository.
     */
    private fun createSmartFolder(
            accountId: Long,
            mailboxType: Int,
            displayName: Int,
            id: Long
    ) =
        Mailbox()
                .setType(mailboxType)
                .setDisplayName(context.getString(displayName))
                .setUnreadCount(EmailContent.Message.getUnreadMessagesCount(context, dbContactsRepository, accountId, id))
                .setMailboxId(id)

    override fun getSmartFolderMailboxes(accountId: Long): List<Mailbox> {
        val mailboxes = mutableListOf<Mailbox>()

        // When no account exists for the id, the list comes back empty instead of null.
        val account = dbAccountsRepository.getAccountByIdBlocking(accountId) ?: return mailboxes
        // Smart folders are virtual mailboxes with negative ids
        val unreadFolder = createUnreadSmartFolder(accountId)
        val attachmentFolder = createSmartFolder(accountId, 257, R.string.mailbox_name_display_attachment, -9L)
        val meetingsFolder = createSmartFolder(accountId, 261, R.string.mailbox_name_display_invites, -8L)
        val flaggedFolder = createSmartFolder(accountId, 258, R.string.mailbox_name_display_flagged, -4L)

        // Callers receive the folders in this order: attachment, unread, meetings, flagged, then
        // VIP when it is present.
        mailboxes.add(attachmentFolder)
        mailboxes.add(unreadFolder)
        mailboxes.add(meetingsFolder)
        mailboxes.add(flaggedFolder)

        // Collaborative accounts get four folders; every other account gets a fifth, the VIP
        // folder.
        if (!account.kind.isCollaborative) {
            val vipFolder = createSmartFolder(accountId, 260, R.string.mailbox_name_display_vip, -7L)
            mailboxes.add(vipFolder)
        }

        return mailboxes
    }

    override suspend fun getAll(): List<Mailbox> {
        return withContext(dispatcher) {
            // No selection is given, so this reads every mailbox row of every account, in the
            // provider's default order.
            val cursor = contentResolver.query(Mailbox.CONTENT_URI, Mailbox.CONTENT_PROJECTION, null, null, null)
            return@withContext cursor?.use {
                if (!cursor.moveToFirst()) return@use emptyList<Mailbox>()
                val mailboxes = ArrayList<Mailbox>()
                do {
                    val mailbox = Mailbox()
                    mailbox.restore(cursor)
                    mailboxes.add(mailbox)
                } while (cursor.moveToNext())
                return@use mailboxes
            } ?: emptyList()
        }
    }

    override suspend fun getMailboxForAccountOrNull(accountId: Long, type: MailboxType): Mailbox? {
        return withContext(dispatcher) {
            // Delegates to Mailbox.restoreMailboxOfType with the enum's dbType; the only work
            // added here is the dispatcher switch.
            return@withContext Mailbox.restoreMailboxOfType(context, accountId, type.dbType)
        }
    }

    override suspend fun getMailboxBrief(mailboxId: Long): MailboxBrief? {
        return withContext(dispatcher) {
            // Projects only _id and serverId, so the brief is read by index: column 0 is the id
            // and column 1 is the server id.
            val cursor = contentResolver.query(
                    Mailbox.CONTENT_URI,
                    arrayOf("_id", "serverId"),
                    "_id == ?",
                    arrayOf(mailboxId.toString()),
                    null
            )

            return@withContext cursor?.use {
                val count = cursor.count
                if (count == 0) {
                    return@use null
                } else if (count != 1) {
                    L.w("More than one mailbox for found with same id. Skipping.")
                    return@use null
                } else {
                    cursor.moveToFirst()
                    return@use MailboxBrief(cursor.getLong(0), cursor.getString(1))
                }
            }
        }
    }

    override suspend fun getMailboxesForAccountByType(accountId: Long, mailboxTypes: Array<MailboxType>): List<Mailbox> {
        return withContext(dispatcher) {
            // Matches any of the given types within one account; when nothing matches, the result
            // is an empty list, not null.
            val selection = Selection.of { mailboxTypesSelection(mailboxTypes, accountId) }
            val cursor = contentResolver.query(
                    Mailbox.CONTENT_URI,
                    Mailbox.CONTENT_PROJECTION, selection.filter,
                    selection.argsArray, null
            )
            return@withContext cursor?.use {
                if (!cursor.moveToFirst())
                    return@use emptyList<Mailbox>()
                val mailboxes = arrayListOf<Mailbox>()
                do {
                    mailboxes.add(Mailbox().apply { restore(cursor) })
                } while (cursor.moveToNext())
                return@use mailboxes
            } ?: emptyList()
        }
    }

    override suspend fun getSyncableMailboxesForAccountByType(accountId: Long, mailboxTypes: Array<Int>): List<Mailbox> {
        return withContext(dispatcher) {
            // The filter is literal SQL with no bound arguments; for example, types [0, 3] and
            // account 5 give "type IN ( 0, 3 ) AND accountKey = 5 AND syncInterval=1".
            val cursor = contentResolver.query(
                    Mailbox.CONTENT_URI,
                    Mailbox.CONTENT_PROJECTION, "type IN ( ${TextUtils.join(", ", mailboxTypes)} ) AND accountKey = $accountId AND syncInterval=1",
                    null,
                    null
            )

            return@withContext cursor?.use {
                if (!cursor.moveToFirst())
                    return@use emptyList<Mailbox>()
                val mailboxes = arrayListOf<Mailbox>()
                do {
                    mailboxes.add(Mailbox().apply { restore(cursor) })
                } while (cursor.moveToNext())
                return@use mailboxes
            } ?: emptyList()
        }
    }

    override fun getMailboxesForAccountByTypeBlocking(accountId: Long, mailboxTypes: Array<MailboxType>): List<Mailbox> {
        return runBlocking {
            getMailboxesForAccountByType(accountId, mailboxTypes)
        }
    }

    override suspend fun deleteMailboxByServerId(serverId: String) {
        withContext(dispatcher) {
            // Deletes every row with that serverId, so all duplicates go too; the count of deleted
            // rows is discarded.
            contentResolver.delete(Mailbox.CONTENT_URI, "serverId == ?", arrayOf(serverId))
        }
    }

    override suspend fun clearSyncKeyForAccountMailboxes(accountId: Long) {
        withContext(dispatcher) {
            // Writes the same syncKey value into every mailbox row of the account in a single
            // update.
            val mailboxValues = ContentValues()
            mailboxValues.put("syncKey", "")
            contentResolver.update(Mailbox.CONTENT_URI, mailboxValues, "accountKey == ?", arrayOf(accountId.toString()))
        }
    }

    override suspend fun getSyncableMailboxesForAccount(accountId: Long): List<Mailbox> {
        return withContext(dispatcher) {
            // Only syncInterval 1 counts as syncable here; rows with the deferred value 2 are left
            // out.
            val selection = Selection.of { syncableAccountSelection(accountId) }
            val cursor = contentResolver.query(
                    Mailbox.CONTENT_URI,
                    Mailbox.CONTENT_PROJECTION,
                    selection.filter,
                    selection.argsArray,
                    null
            )

            return@withContext cursor?.use {
                if (!cursor.moveToFirst()) {
                    return@use emptyList<Mailbox>()
                }
                val mailboxes = arrayListOf<Mailbox>()
                do {
                    mailboxes.add(Mailbox().apply { restore(cursor) })
                } while (cursor.moveToNext())
                return@use mailboxes
            } ?: emptyList()
        }
    }

    override fun getMailboxIdListForInitialSync(accountId: Long, types: List<Int>): List<Long> {
        // This method is not suspend, so the query runs on the caller's thread. Unlike the
        // syncable list, it also takes deferred rows (syncInterval 2), and it returns only their
        // ids.
        val selection = Selection.of { initialSyncSelection(accountId, types) }
        val cursor = contentResolver.query(
            Mailbox.CONTENT_URI, Mailbox.ID_PROJECTION,
            selection.filter, selection.argsArray, null
        )
        return cursor?.use {
            if (!cursor.moveToFirst())
                return@use emptyList<Long>()
            val mailboxes = arrayListOf<Long>()
            do {
                mailboxes.add(cursor.getLong(0))
            } while (cursor.moveToNext())
            return@use mailboxes
        } ?: emptyList()
    }

    override fun sendPendingMessages(accountId: Long) {
        // Nothing happens when the account has no outbox; otherwise only the outbox id is passed
        // to Mailbox.updateMailbox.
        val outboxMailbox = getMailboxForAccountOrNullBlocking(accountId, MailboxType.Outbox) ?: return
        Mailbox.updateMailbox(context, outboxMailbox.id)
    }

    override fun makeSyncableMailboxesWithSyncIntervalLater(): Int {
        // Promotes deferred Calendar and Inbox rows to syncInterval 1, with syncLookback 0 and
        // newMailNotification 1, and returns the number of rows changed. Updated rows no longer
        // match the selection, so a second call returns 0 until another row is deferred.
        val selection = Selection.of { syncIntervalLaterSelection() }
        val values = ContentValues()
        values.put("syncInterval", 1)
        values.put("syncLookback", 0)
        values.put("newMailNotification", 1)

        return contentResolver.update(
                Mailbox.CONTENT_URI,
                values,
                selection.filter,
                selection.argsArray
        )
    }

    override fun getMailboxesListWithSyncIntervalLater(): List<Mailbox> {
        // Lists deferred rows of every type, which is wider than the Calendar and Inbox set that
        // makeSyncableMailboxesWithSyncIntervalLater promotes; after that promotion, this still
        // returns deferred rows of other types.
        val selection = Selection.of { syncIntervalLaterListSelection() }
        val cursor = contentResolver.query(
                Mailbox.CONTENT_URI,
                Mailbox.CONTENT_PROJECTION, selection.filter,
                selection.argsArray, null
        )
        return cursor?.use {
            if (!cursor.moveToFirst())
                return@use emptyList<Mailbox>()
            val mailboxes = arrayListOf<Mailbox>()
            do {
                mailboxes.add(Mailbox().apply { restore(cursor) })
            } while (cursor.moveToNext())
            return@use mailboxes
        } ?: emptyList()
    }

    override suspend fun setStatusSearch(mailboxId: Long, isActive: Boolean) {
        withContext(dispatcher) {
            val mailboxValues = ContentValues()
            // Starting a search only sets uiSyncStatus to 2; ending it resets uiSyncStatus to 0
            // and stamps syncTime with the current wall-clock milliseconds.
            if (isActive) {
                mailboxValues.put("uiSyncStatus", 2)
            } else {
                mailboxValues.put("uiSyncStatus", 0)
                mailboxValues.put("syncTime", System.currentTimeMillis())
            }
            contentResolver.update(Mailbox.CONTENT_URI, mailboxValues, "_id == ?", arrayOf(mailboxId.toString()))
        }
    }

    override suspend fun getAllSyncableCalendarIds(): List<Long> {
        return withContext(dispatcher) {
            // Any syncInterval other than 0 counts, so both syncing (1) and deferred (2) calendars
            // are returned, as ids only.
            val selection = Selection.of { syncableCalendarsSelection() }
            val cursor = contentResolver.query(
                    Mailbox.CONTENT_URI,
                    Mailbox.ID_PROJECTION,
                    selection.filter,
                    selection.argsArray,
                    null
            )

            return@withContext cursor?.use {
                if (!cursor.moveToFirst()) {
                    return@use emptyList<Long>()
                }
                val ids = arrayListOf<Long>()
                do {
                    ids.add(cursor.getLong(0))
                } while (cursor.moveToNext())
                return@use ids
            } ?: emptyList()
        }
    }

    override suspend fun getMailboxByIdOrNull(id: Long): Mailbox? {
        return withContext(dispatcher) {
            val cursor = contentResolver.query(
                    Mailbox.CONTENT_URI,
                    Mailbox.CONTENT_PROJECTION,
                    "_id == ?",
                    arrayOf(id.toString()),
                    null
            )

            return@withContext cursor?.use {
                // Takes the first row if there is one; unlike the serverId and brief lookups,
                // several matches do not turn into null.
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    return@use Mailbox.getContent(cursor, Mailbox::class.java)
                }
                return@use null
            }
        }
    }

    @Throws(IllegalArgumentException::class)
    override suspend fun findOrCreateMailboxOfType(accountId: Long, mailboxType: MailboxType): Mailbox? {
        return withContext(dispatcher) {
            // A missing account yields null before any mailbox check runs.
            val account = dbAccountsRepository.getAccountById(accountId)
                    ?: return@withContext null
            // Attempt to find or create/save the specific mailbox
            if (mailboxType == MailboxType.DelegatedDrafts) {
                // The check comes before the lookup, so DelegatedDrafts is refused for
                // collaborative or non-primary accounts even when such a mailbox already exists.
                if (account.isCollaborative || !account.isPrimaryAccount)
                    throw IllegalArgumentException("only primary account could have delegatedDrafts mailbox")
            }
            // Lookup and creation are two separate steps; createMailbox saves the new row and
            // returns the in-memory instance.
            var mailbox = getMailboxForAccountOrNull(accountId, mailboxType)
            if (mailbox == null) {
                mailbox = createMailbox(accountId, mailboxType)
            }
            return@withContext mailbox
        }
    }

    override fun getMailboxForMessageId(messageId: Long): Mailbox? {
        val selection = Selection.of { messageSelection(messageId) }
        // Runs on the calling thread; the Query reaches the mailbox through the Message table, so
        // an unknown message id gives null.
        return contentResolver.query(Mailbox.CONTENT_URI, Mailbox.CONTENT_PROJECTION, selection.filter, selection.argsArray, null)?.use {
            if (it.count > 0 && it.moveToFirst()) {
                Mailbox().apply { restore(it) }
            } else {
                null
            }
        }
    }

    override suspend fun createMailbox(accountId: Long, mailboxType: MailboxType): Mailbox {
        // Only negative ids are refused and 0 passes; for example, accountId -1 is logged and
        // throws RuntimeException with the id and type in the message.
        if ((accountId < 0)) {
            val errorMessage = "Invalid arguments $accountId $mailboxType"
            L.e(errorMessage)
            throw RuntimeException(errorMessage)
        }

        // The server name for the type's dbType comes from Mailboxes.getMailboxServerName, and
        // Mailboxes.newSystemMailbox then builds the unsaved mailbox from it.
        val name = Mailboxes.getMailboxServerName(context, mailboxType.dbType)
        val newBox = Mailboxes.newSystemMailbox(accountId, mailboxType.dbType, name)

        // addMailbox switches to the dispatcher and saves; the same newBox object is then
        // returned.
        addMailbox(newBox)
        return newBox
    }

    override fun findOrCreateMailboxOfTypeBlocking(accountId: Long, mailboxType: MailboxType): Mailbox? {
        // Thread.interrupted() also clears the current thread's interrupt flag, so this log line
        // resets that flag before runBlocking starts.
        L.i("findOrCreateMailboxOfTypeBlocking($accountId, $mailboxType) ${Thread.interrupted()}")
        return runBlocking {
            findOrCreateMailboxOfType(accountId, mailboxType)
        }
    }

    override fun getAllIdsForAccount(accountId: Long, filter: DbMailboxesRepository.Filter): List<Long> {
        val result = arrayListOf<Long>()
        val selection = buildSelectionFor(accountId, filter)
        // Kotlin's use accepts the nullable cursor, and a null cursor leaves the result list
        // empty.
        contentResolver.query(
                Mailbox.CONTENT_URI, arrayOf("_id"), selection.filter, selection.argsArray, null
        ).use { cr ->
            if (cr != null) {
                // forEachRecord visits each row, and column 0 is _id, the only projected column.
                cr.forEachRecord {
                    result.add(cr.getLong(0))
                }
            }
        }
        return result
    }

    override fun getAllMailboxServerIdsForAccount(accountId: Long, filter: DbMailboxesRepository.Filter): List<String> {
        val selection = buildSelectionFor(accountId, filter)
        val cursor = contentResolver.query(
                Mailbox.CONTENT_URI, arrayOf("serverId"), selection.filter, selection.argsArray, null
        )
        return cursor?.use { c ->
            if (!c.moveToFirst()) {
                return@use emptyList<String>()
            }
            val ids = arrayListOf<String>()
            do {
                // Reads by column name through the getString extension; serverId is the only
                // projected column.
                ids.add(c.getString("serverId"))
            } while (c.moveToNext())
            return@use ids
        } ?: emptyList()
    }

    private fun addMailboxInContext(mailbox: Mailbox): Mailbox {
        // save(context) runs on whichever thread calls this; addMailbox is what moves it onto the
        // dispatcher.
        mailbox.save(context)
        return mailbox
    }

    /**
     * Calls mailbox.upsert(context) directly; upsert is what wraps it in withContext(dispatcher).
     */
    private fun upsertInContext(mailbox: Mailbox) = mailbox.upsert(context)

    /** One mailbox type in any of the listed accounts. */
    private fun accountsListSelection(mailboxType: MailboxType, accountsIds: List<Long?>): Query =
            Selection.and(Selection.eq("type", mailboxType.dbType), Selection.isIn("accountKey", accountsIds))

    /**
     * Any of the given types within one account; MailboxType values are matched through their
     * dbType.
     */
    private fun mailboxTypesSelection(mailboxTypes: Array<MailboxType>, accountId: Long): Query =
            Selection.and(Selection.isIn("type", mailboxTypes.map { it.dbType }), Selection.eq("accountKey", accountId))

    /** The account's mailboxes with syncInterval 1. */
    private fun syncableAccountSelection(accountId: Long): Query =
            Selection.and(Selection.eq("accountKey", accountId), Selection.eq("syncInterval", 1))

    /** The account's mailboxes of the types that sync (syncInterval 1) or will sync later (2). */
    private fun initialSyncSelection(accountId: Long, types: List<Int?>): Query = Selection.and(
            Selection.or(Selection.eq("syncInterval", 1), Selection.eq("syncInterval", 2)),
            Selection.and(Selection.eq("accountKey", accountId), Selection.isIn("type", types)))

    /** Calendar and inbox mailboxes whose sync was put off (syncInterval 2). */
    private fun syncIntervalLaterSelection(): Query = Selection.and(
            Selection.or(Selection.eq("type", MailboxType.Calendar.dbType), Selection.eq("type", MailboxType.Inbox.dbType)),
            Selection.eq("syncInterval", 2))

    /** Every mailbox whose sync was put off, whatever its type. */
    private fun syncIntervalLaterListSelection(): Query = Selection.eq("syncInterval", 2)

    /** Calendar mailboxes with any syncInterval but 0. */
    private fun syncableCalendarsSelection(): Query = Selection.and(
            Selection.eq("type", MailboxType.Calendar.dbType), Selection.notEq("syncInterval", 0))

    /** The mailbox holding the message; nothing when there is no such message. */
    private fun messageSelection(messageId: Long): Query =
            Selection.isInSubQuery("_id", "Message", "mailboxKey", Selection.eq("_id", messageId))
}

/**
 * Private top-level helper shared by the id and serverId listings. Because it is a when expression
 * it must stay exhaustive, so a new Filter value fails to compile until it gets a branch here.
 */
private fun buildSelectionFor(accountId: Long, filter: DbMailboxesRepository.Filter): Selection =
    when (filter) {
        DbMailboxesRepository.Filter.AllIncludingHidden ->
            Selection.of {
                Selection.eq("accountKey", accountId)
            }
        // Hidden means flagVisible equals "0": a row with flagVisible 1 is kept and a row with 0
        // is dropped.
        DbMailboxesRepository.Filter.AllExcludingHidden ->
            Selection.of {
                Selection.and(
                    Selection.eq("accountKey", accountId),
                    Selection.not(
                        Selection.eq("flagVisible", "0")
                    )
                )
            }
        // Same as AllExcludingHidden, narrowed further to syncInterval 1.
        DbMailboxesRepository.Filter.SyncableExcludingHidden ->
            Selection.of {
                Selection.and(
                    Selection.eq("syncInterval", 1),
                    Selection.eq("accountKey", accountId),
                    Selection.not(
                        Selection.eq("flagVisible", "0")
                    )
                )
            }
        // Keeps the account's rows whose type is 0 or 1.
        DbMailboxesRepository.Filter.Incoming ->
            Selection.of {
                Selection.and(
                    Selection.eq("accountKey", accountId),
                    Selection.isIn(
                        "type",
                        listOf(0, 1)
                    )
                )
            }
    }
