/*
 * Defines mailbox storage for accounts. It covers creating, finding, upserting and deleting
 * Mailbox rows, listing them by account, type, server id or sync state, and counting messages
 * across accounts. As in the other repositories, many queries have a suspend form and a
 * synchronous Blocking twin with the same parameters. The nested Filter enum selects which
 * mailboxes the id listings return.
 */
package com.android.emailcommon.repository

import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.provider.MailboxType
import com.elrero.ews.mail.model.MailboxBrief

interface DbMailboxesRepository {
    suspend fun addMailbox(mailbox: Mailbox): Mailbox

    suspend fun createMailbox(accountId: Long, mailboxType: MailboxType): Mailbox

    /**
     * The name says the mailbox is created, yet the result is Mailbox?, so callers must still
     * handle null. The suspend version below has the same nullable result.
     */
    fun findOrCreateMailboxOfTypeBlocking(accountId: Long, mailboxType: MailboxType): Mailbox?

    suspend fun findOrCreateMailboxOfType(accountId: Long, mailboxType: MailboxType): Mailbox?

    suspend fun clearSyncKeyForAccountMailboxes(accountId: Long)

    fun sendPendingMessages(accountId: Long)

    suspend fun getMailboxByIdOrNull(id: Long): Mailbox?

    fun getMailboxIdListForInitialSync(accountId: Long, types: List<Int>): List<Long>

    fun getMailboxForAccountOrNullBlocking(accountId: Long, type: MailboxType): Mailbox?

    suspend fun getMailboxForAccountOrNull(accountId: Long, type: MailboxType): Mailbox?

    fun getMailboxForMessageId(messageId: Long): Mailbox?

    suspend fun getMailboxByServerIdOrNull(serverId: String): Mailbox?

    fun getMailboxByServerIdOrNullBlocking(serverId: String): Mailbox?

    suspend fun upsert(mailbox: Mailbox)

    fun getTotalMessagesCountForBlocking(accountsIds: List<Long>, mailboxType: MailboxType): Int

    fun getSmartFolderMailboxes(accountId: Long): List<Mailbox>

    /**
     * Both id listings default to Filter.AllExcludingHidden. Pass another Filter value to change
     * which mailboxes are included.
     */
    fun getAllIdsForAccount(accountId: Long, filter: Filter = Filter.AllExcludingHidden): List<Long>

    fun getAllMailboxServerIdsForAccount(accountId: Long, filter: Filter = Filter.AllExcludingHidden): List<String>

    fun getMailboxesForAccountsListBlocking(accountsIds: List<Long>, mailboxType: MailboxType): List<Mailbox>

    suspend fun deleteMailboxByServerId(serverId: String)

    fun getMailboxesListWithSyncIntervalLater(): List<Mailbox>

    fun makeSyncableMailboxesWithSyncIntervalLater(): Int

    suspend fun setStatusSearch(mailboxId: Long, isActive: Boolean)

    suspend fun getAll(): List<Mailbox>

    fun getMailboxesForAccountByTypeBlocking(accountId: Long, mailboxTypes: Array<MailboxType>): List<Mailbox>

    suspend fun getMailboxesForAccountByType(accountId: Long, mailboxTypes: Array<MailboxType>): List<Mailbox>

    suspend fun getSyncableMailboxesForAccount(accountId: Long): List<Mailbox>

    suspend fun getSyncableMailboxesForAccountByType(accountId: Long, mailboxTypes: Array<Int>): List<Mailbox>

    suspend fun getAllSyncableCalendarIds(): List<Long>

    suspend fun getMailboxBrief(mailboxId: Long): MailboxBrief?

    enum class Filter {
        // Four values, which are the parameter type of getAllIdsForAccount and
        // getAllMailboxServerIdsForAccount above.
        AllIncludingHidden, AllExcludingHidden, SyncableExcludingHidden, Incoming
    }
}
