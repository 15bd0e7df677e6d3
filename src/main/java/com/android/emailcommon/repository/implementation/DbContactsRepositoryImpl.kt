/*
 * Reads and updates contacts provider data for one account. getVipEmailsSyncInternal collects the
 * lowercased email addresses of starred contacts in that account, and getPreparedVipEmails turns
 * each into a LIKE pattern. setupRawContactFolderIfNull writes a root mailbox server id into SYNC2
 * for dirty raw contacts that lack one. The account lookup goes through the accounts repository
 * and blocks the calling thread.
 */
package com.android.emailcommon.repository.implementation

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbContactsRepository
import com.elrero.androidcommon.provider.ContactsContract
import com.elrero.permissions.PermissionsManager

import io.reactivex.Observable

import java.util.HashSet
import java.util.Locale

open class DbContactsRepositoryImpl(
        private val context: Context,
        private val dbAccountsRepository: DbAccountsRepository,
        private val permissionsManager: PermissionsManager
) : DbContactsRepository {
    override fun getVipEmailsSyncInternal(accountId: Long): Set<String> {
        val vipEmails = HashSet<String>()
        if (permissionsManager.hasPermission(Manifest.permission.READ_CONTACTS)) {
            getVipEmailsCursor(accountId)?.use {
                if (it.moveToFirst()) {
                    do {
                        vipEmails.add(it.getString(0).lowercase(Locale.getDefault()))
                    } while (it.moveToNext())
                }
            }
        }
        return vipEmails
    }

    override fun getPreparedVipEmails(accountId: Long) =
            Observable.fromIterable(getVipEmailsSyncInternal(accountId))
                    .map { "%${it}%" }
                    .toList()
                    .blockingGet()

    override fun setupRawContactFolderIfNull(rootMailboxServerId: String,
                                             accountName: String,
                                             accountType: String): Int {
        val updateValues = ContentValues()
        updateValues.put(ContactsContract.RawContacts.SYNC2, rootMailboxServerId)
        // Only dirty rows of the given account name and type whose SYNC2 is still null are
        // touched, so a repeated call leaves rows that already have a value unchanged.
        return context.contentResolver.update(
                ContactsContract.RawContacts.CONTENT_URI,
                updateValues,
                "${ContactsContract.RawContacts.DIRTY} = 1 AND ${ContactsContract.RawContacts.SYNC2} IS NULL AND ${ContactsContract.RawContacts.ACCOUNT_NAME}= ? " +
                        "AND ${ContactsContract.RawContacts.ACCOUNT_TYPE}= ?",
                arrayOf(accountName, accountType)
        )
    }


    private fun getVipEmailsCursor(accountId: Long): Cursor? {
        // A missing account yields null, and the caller then returns no VIP emails.
        val account = dbAccountsRepository.getAccountByIdBlocking(accountId) ?: return null
        // Query data table for email addresses of starred contacts
        return context.contentResolver.query(
                Uri.parse(ContactsContract.AUTHORITY_URI.toString() +
                        "/data/emails"),
                arrayOf("data1"),
                ("raw_contact_id in (select _id from raw_contacts where starred = ?)" +
                        " AND data1 NOT NULL " +
                        " AND account_name = ?" +
                        " AND account_type = ? "), arrayOf("1", account.emailAddress,
                "com.mi.exchange"), null)

    }
}
