/*
 * Builds the flat list of folder rows for one account and hands it to a FolderListener. onResume
 * starts a load and onDestroy cancels it; each load first cancels the previous one. The load
 * restores the account, groups the top-level folders by type, orders them by a fixed per-type
 * sequence that depends on FolderItemType, and expands the folders whose ids are saved in
 * MailboxItemUtils. Contact folders skip all of this and are returned as loaded.
 */
package com.elrero.commoncore.folders;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FolderItemManager {
  private static final Logger L = Logger.create(FolderItemManager.class);
  Context mContext;
  private FolderItemType mType;
  private FolderListener mMailboxListener;
  private Disposable mDisposable;
  private long mAccountId;
  private DbMailboxesRepository mDbMailboxesRepository;

  public FolderItemManager(final Context context, final FolderItemType type,
                           final long accountId, final FolderListener mailboxListener,
                           final DbMailboxesRepository dbMailboxesRepository) {
    // Only the application context is kept, so a pending load does not hold the caller's context.
    mContext = context.getApplicationContext();
    mAccountId = accountId;
    mMailboxListener = mailboxListener;
    mType = type;
    mDbMailboxesRepository = dbMailboxesRepository;
  }

  public void onResume() {
    loadMailboxes();
  }

  public void onDestroy() {
    if (mDisposable != null && !mDisposable.isDisposed()) {
      mDisposable.dispose();
    }
  }

  private void loadMailboxes() {
    // Cancels a load still in flight, so only the latest result reaches the listener.
    onDestroy();
    mDisposable = Single.fromCallable(this::loadMailboxesInternal)
        .compose(RxUtils.ioToMainTransformerSingle())
        .subscribe(this::onMailboxesLoadComplete, e -> L.e(e));
  }

  private void onMailboxesLoadComplete(List<MailboxItem> mailboxItems) {

    if (mMailboxListener != null) {
      mMailboxListener.update(mailboxItems);
    }

  }

  private List<MailboxItem> loadMailboxesInternal() {
    if (mType == FolderItemType.CONTACT_FOLDERS) {
      // Contact folders go straight to the listener, with no account restore, type ordering or
      // saved expansion.
      return MailboxItem.getContactsFolders(mAccountId);
    }
    Account account = Account.restoreAccountWithId(mContext, mAccountId);
    List<MailboxItem> mailboxes = MailboxItem.getMailboxFolders(account);

    switch (mType) {
      case ALL_MAILBOX:
        return createDisplayMailboxList(mAccountId, mailboxes);
      case SYNC_MAILBOX:
        return createDisplayMailboxSyncList(mAccountId, mailboxes);
      case MOVE_MAILBOX:
        return createDisplayMailboxMoveList(mAccountId, mailboxes);
      default:
        return createDisplayMailboxList(mAccountId, mailboxes);
    }
  }

  public List<MailboxItem> createDisplayMailboxList(long accountId,
                                                    List<MailboxItem> mailboxes) {
    return createDisplayList(fillList(fillRootsFolders(mailboxes)), getMailboxesIdsListFromString
        (MailboxItemUtils.getInstance().getExpandedMailboxList(accountId)));
  }

  public List<MailboxItem> createDisplayMailboxSyncList(long accountId, List<MailboxItem> mailboxes) {
    return createDisplayList(fillSyncList(fillRootsFolders(mailboxes)), getMailboxesIdsListFromString
        (MailboxItemUtils.getInstance().getExpandedMailboxSyncList(accountId)));
  }

  private List<MailboxItem> createDisplayMailboxMoveList(long accountId, List<MailboxItem> mailboxes) {
    return createDisplayList(fillMoveList(fillRootsFolders(mailboxes)), getMailboxesIdsListFromString
        (MailboxItemUtils.getInstance().getExpandedMailboxMoveList(accountId)));
  }

  /**
   * Only items without a parent are grouped, keyed by their type; children are reached later
   * through getChildren. Example: roots of types 0, 0 and 6 give {0: [a, b], 6: [c]}.
   */
  private SparseArray<List<MailboxItem>> fillRootsFolders(List<MailboxItem> mailboxes) {
    SparseArray<List<MailboxItem>> folders = new SparseArray<>();

    for (MailboxItem item : mailboxes) {
      if (item.getParentMailbox() == null) {
        List<MailboxItem> mailboxesByType = folders.get(item.getType());

        if (mailboxesByType == null) {
          mailboxesByType = new ArrayList<>();
          folders.put(item.getType(), mailboxesByType);
        }
        mailboxesByType.add(item);
      }
    }
    return folders;
  }

  /**
   * Only roots of types 0, 1 and 6 appear, in that order; every other type is left out.
   */
  private List<MailboxItem> fillMoveList(SparseArray<List<MailboxItem>> folders) {
    List<MailboxItem> result = new ArrayList<>();
    addRootMailbox(0, folders, result);
    addRootMailbox(1, folders, result);
    addRootMailbox(6, folders, result);
    return result;
  }

  private void addRootMailbox(int type, SparseArray<List<MailboxItem>> folders,
                              List<MailboxItem> result) {
    List<MailboxItem> mailboxesByType = folders.get(type);
    // A type with no root folders adds nothing.
    if (mailboxesByType == null) {
      return;
    }

    result.addAll(mailboxesByType);
  }

  /**
   * Parses a comma-separated id string, e.g. "12,40" gives [12, 40]; null or empty gives an empty
   * list. A piece that is not a number throws, which fails the whole load and is only logged.
   */
  private List<Long> getMailboxesIdsListFromString(String mailboxesIdsString) {
    List<Long> mailboxesIdsList = new ArrayList<>();
    if (TextUtils.isEmpty(mailboxesIdsString)) {
      return mailboxesIdsList;
    }
    String[] split = mailboxesIdsString.split(",");
    for (String s : split) {
      mailboxesIdsList.add(Long.valueOf(s));
    }
    return mailboxesIdsList;
  }

  private List<MailboxItem> createDisplayList(List<MailboxItem> mailboxes,
                                              List<Long> expandedMailboxesIds) {
    List<MailboxItem> result = new ArrayList<>();
    findDisplayMailboxes(mailboxes, expandedMailboxesIds, result);
    return result;
  }

  private List<MailboxItem> fillList(SparseArray<List<MailboxItem>> folders) {
    List<MailboxItem> result = new ArrayList<>();
    addRootMailbox(0, folders, result);

    // Smart folders from the repository are wrapped as MailboxItem and placed right after the type
    // 0 roots; blockingGet is synchronous, inside the load callable.
    result.addAll(Observable.fromIterable(mDbMailboxesRepository.getSmartFolderMailboxes(mAccountId)).map(MailboxItem::new).toList().blockingGet());

    // The call order fixes the display order; root types not listed here never appear.
    addRootMailbox(1, folders, result);
    addRootMailbox(3, folders, result);
    addRootMailbox(9, folders, result);
    addRootMailbox(5, folders, result);
    addRootMailbox(4, folders, result);
    addRootMailbox(7, folders, result);
    addRootMailbox(6, folders, result);
    return result;
  }

  private List<MailboxItem> fillSyncList(SparseArray<List<MailboxItem>> folders) {
    List<MailboxItem> result = new ArrayList<>();
    addRootMailbox(0, folders, result);
    addRootMailbox(1, folders, result);
    // Type 3 roots are shown only when the account preferences report protocol EAS 16 for this
    // account.
    if (Holder.get(CommonComponent.class).accountPreferences().isProtocolEas16(mAccountId)) {
      addRootMailbox(3, folders, result);
    }
    addRootMailbox(5, folders, result);

    return result;
  }

  private void findDisplayMailboxes(List<MailboxItem> mailboxes,
                                    List<Long> expandedMailboxesIds, List<MailboxItem> result) {
    for (MailboxItem item : mailboxes) {
      // toggle flips the item's expanded state, so a saved id switches it before the check below.
      if (expandedMailboxesIds.contains(item.getId())) {
        item.toggle();
      }

      // Each parent is added before its children, giving depth-first order: an expanded root A
      // with children B and C yields A, B, C, then the next root.
      result.add(item);

      if (!item.isLeaf() && item.isExpand()) {
        // Walks a copy of the children list rather than the item's own list.
        List<MailboxItem> children = new ArrayList<>(item.getChildren());
        if (!children.isEmpty()) {
          findDisplayMailboxes(children, expandedMailboxesIds, result);
        }
      }
    }
  }

  public interface FolderListener {
    void update(List<MailboxItem> mailboxes);
  }

  public enum FolderItemType {
    SYNC_MAILBOX,
    ALL_MAILBOX,
    MOVE_MAILBOX,
    CONTACT_FOLDERS
  }

}
