/*
 * Synchronous contract for setting up a raw contact folder and reading per-account VIP email
 * addresses as a Set or a List.
 */
package com.android.emailcommon.repository

interface DbContactsRepository {
    fun setupRawContactFolderIfNull(rootMailboxServerId: String, accountName: String, accountType: String): Int

    fun getVipEmailsSyncInternal(accountId: Long): Set<String>

    fun getPreparedVipEmails(accountId: Long): List<String>
}
