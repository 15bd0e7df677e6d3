/*
 * Reads and writes email accounts through the Android content resolver at Account.CONTENT_URI,
 * partly by querying directly and partly through static helpers on Account and EmailContent.
 * Filters on account kind are built in Selection.of blocks that compare the "delegated" column
 * with AccountKind database values, and the resulting filter string and argument array go straight
 * into a query. Suspend methods switch to the injected dispatcher; the Blocking variants either
 * wrap a suspend method in runBlocking or call an Account helper directly. List queries share row
 * iteration through fetchAccounts, and counts share countAccountsBySelection.
 */
package com.android.emailcommon.repository.implementation

import android.content.Context
import android.database.Cursor
import androidx.core.content.contentValuesOf
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.AccountKind
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.Selection
import com.android.emailcommon.repository.Selection.Companion.and
import com.android.emailcommon.repository.Selection.Companion.eq
import com.android.emailcommon.repository.Selection.Companion.nop
import com.android.emailcommon.repository.Selection.Companion.notWithBitmask
import com.android.emailcommon.repository.Selection.Companion.or
import com.elrero.core.util.forEachRecord
import com.elrero.core.util.getInt
import com.elrero.core.util.getLong
import com.elrero.core.util.getString
import com.elrero.core.util.getStringOrNull
import com.elrero.ews.mail.model.AccountBrief
import com.elrero.ews.mail.model.AccountsFilter
import com.elrero.logger.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The dispatcher is used only by methods that call withContext. With the default
 * Dispatchers.Unconfined, withContext does not move work to another thread, so those queries run
 * on whatever thread resumes the caller.
 */
