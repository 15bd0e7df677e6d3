/*
 * Hosts the Exchange operations behind the IEmailService binder: most binder methods load the
 * account, message, attachment or mailbox from the provider and run one EasOperation on the
 * calling thread. The central path is sync, used both through the binder and by the sync adapters;
 * it runs an initial folder sync when needed, resolves the target mailboxes, sends pending moves,
 * syncs each mailbox in turn and may start push through the PingSyncSynchronizer. A static
 * per-address counter lets isSyncing report running syncs, and a static instance reference lets
 * forceShutdown stop the running service.
 */
package com.android.exchange.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.service.EmailServiceCallback;
import com.android.emailcommon.service.IEmailService;
import com.android.emailcommon.service.SearchParams;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.eas.EasFolderSync;
import com.android.exchange.eas.EasLoadAttachment;
import com.android.exchange.eas.EasMeetingResponse;
import com.android.exchange.eas.EasMoveItems;
import com.android.exchange.eas.EasOperation;
import com.android.exchange.eas.EasOutboxSync;
import com.android.exchange.eas.EasSearch;
import com.android.exchange.eas.EasSync;
import com.android.exchange.eas.EasSyncCalendar;
import com.android.exchange.eas.EasSyncNotes;
import com.android.exchange.eas.EasSyncTasks;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.common.SnackBarManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * The Exchange service: its binder is the IEmailService the app and the sync adapters call to
 * validate settings, sync folders and mailboxes and start push.
 */
public class EasService extends Service {
    /**
     * Number of syncs running per email address; an entry exists only while its count is at least
     * one, which is what isSyncing tests.
     */
    private static final ConcurrentHashMap<String, Integer> sSyncCounts = new ConcurrentHashMap<>();
    /**
     * Set in onCreate and cleared in onDestroy, so forceShutdown can reach the running service
     * without a binding.
     */
    private static EasService sInstance;

    @Inject Analytics mAnalytics;
    @Inject NotificationController mNotificationController;
    @Inject PingSyncSynchronizer mSynchronizer;
    @Inject SnackBarManager mSnackBarManager;
    @Inject AccountPreferences mAccountPreferences;
    @Inject Preferences mPreferences;
    @Inject SyncBlocker mSyncBlocker;
    @Inject DbMailboxesRepository mDbMailboxesRepository;
    @Inject DbAccountsRepository mDbAccountsRepository;

