/*
 * Runs one-time upgrade work after the app package is replaced. onReceive passes only
 * ACTION_MY_PACKAGE_REPLACED whose stored version name differs from the current one, and the
 * companion check records the new name as it answers. processOnPackageReplaced then injects
 * dependencies and runs its steps in a fixed order. The user-set key upgrade, shortcut update and
 * color update run on the calling thread. Calendar resync runs on a new Thread and draft moving
 * runs in a GlobalScope coroutine, so both may still be running after onReceive returns.
 */
package com.android.emailcommon.utility

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import com.android.email.Preferences
import com.android.email.UserSetStore
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbMailboxesRepository
import com.android.emailcommon.repository.DbMessagesRepository
import com.android.exchange.eas.EasSyncCalendar
import com.android.mi.email.R
import com.elrero.androidcommon.common.BaseShortcutsManager
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.core.preferences.AppPreferences
import com.elrero.ews.mail.usecase.DMUseCase
import com.elrero.ews.usecase.DCUseCase
import com.elrero.logger.Logger
import com.elrero.util.ShortcutsIds
import dagger.android.AndroidInjection
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Needed to process some logic on mail up-gradation
 */
open class OnMyPackageReplacedReceiver : BroadcastReceiver() {

    @Inject
    lateinit var shortcutsIds: ShortcutsIds

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var dmUseCase: DMUseCase

    @Inject
    lateinit var dcUseCase: DCUseCase

    @Inject
    lateinit var dbAccountsRepository: DbAccountsRepository

    @Inject
    lateinit var dbMessagesRepository: DbMessagesRepository

    @Inject
    lateinit var dbMailboxesRepository: DbMailboxesRepository

    @Inject
    lateinit var shortcutsManager: BaseShortcutsManager

    @Inject
    lateinit var userSetStore: UserSetStore

    override fun onReceive(context: Context, intent: Intent) {
        L.d("OnMyPackageReplacedReceiver onReceive " + intent.action)
        // Other actions return before the version check, so they never overwrite the stored
        // version name.
        if (Intent.ACTION_MY_PACKAGE_REPLACED != intent.action) {
            return
        }
        // The check stores the new version as a side effect, so a repeated broadcast for the same
        // version does nothing.
        if (needToProcessOnPackageReplaced()) {
            processOnPackageReplaced(context)
        }
    }

    open fun processOnPackageReplaced(context: Context) {
        L.d("OnMyPackageReplacedReceiver needToProcess")
        // Injection happens only here, so the lateinit fields are set only on the upgrade path and
        // every step below depends on this call coming first.
        AndroidInjection.inject(this, context)
        upgradeUserSetStoreKeys(context)
        updateAllShortcutsIfNeeded()
        checkIfNeedReSyncCalendar(context)
        updateColorsIfNeeded(context)
        replaceDCInviteRepliesDrafts()
    }

    private fun checkIfNeedReSyncCalendar(context: Context) {
        // Two triggers can request a resync: the isNeedCalendarResync flag with a default-account
        // protocol above 14.1, and the first-run rich text check. The local flag stops a second
        // resync in one run.
        Thread {
            val account = Account.getDefaultAccount(context)
            L.d("checkIfNeedReSyncCalendar " + preferences.isNeedCalendarResync)
            var isCalendarResyncedOnUpgrade = false
            if (preferences.isNeedCalendarResync) {
                L.d("NeedReSyncCalendar " + if (account?.mProtocolVersion != null) account.mProtocolVersion else "null")
                val protocolVersion = account?.mProtocolVersion
                // Only the default account's version decides, but the resync covers every valid
                // main account; for example "14.1" does not qualify and "16.0" does.
                if (protocolVersion != null && protocolVersion.toDouble() > 14.1) {
                    resyncAllAccounts(context)
                    //if we already performed resync, then no need to perform again in isRichTextEventSupportByDefaultAlready
                    isCalendarResyncedOnUpgrade = true
                }
                // Cleared even when no resync ran, so a default account at 14.1 or below, or a
                // missing default account, never gets this resync later.
                preferences.setNeedCalendarResync(false)
            }
            // The rich text check runs first and always, so its preference is written even when
            // the local flag skips the second resync.
            if (isRichTextEventSupportByDefaultAlready() && !isCalendarResyncedOnUpgrade) {
                L.d("rich text event support is not default, needs to resync all accounts")
                resyncAllAccounts(context)
            }
        }.start()
    }

    private fun updateColorsIfNeeded(context: Context) {
        val accounts = Account.getAllValidMainAccounts(context.contentResolver)
        val colors = context.resources.getIntArray(R.array.colors)
        for (account in accounts) {
            // A color of 0 counts as unset. Example: index 7 with 5 colors picks colors[2], so
            // colors repeat in a cycle by account index.
            if (account.color == 0) {
                account.setColor(colors[account.index % colors.size])
                account.upsert(context)
            }
        }
    }

