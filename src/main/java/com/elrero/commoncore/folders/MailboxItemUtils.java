/*
 * Stores per-account lists of expanded folders in the app's settings store, under separate keys
 * for the folder list, the sync screen and the move screen. getExpandedList turns items into a
 * comma-separated id string; the save methods store that string and the get methods return it
 * unchanged. One shared instance is created lazily.
 */
package com.elrero.commoncore.folders;

import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.settings.PersistentStorage;

import java.util.List;

public class MailboxItemUtils {

  public static MailboxItemUtils getInstance() {
    return MailboxItemUtils.Loader.sInstance;
  }

  /**
   * sInstance is built when Loader is first loaded, which happens on the first getInstance call;
   * class initialization runs only once.
   */
  private static class Loader {
     private static final MailboxItemUtils sInstance = new MailboxItemUtils();
  }

  private MailboxItemUtils() {}

  private static final String EXPANDED_MAILBOXES_PREFERENCE = "ACCOUNT_EXPANDED_MAILBOX_LIST";
  private static final String EXPANDED_SYNC_MAILBOXES_PREFERENCE = "ACCOUNT_EXPANDED_SYNC_MAILBOX_LIST";
  private static final String EXPANDED_MOVE_MAILBOXES_PREFERENCE = "ACCOUNT_EXPANDED_MOVE_MAILBOX_LIST";

  /**
   * This is resolved when the singleton is constructed, so the DI component must be ready before
   * the first getInstance call.
   */
  private PersistentStorage mStorage = Holder.get(CommonComponent.class).settingsStore();

  public void saveExpandedMailboxList(long accountId, String ids) {
    // Account.makeKey combines the account id with the base name, so each account gets its own
    // entry.
    mStorage.save(Account.makeKey(accountId, EXPANDED_MAILBOXES_PREFERENCE), ids);
  }

  public void saveExpandedMailboxSyncList(long accountId, String ids) {
    mStorage.save(Account.makeKey(accountId, EXPANDED_SYNC_MAILBOXES_PREFERENCE), ids);
  }

  public void saveExpandedMoveMailboxList(long accountId, String ids) {
    mStorage.save(Account.makeKey(accountId, EXPANDED_MOVE_MAILBOXES_PREFERENCE), ids);
  }

  public String getExpandedMailboxMoveList(long accountId) {
    return mStorage.getString(Account.makeKey(accountId, EXPANDED_MOVE_MAILBOXES_PREFERENCE));
  }

  public String getExpandedMailboxSyncList(long accountId) {
    return mStorage.getString(Account.makeKey(accountId, EXPANDED_SYNC_MAILBOXES_PREFERENCE));
  }

  public String getExpandedMailboxList(long accountId) {
    return mStorage.getString(Account.makeKey(accountId, EXPANDED_MAILBOXES_PREFERENCE));
  }

  /**
   * Only expanded items that have children are included. Example: items 3 and 7 expanded give
   * "3,7"; an empty list gives "".
   */
  public static String getExpandedList(List<MailboxItem> mailboxItems) {
    StringBuilder ids = new StringBuilder();
    for (MailboxItem item : mailboxItems) {
      if (!item.isLeaf() && item.isExpand()) {
        ids.append(item.getId()).append(',');
      }
    }
    // Drops the trailing comma; any non-empty builder ends with one.
    if (ids.length() > 1) {
      ids.setLength(ids.length() - 1);
    }
    return ids.toString();
  }

}