    private final IBinder mBinder = new EasBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidInjection.inject(this);
        sInstance = this;
    }

    @Override
    public void onDestroy() {
        // Interrupts every ping thread before the instance goes away, so no loop keeps running
        // against a destroyed service.
        mSynchronizer.stopAllPings();
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Stops every push loop and the service. */
    public static void forceShutdown() {
        final EasService service = sInstance;
        if (service != null) {
            service.mSynchronizer.stopAllPings();
            service.stopSelf();
        }
    }

    public static boolean isSyncing(String emailAddress) {
        // Null is checked first because ConcurrentHashMap rejects null keys.
        return emailAddress != null && sSyncCounts.containsKey(emailAddress);
    }

    /** Syncs the mailboxes a sync request names (ids, or else a mailbox type, else the inbox). */
    int sync(final long accountId, final Bundle extras) {
        final Account account = Account.restoreAccountWithId(this, accountId);
        if (account == null) {
            return EasOperation.RESULT_OTHER_FAILURE;
        }
        // Checked before the counter is raised, so a blocked request never shows up in isSyncing.
        if (mSyncBlocker.isSyncBlocked()) {
            return EasOperation.RESULT_FORBIDDEN;
        }
        // Example: two overlapping syncs for one address raise the count to 1 then 2; the finally
        // block lowers it to 1, then removes the key.
        sSyncCounts.merge(account.mEmailAddress, 1, Integer::sum);
        try {
            // An account still on its initial sync key has no folder list, so mailboxes cannot be
            // resolved until the folder sync succeeds; its failure code is returned unchanged.
            if (EmailContent.isInitialSyncKey(account.mSyncKey)) {
                final int result = new EasFolderSync(this, account).performOperation();
                if (result < 0) {
                    return result;
                }
            }
            final List<Mailbox> mailboxes = new ArrayList<>();
            // Extras may be null when called through the binder; then no ids are read and the type
            // falls back to 0.
            final long[] ids = extras == null ? null : Mailbox.getMailboxIdsFromBundle(extras);
            if (ids != null) {
                for (long id : ids) {
                    final Mailbox mailbox = Mailbox.restoreMailboxWithId(this, id);
                    // Ids that no longer resolve to a mailbox are skipped without error.
                    if (mailbox != null) mailboxes.add(mailbox);
                }
            } else {
                // Reads the key AbstractSyncAdapterService writes for its mailbox type; an absent
                // key gives type 0.
                final int type = extras == null ? 0 : extras.getInt("__mailboxType__", 0);
                final Mailbox mailbox = Mailbox.restoreMailboxOfType(this, accountId, type);
                if (mailbox != null) mailboxes.add(mailbox);
            }
            // Only the first mailbox's type decides whether pending moves are sent, and the move
            // result is ignored.
            if (!mailboxes.isEmpty() && Mailbox.canHaveMessagesMoved(mailboxes.get(0).mType)) {
                new EasMoveItems(this, account).performOperation(); // before the mail syncs
            }
            int result = EasSync.RESULT_DONE;
            // Outbox mailboxes go through EasOutboxSync, all others through EasSync; the loop
            // stops at the first negative result, which becomes the return value. Example: for
            // mailboxes a, b, c where b fails, c is not synced.
            for (Mailbox mailbox : mailboxes) {
                result = mailbox.mType == Mailbox.TYPE_OUTBOX
                        ? new EasOutboxSync(this, account, mailbox).performOperation()
                        : new EasSync(this, account, mailbox).performOperation();
                if (result < 0) {
                    break;
                }
            }
            // Push starts only when no mailbox failed, which includes the case where none was
            // found and result stays RESULT_DONE.
            if (result >= 0 && account.mSyncInterval == -2) {
                mSynchronizer.pushModify(account, 0); // a push account pings once it has synced
            }
            return result;
        } finally {
            // Runs on every exit, including early returns and exceptions; mapping to null removes
            // the key when the count drops from 1.
            sSyncCounts.computeIfPresent(account.mEmailAddress, (k, v) -> v > 1 ? v - 1 : null);
        }
    }

    private final class EasBinder extends Binder implements IEmailService {
        @Override
        public int getApiVersion() {
            return 1;
        }

        @Override
        public Bundle validate(HostAuth hostAuth) {
            // For an unknown account id a new in-memory Account is built, carrying the login name
            // as its address.
            Account account = Account.restoreAccountWithId(EasService.this, hostAuth.mAccountId);
            if (account == null) {
                account = new Account();
                account.mEmailAddress = hostAuth.getUserName();
            }
            return new EasFolderSync(EasService.this, account, hostAuth).validate();
        }

        /** Autodiscover is not offered: the caller then asks for the server settings. */
        @Override
        public Bundle autoDiscover(String userName, String password) {
            return null;
        }

        @Override
        public int sync(long accountId, Bundle syncExtras) {
            // The same path the sync adapters use.
            return EasService.this.sync(accountId, syncExtras);
        }

        @Override
        public void sendMeetingResponse(long messageId, String calendarUid, String subject,
                String body, int response) {
            final Message invitation = Message.restoreMessageWithId(EasService.this, messageId);
            if (invitation == null) {
                return;
            }
            final Account account = Account.restoreAccountWithId(EasService.this,
                    invitation.mAccountKey);
            final Mailbox mailbox = Mailbox.restoreMailboxWithId(EasService.this,
                    invitation.mMailboxKey);
            // A missing account or mailbox drops the response without reporting it.
            if (account != null && mailbox != null) {
                new EasMeetingResponse(EasService.this, account, invitation, mailbox, response)
                        .performOperation();
            }
        }

        @Override
        public void deleteExternalAccountPIMData(String emailAddress) {
            final Account account = Account.restoreAccountWithAddress(EasService.this, emailAddress);
            if (account != null) {
                // Notes and tasks are wiped by account id, the calendar by address and the
                // calendar mailbox's server id, so the calendar is wiped only while that mailbox
                // row exists.
                EasSyncNotes.wipeAccountFromContentProvider(EasService.this, account.mId);
                final Mailbox calendar = Mailbox.restoreMailboxOfType(EasService.this, account.mId,
                        Mailbox.TYPE_CALENDAR);
                if (calendar != null) {
                    EasSyncCalendar.wipeCalendarFromContentProvider(EasService.this, emailAddress,
                            calendar.mServerId);
                }
                EasSyncTasks.wipeAccountFromContentProvider(EasService.this, account.mId);
            }
        }

        @Override
        public void abortValidationOnAuthError() {
        }

        @Override
        public void updateFolderList(long accountId) {
            final Account account = Account.restoreAccountWithId(EasService.this, accountId);
            if (account != null) {
                new EasFolderSync(EasService.this, account).performOperation();
            }
        }

        @Override
        public void loadAttachment(EmailServiceCallback callback, long messageKey,
                long attachmentKey, boolean background) {
            final Attachment attachment =
                    Attachment.restoreAttachmentWithId(EasService.this, attachmentKey);
            // Short-circuits when the attachment row is gone; the callback is then never called.
            final Account account = attachment == null ? null
                    : Account.restoreAccountWithId(EasService.this, attachment.mAccountKey);
            if (account != null) {
                new EasLoadAttachment(EasService.this, account, attachment, messageKey, callback)
                        .performOperation();
            }
        }

        @Override
        public int searchMessages(long accountId, SearchParams searchParams, long destMailboxId) {
            final Account account = Account.restoreAccountWithId(EasService.this, accountId);
            // Negative operation results are clamped to 0, so a failure reads the same as a search
            // with no matches.
            return account == null ? 0 : Math.max(0, new EasSearch(EasService.this, account,
                    searchParams, destMailboxId).performOperation());
        }

        @Override
        public void pushModify(long accountId, long pingMillis) {
            final Account account = Account.restoreAccountWithId(EasService.this, accountId);
            if (account != null) {
                // Ignored for unknown accounts; the synchronizer itself does nothing while the
                // account's loop is alive.
                mSynchronizer.pushModify(account, pingMillis);
            }
        }
    }
}