class DbAccountsRepositoryImpl(private val context: Context,
                               private val dispatcher: CoroutineDispatcher = Dispatchers.Unconfined): DbAccountsRepository {

    companion object {
        private val L = Logger.create(DbAccountsRepositoryImpl::class.java)
    }

    private val contentResolver = context.contentResolver

    override suspend fun getAccountsBrief(filter: AccountsFilter): List<AccountBrief> {
        return withContext(dispatcher) {
            val selection = Selection.of {
                // All maps to nop(), which adds no condition, so every account row matches.
                // Collaborative matches rows whose kind is either Delegated or Shared.
                when (filter) {
                    AccountsFilter.All -> nop()
                    AccountsFilter.Main -> eq("delegated", AccountKind.Main.dbValue)
                    AccountsFilter.Collaborative -> or(
                            eq("delegated", AccountKind.Delegated.dbValue),
                            eq("delegated", AccountKind.Shared.dbValue))
                    AccountsFilter.Delegated -> eq("delegated", AccountKind.Delegated.dbValue)
                    AccountsFilter.Shared -> eq("delegated", AccountKind.Shared.dbValue)
                }
            }
            // The projection holds only the four columns the mapper reads by name, so any new
            // field read in the mapper needs its column added here. syncKey is read as nullable
            // because the column can be empty.
            fetchAccounts(
                    projection = arrayOf(EmailContent.RECORD_ID, "emailAddress",
                            "syncKey", "delegated"),
                    where = selection.filter,
                    args = selection.argsArray,
                    mapper = { cursor ->
                        AccountBrief(
                                cursor.getLong(EmailContent.RECORD_ID),
                                cursor.getString("emailAddress"),
                                cursor.getStringOrNull("syncKey"),
                                AccountKind.fromDb(cursor.getInt("delegated"))
                        )
                    })
        }
    }

    @Throws(InterruptedException::class)
    override fun getAccountsBriefBlocking(filter: AccountsFilter): List<AccountBrief> {
        // runBlocking holds the calling thread until the query finishes, so this should not be
        // called from a coroutine that must stay responsive.
        return runBlocking { getAccountsBrief(filter) }
    }

    /**
     * The query runs directly on the calling thread with no dispatcher switch. A null cursor
     * leaves the list empty.
     */
    override fun getMainAccountsIds(): List<Long> {
        val ids = mutableListOf<Long>()
        val selection = Selection.of {
            eq("delegated", AccountKind.Main.dbValue)
        }
        val cursor = contentResolver.query(Account.CONTENT_URI, arrayOf(EmailContent.RECORD_ID),
                selection.filter, selection.argsArray, null)
        cursor?.use { cursor ->
            cursor.forEachRecord {
                ids.add(cursor.getLong(EmailContent.RECORD_ID))
            }
        }
        return ids
    }

    /**
     * Although this is a suspend function, it never calls withContext, so the query runs in the
     * caller's context. It returns the same ids as AccountsFilter.Collaborative, and it returns an
     * empty list when the cursor is null or has no rows.
     */
    override suspend fun getCollaborativeAccountIds(): List<Long> {
        val selection = Selection.of {
            or(
                eq("delegated", AccountKind.Delegated.dbValue),
                eq("delegated", AccountKind.Shared.dbValue)
            )
        }
        val cursor = contentResolver.query(Account.CONTENT_URI, arrayOf(EmailContent.RECORD_ID),
                selection.filter, selection.argsArray, null)
        return cursor?.use {
            if (!it.moveToFirst()) {
                listOf<Long>()
            } else {
                val ids = mutableListOf<Long>()
                do {
                    ids.add(it.getLong(EmailContent.RECORD_ID))
                } while (it.moveToNext())
                ids
            }
        } ?: listOf()
    }

    override suspend fun deleteAccount(account: Account) {
        withContext(dispatcher) {
            // The row is deleted by id only, and the passed Account object is left as it is.
            EmailContent.delete(context, Account.CONTENT_URI, account.id)
        }
    }

    override suspend fun saveAccount(account: Account): Account {
        return withContext(dispatcher) {
            // The same instance that was passed in is returned after the upsert, not a copy
            // re-read from the provider.
            account.upsert(context)
            account
        }
    }

    override suspend fun getAccountById(id: Long): Account? {
        return withContext(dispatcher) {
            getAccountByIdBlocking(id)
        }
    }

    override fun getAccountByIdBlocking(id: Long): Account? {
        return Account.restoreAccountWithId(context, id)
    }

    override suspend fun getAccountByEmailAddress(emailAddress: String): Account? {
        return withContext(dispatcher) {
            Account.restoreAccountWithAddress(context, emailAddress)
        }
    }

    override fun getAccountByEmailAddressBlocking(emailAddress: String): Account? {
        return runBlocking {
            getAccountByEmailAddress(emailAddress)
        }
    }

    override suspend fun getMainAccounts(): Array<Account> {
        return withContext(dispatcher) {
            Account.getMainAccounts(context)
        }
    }

    override suspend fun getPrimaryAccountOrNull(): Account? {
        return withContext(dispatcher) {
            getPrimaryAccountBlocking()
        }
    }

    override fun getPrimaryAccountIdBlocking(): Long {
        // -1 stands for "no default account" here; callers must check for it rather than for null.
        return getPrimaryAccountBlocking()?.id ?: -1
    }

    override fun getPrimaryAccountBlocking(): Account? {
        return Account.getDefaultAccount(context)
    }

    override suspend fun getAllAccounts(): Array<Account> {
        return withContext(dispatcher) {
            Account.getAllAccounts(context)
        }
    }

    override fun getValidMainAccounts(): List<Account> {
        return Account.getAllValidMainAccounts(context.contentResolver)
    }

    override fun getAllValidAccounts(): List<Account> {
        return Account.getAllValidAccounts(context.contentResolver)
    }

    override fun getAllValidatedCollaborativeAccounts(): List<Account> {
        val selection = Selection.of {
            // The outer and requires both the kind test and the flag test. The inner and wraps the
            // single bitmask condition.
            and(
                or(
                    eq("delegated", AccountKind.Delegated.dbValue),
                    eq("delegated", AccountKind.Shared.dbValue)
                ),
                and(
                    // skip accounts carrying flag bit 0x8000
                    notWithBitmask("flags", 32768)
                )
            )
        }

        // The full CONTENT_PROJECTION is requested because each row is turned into a whole Account
        // by EmailContent.getContent.
        return fetchAccounts(
            projection = Account.CONTENT_PROJECTION,
            where = selection.filter,
            args = selection.argsArray
        ) { cursor ->
            EmailContent.getContent(cursor, Account::class.java)
        }
    }

    override suspend fun updateSyncStateFor(accountId: Long, syncState: String) {
        withContext(dispatcher) {
            val contentValues = contentValuesOf("syncKey" to syncState)
            // Only the syncKey column of the row with the matching id changes. If there is no such
            // row, nothing is updated, and the returned row count is ignored.
            contentResolver.update(Account.CONTENT_URI, contentValues,
                    "${EmailContent.RECORD_ID} == ?", arrayOf(accountId.toString()))
        }
    }

    override suspend fun countCollaborativeAccounts(): Int {
        val selection = Selection.of {
            or(
                    eq("delegated", AccountKind.Delegated.dbValue),
                    eq("delegated", AccountKind.Shared.dbValue)

            )
        }

        return countAccountsBySelection(selection)
    }

    /**
     * The mapper is called once per record while the cursor is open, and use closes the cursor
     * even if the mapper throws. A null cursor gives an empty list. This runs on the caller's
     * thread, so suspend callers wrap it in withContext themselves.
     */
    private fun <T> fetchAccounts(projection: Array<String>, where: String?, args: Array<String>?, mapper: (Cursor) -> T): List<T> {
        val result = mutableListOf<T>()
        contentResolver.query(Account.CONTENT_URI, projection, where, args, null)?.use { cursor ->
            cursor.forEachRecord {
                result.add(mapper(cursor))
            }
        }
        return result
    }

    override suspend fun getLastAccountId(): Long {
        // The sort-order argument also carries LIMIT 1, so rows come in descending id order and at
        // most one comes back. For example, with ids 3, 7 and 12 it returns 12. An empty table or
        // a null cursor gives -1.
        val cursor = contentResolver.query(Account.CONTENT_URI, arrayOf(EmailContent.RECORD_ID), null, null, "${EmailContent.RECORD_ID} DESC LIMIT 1")
        return cursor?.use {
            if (it.moveToFirst()) it.getLong(EmailContent.RECORD_ID) else -1L
        } ?: -1
    }

    override fun getLastAccountIdBlocking(): Long {
        return runBlocking {
            getLastAccountId()
        }
    }

    @Throws(InterruptedException::class)
    override fun getDelegatedAccountIdsBlocking(): List<Long> {
        return runBlocking {
            // Only the id is kept from each brief.
            getAccountsBrief(AccountsFilter.Delegated).map { it.id }
        }
    }

    override fun getCollaborativeAccountIdsBlocking(): List<Long> {
        return runBlocking {
            getAccountsBrief(AccountsFilter.Collaborative).map { it.id }
        }
    }

    override fun getAccountForMessageIdBlocking(messageId: Long): Account? {
        return Account.getAccountForMessageId(context, messageId)
    }


    override suspend fun countDelegatedAccounts(): Int {
        val selection = Selection.of {
            eq("delegated", AccountKind.Delegated.dbValue)
        }
        return countAccountsBySelection(selection)
    }

    override suspend fun countSharedAccounts(): Int {
        val selection = Selection.of {
            eq("delegated", AccountKind.Shared.dbValue)
        }
        return countAccountsBySelection(selection)
    }

    /**
     * The "COUNT(*)" projection yields a single row whose column 0 holds the number of matching
     * rows. A null cursor or a missing row is treated as 0.
     */
    private suspend fun countAccountsBySelection(selection: Selection): Int {
        return withContext(dispatcher) {
            val cursor = contentResolver.query(Account.CONTENT_URI, arrayOf("COUNT(*)"), selection.filter, selection.argsArray, null)
            cursor?.use {
                if (it.moveToFirst()) it.getInt(0) else 0
            } ?: 0
        }
    }
}