    fun replaceDCInviteRepliesDrafts() {
        L.d("replace EWSInvite Drafted Messages From Primary Drafts")
        GlobalScope.launch {
            // With no primary account, or no DelegatedDrafts mailbox for it, the coroutine ends
            // quietly and moves nothing.
            val primaryAccount = dbAccountsRepository.getPrimaryAccountOrNull() ?: return@launch
            val targetDraftsMailbox = dbMailboxesRepository.findOrCreateMailboxOfType(primaryAccount.id, MailboxType.DelegatedDrafts)
                    ?: return@launch
            // blockingGet holds the coroutine's worker thread until the owner list arrives.
            for (ownerInfo in dcUseCase.allOwners().blockingGet()) {
                val delegatedMailboxAccount = dmUseCase.getDelegatedMailboxAccount(ownerInfo.email)
                // A delegated mailbox account for the owner supplies its own drafts mailbox as the
                // source. Otherwise the source is the primary account's DelegatedDrafts mailbox.
                val sourceAccountAndMailboxIds = if (delegatedMailboxAccount != null) {
                    val delegatedDraftsMailbox = dmUseCase.findOrCreateDMDraftsMailboxBlocking(delegatedMailboxAccount.id)
                    Pair(delegatedMailboxAccount.id, delegatedDraftsMailbox.id)
                } else {
                    Pair(primaryAccount.id, targetDraftsMailbox.id)
                }

                dmUseCase.moveDCRepliesDraftsAndRemoveOnServer(ownerInfo.email, primaryAccount.id, sourceAccountAndMailboxIds.first, sourceAccountAndMailboxIds.second)
            }
        }
    }

    open fun resyncAllAccounts(context: Context) {
        val allAccounts = Account.getAllValidMainAccounts(context.contentResolver)
        for (account in allAccounts) {
            // Accounts without a calendar mailbox are skipped. For the others, local calendar data
            // is wiped and the sync key is reset to "0" in both the object and the database before
            // updateMailbox is called.
            val mb = Mailbox.restoreMailboxOfType(context, account.id, Mailbox.TYPE_CALENDAR)
            if (mb != null) {
                EasSyncCalendar.wipeCalendarFromContentProvider(context,
                        account.mEmailAddress, mb.serverId)
                mb.mSyncKey = "0"
                val cv = ContentValues()
                cv.put("syncKey", "0")
                mb.update(context, cv)
                Mailbox.updateMailbox(context, mb.id)
            }
        }
    }

    private fun isRichTextEventSupportByDefaultAlready(): Boolean {
        // Returns true only the first time neither preference exists, and writes the rich text
        // preference so that later calls return false.
        if (preferences.isCalendarResyncedOnUpgrade != null
                || preferences.isRichTextSupportKeyExists) {
            return false
        }
        preferences.setRichTextEventSupportByDefault()
        return true
    }

    private fun updateAllShortcutsIfNeeded() {
        L.d("updateAllShortcutsIfNeeded " + preferences.needToUpdateShortcuts())
        if (preferences.needToUpdateShortcuts()) {
            if (preferences.isAllowShortcuts) {
                L.d("Update all existing shortcuts")
                shortcutsManager.updateAllExistingShortcuts(shortcutsIds.shortcutsList)
            }
        }
        // Cleared even when shortcuts are not allowed, so those shortcuts are not updated later
        // for this flag.
        preferences.setNeedToUpdateShortcuts(false)
    }

    private fun upgradeUserSetStoreKeys(context: Context) {
        L.d("upgradeUserSetStoreKeys")
        // With no default account, the key is left unchanged. Otherwise the global key and the key
        // built from the default account's id go to upgradeKey.
        Account.getDefaultAccount(context)?.apply {
            userSetStore.upgradeKey(
                    "key_email_default_sync_period",
                    Account.makeKey(this.id,
                            "key_email_default_sync_period")
            )
        }
    }

    companion object {
        private val L = Logger.create(OnMyPackageReplacedReceiver::class.java)

        /**
         * Synchronizing the compare-and-store means only one concurrent caller gets true per
         * version. Example: stored "1.2" and current "1.3" stores "1.3" and returns true, and the
         * next call returns false.
         */
        @Synchronized
        fun needToProcessOnPackageReplaced(): Boolean {
            val p = Holder.get(CommonComponent::class.java).preferences()
            val prefVersion = p.appVersionName
            val appPrefVersion = AppPreferences.getVersionName()
            L.d("AppVersionName: preferences $prefVersion, AppPreferences = $appPrefVersion")
            // Remember the current version; processing is needed only when it differs from the stored one.
            if (AppPreferences.getVersionName() == prefVersion) {
                return false
            }
            p.appVersionName = appPrefVersion
            return true
        }
    }
}
