/*
 * Tracks each account's initial sync and times calendar syncs, keeping all progress in
 * preferences. createInitialSyncMailboxMap stores a map for the account that links each mailbox id
 * string to false. updateSyncedMailboxesList sets entries to true as mailboxes finish.
 * shouldNotifyInitialSyncFinished then marks the account done and reports whether every validated
 * main account is done, after which notifySyncIsDone sends a local broadcast. Calendar timing runs
 * in GlobalScope coroutines: a start time is saved per account and calendar, and on finish the
 * duration is logged and a calendar map shared by all accounts is updated.
 */
package com.elrero.sync.observer

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.email.AccountPreferences
import com.android.email.Preferences
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbMailboxesRepository
import com.elrero.logger.Logger
import com.elrero.permissions.PermissionsManager
import com.elrero.util.SensitiveStringUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.internal.toImmutableList

class InitialSyncObserverImpl(
    private val context: Context,
    private val generalPreferences: Preferences,
    private val accountPreferences: AccountPreferences,
    private val dbMailboxesRepository: DbMailboxesRepository,
    private val dbAccountsRepository: DbAccountsRepository,
    private val permissionsManager: PermissionsManager
) : InitialSyncObserver {
    /**
     * Does nothing unless the account is primary, its initial sync is done, and some mailboxes are
     * still flagged with the later sync interval.
     */
    override fun setSyncOnForSecondaryAccounts(account: Account) {
        if (!account.isPrimaryAccount) {
            return
        }
        if (!accountPreferences.isInitialSyncDone(account.mId)) {
            return
        }
        // Read before the repository update below, so the list holds the mailboxes that update
        // switches on.
        val mailboxList = dbMailboxesRepository.getMailboxesListWithSyncIntervalLater()
        if (mailboxList.isEmpty()) {
            return
        }
        dbMailboxesRepository.makeSyncableMailboxesWithSyncIntervalLater()
        L.d("Sync is done for primary account, set Sync On for secondary account folders")
        val bundle = Bundle().apply {
            putBoolean(
                ContentResolver.SYNC_EXTRAS_MANUAL,
                true
            )
            putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        }
        // Each distinct account key is looked up once, and keys with no stored account are dropped
        // by mapNotNull. For example, mailboxes from accounts 5, 5 and 7 give two accounts and
        // four sync requests, all with the same manual, expedited extras.
        mailboxList
            .asSequence()
            .map { it.accountKey }
            .distinct()
            .mapNotNull { dbAccountsRepository.getAccountByIdBlocking(it) }
            .map { it.getAccountManagerAccount("com.mi.exchange") }
            .toList()
            .forEach {
                ContentResolver.requestSync(it, "com.android.mi.email.provider", bundle)
                ContentResolver.requestSync(it, "com.elrero.calendar", bundle)
            }
    }

    /**
     * Returns false if this account was already done or still has an unsynced mailbox. Otherwise
     * the result of the all-accounts check decides.
     */
    override fun shouldNotifyInitialSyncFinished(accountId: Long): Boolean {
        if (accountPreferences.isInitialSyncDone(accountId)) {
            return false
        }

        // An empty or missing map has no false entry, so it counts as all synced.
        if (!checkAllMailboxesSyncDone(accountId)) {
            return false
        }

        // The done flag is set before the all-accounts check so that this account counts as
        // finished there. The per-mailbox map is then dropped.
        accountPreferences.setInitialSyncDone(accountId, true)
        accountPreferences.clearMailboxesSyncStateMap(accountId)
        return checkAllAccountsFinishedSync()
    }

    override fun notifySyncIsDone() {
        L.d("Sync is done, notify to hide warning message")
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("action_accounts_sync_complete"))
    }

    /**
     * Scan through the mailbox list and get all synced mailboxes' ID list for the account,
     * put them on account's [Map] for tracking
     */
    override fun createInitialSyncMailboxMap(accountId: Long) {
        L.d("Create initial sync mailbox map for account $accountId")
        val mailboxIdList =
            dbMailboxesRepository.getMailboxIdListForInitialSync(accountId, mailboxTypesToObserve)
        // LinkedHashMap keeps the order in which the repository returned the ids.
        val mailboxMap =
            mailboxIdList.asSequence().map { it.toString() to false }.toMap(LinkedHashMap())
        accountPreferences.setInitialSyncDone(accountId, false) // map has been created
        accountPreferences.saveMailboxesSyncStateMap(accountId, mailboxMap)
    }

    /**
     * Checks all account's mailboxes and determines if they all have completed sync
     *
     * @param accountId the target account id
     * @return **true** if all mailboxes marked as synced, **false** otherwise
     */
    fun checkAllMailboxesSyncDone(accountId: Long): Boolean {
        // Returns true for an empty map. A single false entry is enough to return false.
        val mailboxMap: Map<String, Boolean> =
            accountPreferences.getMailboxesSyncStateMap(accountId)
        for ((_, value) in mailboxMap.entries) {
            if (!value) {
                return false
            }
        }
        return true
    }

    /**
     * Marks the mailbox as synced in mailbox map
     *
     * @param accountId       target account's id that the mailbox belongs to
     * @param mailboxId target mailbox's id
     */
    override fun updateSyncedMailboxesList(accountId: Long, mailboxId: Long) {
        // Once the global wait flag is off, for example after every account has finished, updates
        // are ignored.
        if (!generalPreferences.needToWaitInitialSyncDone()) {
            return
        }
        val mailboxMap =
            accountPreferences.getMailboxesSyncStateMap(accountId)
        // Only ids already put in the map by createInitialSyncMailboxMap are marked. An unknown id
        // or an empty map changes nothing and only logs an error.
        if (!mailboxMap.isEmpty() && mailboxMap.containsKey(mailboxId.toString())) {
            mailboxMap[mailboxId.toString()] = true
            accountPreferences.saveMailboxesSyncStateMap(accountId, mailboxMap)
        } else {
            L.e("Cannot update mailbox synced list")
        }
    }

    override fun initCalendarSyncTrack(accountId: Long, mailboxId: Long) {
        // The call returns at once. Separate launches for start and finish run with no ordering
        // guarantee between them.
        GlobalScope.launch {
            initCalendarSyncTrackInternal(accountId, mailboxId)
        }
    }


    private suspend fun initCalendarSyncTrackInternal(accountId: Long, mailboxId: Long) {
        // The time is taken before the suspending lookups, so it records when the call arrived.
        val syncTriggeredTimeStamp = System.currentTimeMillis()

        if (!isItCalendar(mailboxId)) {
            return
        }

        // A stored nonzero start time means this calendar is already being timed. Repeat calls
        // keep the first start time.
        if (isCalendarTracked(accountId, mailboxId)) {
            return
        }

        // Builds the shared calendar map only if it is empty. Later calls reuse it.
        createCalendarsTrackList()

        // Track calendar sync start for current calendar
        accountPreferences.saveCalendarSyncStartTime(accountId, mailboxId, syncTriggeredTimeStamp)
        val mailbox = dbMailboxesRepository.getMailboxByIdOrNull(mailboxId)
        val mailboxDisplayName = mailbox?.displayName
        // The calendar name and account id appear in the log only as hashes.
        L.d("Sync started for calendar ${SensitiveStringUtils.hashOf(mailboxDisplayName)} of ${SensitiveStringUtils.hashOf(accountId.toString())} at ${syncTriggeredTimeStamp.toHumanReadableDate()}")
    }

    override fun notifyCalendarSyncFinished(accountId: Long, mailboxId: Long) {
        GlobalScope.launch {
            notifyCalendarSyncFinishedInternal(accountId, mailboxId)
        }
    }

    private suspend fun notifyCalendarSyncFinishedInternal(accountId: Long, mailboxId: Long) {
        val syncTriggeredTimeStamp = System.currentTimeMillis()

        if (!isItCalendar(mailboxId)) {
            return
        }

        if (!isCalendarTracked(accountId, mailboxId)) {
            return
        }

        val syncStarted = accountPreferences.getCalendarSyncStartTime(accountId, mailboxId)
        // Zero is the value that means no start time was recorded, so there is nothing to measure.
        if (syncStarted == 0L) {
            return
        }
        // Milliseconds to seconds. For example, a start at 1000 and an end at 3500 give 2.5, which
        // is logged as "2.50".
        val duration = (syncTriggeredTimeStamp - syncStarted) / 1000.0
        val mailbox = dbMailboxesRepository.getMailboxByIdOrNull(mailboxId)
        val mailboxDisplayName = mailbox?.displayName

        // Clear sync start time as sync is completed
        accountPreferences.clearCalendarSyncStartTime(accountId, mailboxId)
        // Update calendars sync states map
        updateTrackedCalendarsMap(mailboxId)
        L.d("Sync ended for calendar ${SensitiveStringUtils.hashOf(mailboxDisplayName)} of ${SensitiveStringUtils.hashOf(accountId.toString())} at " +
                "${syncTriggeredTimeStamp.toHumanReadableDate()}, sync duration was ${String.format("%.2f", duration)} seconds")
    }

    /**
     * Uses a new formatter each time, with the default locale and time zone.
     */
    private fun Long.toHumanReadableDate(): String {
        val dateFormat = SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.getDefault())
        val date = Date(this)
        return dateFormat.format(date)
    }


    private suspend fun isItCalendar(mailboxId: Long): Boolean {
        val mailbox = dbMailboxesRepository.getMailboxByIdOrNull(mailboxId)
        // A mailbox that no longer exists yields null, so it is not treated as a calendar.
        return mailbox?.type == MailboxType.Calendar.dbType
    }


    private fun isCalendarTracked(accountId: Long, mailboxId: Long): Boolean {
        // Zero is taken to mean not started, so a calendar whose saved start time is 0 counts as
        // untracked.
        if (accountPreferences.getCalendarSyncStartTime(accountId, mailboxId) != 0L) {
            // Calendar had already tracked
            return true
        }
        return false
    }


    // Every injection gets its own instance, so the lock is the class, shared by all of them.
    private fun updateTrackedCalendarsMap(mailboxId: Long) = synchronized(InitialSyncObserverImpl::class.java) {
        // Reading, setting and saving all happen under the lock, so two calendars that finish
        // together cannot overwrite each other's entry.
        val calendarsSyncStateMap = generalPreferences.calendarSyncStateMap
        calendarsSyncStateMap[mailboxId.toString()] = true
        generalPreferences.saveCalendarSyncStateMap(calendarsSyncStateMap)
        // When every entry is true, the tracking flag is turned off and the map is cleared. The
        // next start then builds a fresh map.
        if (ifNoMoreCalendarsTracked()) {
            generalPreferences.setNeedTrackCalendarSyncTime(false)
            generalPreferences.clearCalendarSyncStateMap()
        }
    }

    private fun ifNoMoreCalendarsTracked(): Boolean {
        val calendarsSyncStateMap: Map<String, Boolean> =
            generalPreferences.calendarSyncStateMap
        // An empty map has no unfinished calendar, so it yields true.
        for (isSyncDone in calendarsSyncStateMap.values) {
            if (!isSyncDone) {
                return false
            }
        }
        return true
    }

    private suspend fun createCalendarsTrackList() {
        val isListCreated = generalPreferences.calendarSyncStateMap.isNotEmpty()
        if (isListCreated) {
            return
        }
        // Covers every syncable calendar, not just those of the current account.
        val calendarIds = dbMailboxesRepository.getAllSyncableCalendarIds()
        val calendarsMap =
            calendarIds.map { id: Long -> id.toString() to false }.toMap(LinkedHashMap())
        // An empty id list saves nothing. The map stays empty, and the next start tries to build
        // it again.
        if (calendarsMap.isNotEmpty()) {
            generalPreferences.saveCalendarSyncStateMap(calendarsMap)
        }
    }


    private fun checkAllAccountsFinishedSync(): Boolean {
        // When the wait flag is already off, this returns false. Because of that,
        // shouldNotifyInitialSyncFinished returns true at most once per waiting period.
        if (!generalPreferences.needToWaitInitialSyncDone()) {
            return false
        }
        val validMainAccounts = dbAccountsRepository.getValidMainAccounts()
        for (account in validMainAccounts) {
            // Accounts that are not validated do not hold back the all-done result.
            if (account.isValidated) {
                if (!accountPreferences.isInitialSyncDone(account.id)) {
                    L.d("account ${account.id} did not finish sync")
                    return false
                }
            }
        }
        // Clearing the flag also stops updateSyncedMailboxesList from changing any map.
        generalPreferences.setNeedToWaitInitialSyncDone(false)
        L.d("all accounts finished sync ")
        return true
    }

    private val mailboxTypesToObserve: List<Int>
        /**
         * Returns mailbox types to observe; the Contacts mailbox is included
         * only if contacts permissions are granted.
         */
        get() {
            // The list is rebuilt on each read, so a change in the contacts permission shows up
            // the next time a map is created.
            val types = mutableListOf(
                MailboxType.Inbox.dbType,
                MailboxType.Mail.dbType,
                MailboxType.Drafts.dbType,
                MailboxType.Calendar.dbType,
                MailboxType.Notes.dbType,
                MailboxType.Tasks.dbType
            )
            if (permissionsManager.hasContactsPermissions()) {
                types.add(MailboxType.Contacts.dbType)
                L.d("with Contacts")
            }
            return types.toImmutableList()
        }

    companion object {
        val L: Logger = Logger.create(InitialSyncObserverImpl::class.java)
    }
}
