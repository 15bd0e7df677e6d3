/*
 * Keeps the drawer menu in step with the account's main folders and smart folders, and tells a
 * listener which mailbox was picked. reload runs retrieveMailboxesSingle, which queries on an IO
 * thread and rebuilds the menu on the main thread. Menu item ids are list index plus one into
 * mMailboxes, and "all folders" has its own id. The checked item is stored as a mailbox type, so
 * it stays checked across rebuilds. While registered, the mailbox observer reloads on every
 * mailbox change; onDestroy ends any pending load.
 */
package com.android.email.activity;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MailboxType;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.mi.email.R;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the drawer with the account's main folders and an "all folders" item, keeps the checked
 * item and tells the listener which mailbox the user picked.
 */
public class EmailNavigationManager {
    private static final Logger L = Logger.create(EmailNavigationManager.class);
    /**
     * This order is the drawer order, with the inbox first.
     */
    private static final MailboxType[] MAIN_FOLDERS = {MailboxType.Inbox, MailboxType.Drafts,
            MailboxType.Outbox, MailboxType.Sent, MailboxType.Trash};

    public interface NavigationListener {
        /** A folder was picked in the drawer; null means the list of all folders. */
        void onMailboxSelected(Long mailboxId);

        void closeDrawers();
    }

    private final NavigationView mNavigationView;
    private final NavigationListener mListener;
    private final DbMailboxesRepository mMailboxesRepository;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Callbacks run on the main looper, so reload and the menu changes it causes happen on the UI
     * thread.
     */
    private final ContentObserver mMailboxObserver =
            new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    reload();
                }
            };

    private long mAccountId;
    private List<Mailbox> mMailboxes = new ArrayList<>();
    /** Type of the checked folder; null while nothing or "all folders" is checked. */
    private Integer mSelectedType = 0;
    private boolean mAllFoldersChecked;
    /**
     * Set by awaitInbox and cleared once reload finds the inbox and selects it.
     */
    private boolean mAwaitingInbox;

    public EmailNavigationManager(NavigationView navigationView, long accountId,
            NavigationListener listener, DbMailboxesRepository mailboxesRepository,
            DbAccountsRepository accountsRepository, Preferences preferences) {
        mNavigationView = navigationView;
        mAccountId = accountId;
        mListener = listener;
        mMailboxesRepository = mailboxesRepository;
        navigationView.setNavigationItemSelectedListener(this::onItemSelected);
        reload();
    }

    private void reload() {
        // Clearing drops a load still in flight, so an older list can't rebuild the menu after a
        // newer one; clear, not dispose, keeps the container usable.
        mDisposables.clear();
        mDisposables.add(retrieveMailboxesSingle().subscribe(list -> {
            // Once a reload finds the inbox that was being waited for, it is opened once; while it
            // is still missing, getSelectedMailboxId gives -1 and the wait goes on.
            if (mAwaitingInbox && isMailboxInboxChecked() && getSelectedMailboxId() != -1L) {
                mAwaitingInbox = false;
                selectInbox();
            }
        }, L::e));
    }

    /** The list shows the account's inbox before it exists; it opens once a reload finds it. */
    public void awaitInbox() {
        mAwaitingInbox = true;
    }

    /** Loads the account's main folders off the UI thread and rebuilds the drawer menu. */
    public Single<List<Mailbox>> retrieveMailboxesSingle() {
        // Copied so a load started before updateAccount queries only the account it began with.
        final long accountId = mAccountId;
        return Single.fromCallable(() -> {
                    // The main folders the account has, the inbox first, then the smart folders.
                    List<Mailbox> mailboxes = new ArrayList<>();
                    for (MailboxType type : MAIN_FOLDERS) {
                        // A type the account lacks is skipped, so the menu can be shorter than
                        // this list.
                        Mailbox mailbox = mMailboxesRepository.getMailboxForAccountOrNullBlocking(accountId, type);
                        if (mailbox != null) {
                            mailboxes.add(mailbox);
                        }
                    }
                    mailboxes.addAll(mMailboxesRepository.getSmartFolderMailboxes(accountId));
                    return mailboxes;
                })
                .compose(RxUtils.<List<Mailbox>>ioToMainTransformerSingle())
                .doOnSuccess(this::buildMenu);
    }

    private void buildMenu(List<Mailbox> mailboxes) {
        mMailboxes = mailboxes;
        Menu menu = mNavigationView.getMenu();
        menu.clear();
        for (int i = 0; i < mailboxes.size(); i++) {
            // Id i + 1 keeps ids above 0, and onItemSelected subtracts 1 to index mMailboxes; the
            // order value keeps the list order.
            menu.add(R.id.nav_mailboxes_group, i + 1, i, mailboxes.get(i).mDisplayName)
                    .setCheckable(true);
        }
        // Added last, with its order equal to the folder count, so it sits below every folder.
        menu.add(R.id.nav_mailboxes_group, R.id.nav_all_folders, mailboxes.size(),
                R.string.all_folders).setCheckable(true);
        updateCheckedItem();
    }

    private boolean onItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_all_folders) {
            mAllFoldersChecked = true;
            mSelectedType = null;
            updateCheckedItem();
            mListener.onMailboxSelected(null);
        } else {
            // Item id 1 maps to index 0; this relies on the menu having been built from the
            // current mMailboxes.
            Mailbox mailbox = mMailboxes.get(item.getItemId() - 1);
            // Checking by type rather than id keeps the same item checked after a reload rebuilds
            // the menu.
            setMenuItemForMailboxTypeChecked(mailbox.mType);
            mListener.onMailboxSelected(mailbox.mId);
        }
        mListener.closeDrawers();
        return true;
    }

    private void updateCheckedItem() {
        Menu menu = mNavigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // A folder item is checked when its mailbox has the selected type, so with no type
            // selected no folder is checked.
            item.setChecked(item.getItemId() == R.id.nav_all_folders ? mAllFoldersChecked
                    : mSelectedType != null
                            && mMailboxes.get(item.getItemId() - 1).mType == mSelectedType);
        }
    }

    public void setMenuItemForMailboxTypeChecked(int mailboxType) {
        mAllFoldersChecked = false;
        mSelectedType = mailboxType;
        updateCheckedItem();
    }

    public void updateAccount(Account account) {
        mAccountId = account.mId;
        reload();
    }

    public boolean isAllFolderItemChecked() {
        return mAllFoldersChecked;
    }

    public boolean isMailboxInboxChecked() {
        // 0 is the inbox type here, as in selectInbox.
        return !mAllFoldersChecked && mSelectedType != null && mSelectedType == 0;
    }

    /**
     * Id of the loaded mailbox of the checked type, -1 when the account has none of that type,
     * null when no folder type is checked.
     */
    public Long getSelectedMailboxId() {
        if (mSelectedType == null) {
            return null;
        }
        for (Mailbox mailbox : mMailboxes) {
            if (mailbox.mType == mSelectedType) {
                return mailbox.mId;
            }
        }
        // For example, a checked type 0 with no inbox loaded yet gives -1.
        return -1L;
    }

    public void selectInbox() {
        setMenuItemForMailboxTypeChecked(0);
        Long inboxId = getSelectedMailboxId();
        // -1 becomes null, which the listener takes as the list of all folders, while the inbox
        // item stays checked.
        mListener.onMailboxSelected(inboxId == -1L ? null : inboxId);
    }

    /**
     * While registered, any change under the mailbox URI reloads the menu; pair with
     * unregisterMailboxObserver.
     */
    public void registerMailboxObserver() {
        mNavigationView.getContext().getContentResolver()
                .registerContentObserver(Mailbox.CONTENT_URI, true, mMailboxObserver);
    }

    public void unregisterMailboxObserver() {
        mNavigationView.getContext().getContentResolver()
                .unregisterContentObserver(mMailboxObserver);
    }

    public void onDestroy() {
        // After dispose, later reload calls have their new subscriptions disposed at once, so the
        // menu no longer changes.
        mDisposables.dispose();
    }
}
