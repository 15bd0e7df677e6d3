/*
 * Declares the account storage contract for saving, looking up, counting, deleting and summarizing
 * Account records. Many lookups come as a suspend function for coroutine callers plus a Blocking
 * twin that returns on the calling thread. Callers should pick the form that matches their
 * context. Results typed Account? let a caller receive null when there is no match.
 */
package com.android.emailcommon.repository

import com.android.emailcommon.provider.Account
import com.elrero.ews.mail.model.AccountBrief
import com.elrero.ews.mail.model.AccountsFilter

interface DbAccountsRepository {

    /**
     * Callers should use the returned Account as the saved result rather than the argument they
     * passed in.
     */
    suspend fun saveAccount(account: Account): Account

    suspend fun getAccountById(id: Long): Account?

    suspend fun getPrimaryAccountOrNull(): Account?

    suspend fun getLastAccountId(): Long

    fun getLastAccountIdBlocking(): Long

    suspend fun getAllAccounts(): Array<Account>

    fun getPrimaryAccountBlocking(): Account?

    @Throws(InterruptedException::class)
    fun getDelegatedAccountIdsBlocking(): List<Long>

    fun getCollaborativeAccountIdsBlocking(): List<Long>

    suspend fun getCollaborativeAccountIds(): List<Long>

    suspend fun getMainAccounts(): Array<Account>

    fun getAccountByIdBlocking(id: Long): Account?

    suspend fun deleteAccount(account: Account)

    suspend fun countDelegatedAccounts(): Int

    suspend fun countSharedAccounts(): Int

    suspend fun countCollaborativeAccounts(): Int

    fun getAccountForMessageIdBlocking(messageId: Long): Account?

    fun getPrimaryAccountIdBlocking(): Long

    fun getAllValidAccounts(): List<Account>

    fun getValidMainAccounts(): List<Account>

    fun getAllValidatedCollaborativeAccounts(): List<Account>

    suspend fun getAccountByEmailAddress(emailAddress: String): Account?

    fun getAccountByEmailAddressBlocking(emailAddress: String): Account?

    fun getMainAccountsIds(): List<Long>

    suspend fun updateSyncStateFor(accountId: Long, syncState: String)

    suspend fun getAccountsBrief(filter: AccountsFilter = AccountsFilter.All): List<AccountBrief>

    /**
     * Declared to throw InterruptedException, so Java callers must handle an interrupted wait.
     * Like the suspend version, the filter defaults to AccountsFilter.All.
     */
    @Throws(InterruptedException::class)
    fun getAccountsBriefBlocking(filter: AccountsFilter = AccountsFilter.All): List<AccountBrief>
}
