/*
 * Builds folder-list entries from mailbox rows, either from a provider cursor that uses
 * CONTENT_PROJECTION or from a Mailbox object, and links them into a parent/child tree by matching
 * parentServerId to serverId. getFoldersForSelection queries one account's mailboxes with a filter
 * chosen by account kind. It replaces stored names of well-known types with localized strings and
 * drops empty draft folders. For mail folders it then calls buildHierarchy. Each item also carries
 * UI state that adapters read: an expanded flag, a cached depth and a lazily loaded icon.
 */
package com.elrero.commoncore.folders;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.AccountKind;
import com.android.emailcommon.provider.Mailbox;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.R;
import com.elrero.ews.base.EffectiveRights;
import com.elrero.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description of one mailbox shown in a folder list.
 * It can possibly contain child MailboxItems
 */
public class MailboxItem {
  /**
   * These indexes must match the order of names in CONTENT_PROJECTION; a cursor built with another
   * projection makes the cursor constructor read the wrong columns.
   */
  private static final int CONTENT_ID_COLUMN = 0;
  private static final int CONTENT_DISPLAY_NAME_COLUMN = 1;
  private static final int CONTENT_SERVER_ID_COLUMN = 2;
  private static final int CONTENT_PARENT_SERVER_ID_COLUMN = 3;
  private static final int CONTENT_TYPE_COLUMN = 4;
  private static final int CONTENT_UNREAD_COUNT_COLUMN = 5;
  private static final int CONTENT_SYNC_ON_COLUMN = 6;
  private static final int CONTENT_MESSAGE_COUNT = 7;
  private static final int CONTENT_EWS_EFFECTIVE_RIGHTS = 8;

  /**
   * Any query whose cursor is handed to MailboxItem(Cursor) or read through the index constants
   * above must use this projection.
   */
  public static final String[] CONTENT_PROJECTION =
        new String[] {"_id", "displayName",
          "serverId", "parentServerId", "type",
          "unreadCount", "syncInterval", "messageCount",
          "effectiveRights"};

  private final long mId;
  private String mDisplayName;
  private final String mServerId;
  private final String mParentServerId;
  private final int mType;
  /**
   * For type 4 (outbox) this is the message count, for every other type the unread count. It is
   * fixed at construction.
   */
  private final int mNotifyCount;
  private boolean mIsSyncOn;
  private MailboxItem mParent;
  /**
   * Flipped only by toggle(); MailboxItemUtils.getExpandedList turns it into a stored id string.
   */
  private boolean isExpand;
  /**
   * The resource is chosen once from the type; the Drawable is loaded later in getDrawable and
   * kept in mDrawable.
   */
  private final int mDrawableRes;
  private Drawable mDrawable;

  public EffectiveRights mEffectiveRights = EffectiveRights.none();

  private static final int UNDEFINE = -1;
  /**
   * Depth in the tree, -1 until getHeight computes it.
   */
  private int height = UNDEFINE;

  /**
   * LinkedHashSet keeps insertion order, which for mail folders is the query's display-name order.
   * Since equals is not overridden, adding the same instance twice keeps one entry.
   */
  private final LinkedHashSet<MailboxItem> mChildren = new LinkedHashSet<>();

  public MailboxItem(Cursor cursor) {
    mId = cursor.getLong(CONTENT_ID_COLUMN);
    mDisplayName = cursor.getString(CONTENT_DISPLAY_NAME_COLUMN);
    mServerId = cursor.getString(CONTENT_SERVER_ID_COLUMN);
    mParentServerId = cursor.getString(CONTENT_PARENT_SERVER_ID_COLUMN);
    mType = cursor.getInt(CONTENT_TYPE_COLUMN);
    mNotifyCount = getNotifyCount(cursor);
    // The syncInterval column is read as a flag: only exactly 1 counts as sync on.
    mIsSyncOn = (cursor.getInt(CONTENT_SYNC_ON_COLUMN) == 1);
    mDrawableRes = getMailboxIconRes(mType);
    // The rights are stored as a single int in the effectiveRights column and decoded here.
    mEffectiveRights = EffectiveRights.fromIntEncoded(cursor.getInt(CONTENT_EWS_EFFECTIVE_RIGHTS));
  }

  public MailboxItem(Mailbox mailbox) {
    mId = mailbox.mId;
    mType = mailbox.mType;
    mIsSyncOn = mailbox.isSyncable();
    mServerId = mailbox.mServerId;
    mDisplayName = mailbox.mDisplayName;
    mNotifyCount = getNotifyCount(mailbox);
    mParentServerId = mailbox.mParentServerId;
    mDrawableRes = getMailboxIconRes(mailbox.mType);
    mEffectiveRights = mailbox.getEffectiveRights();
  }

  // outbox shows its message count, other mailboxes their unread count
  private int getNotifyCount(Mailbox mailbox) {
    if (mailbox.getType() == Mailbox.TYPE_OUTBOX) {
      return mailbox.mMessageCount;
    }
    return mailbox.getUnreadCount();
  }

  private int getNotifyCount(Cursor cursor) {
    int type = cursor.getInt(CONTENT_TYPE_COLUMN);
    // Type 4 (outbox in the icon switch) reads the messageCount column and all other types read
    // unreadCount, matching the Mailbox-based overload.
    int index = type != 4 ? CONTENT_UNREAD_COUNT_COLUMN : CONTENT_MESSAGE_COUNT;
    return cursor.getInt(index);
  }

  /**
   * Depth is 0 for a root, otherwise the parent's depth plus one, computed recursively and cached.
   * Example: a folder under a child of a root gets 2. setParent does not clear the cache, so items
   * must be linked before this is first called.
   */
  public int getHeight() {
    // A root is rechecked on every call instead of relying on the cache.
    if (isRoot()) {
      height = 0;
    } else if (height == UNDEFINE) {
      height = mParent.getHeight() + 1;
    }
    return height;
  }

  public boolean isLeaf() {
    return mChildren == null || mChildren.isEmpty();
  }

  public boolean isRoot() {
    return mParent == null;
  }

  public MailboxItem getParentMailbox() {
    return mParent;
  }

  /**
   * Searches current's subtree depth-first and returns true at the first descendant whose sync
   * flag is on. It returns false at once if this item has no children.
   */
  public boolean isParentHasSyncChildren(MailboxItem current) {
    if (isLeaf()) {
      return false;
    }
    for (MailboxItem child : current.getChildren()) {
      if (child.isSyncOn()) {
        return true;
      }
      if (isParentHasSyncChildren(child)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Walks up the parent links to current's root and reports whether that root has the trash type.
   * Any folder nested anywhere under trash therefore counts as trash.
   */
  public boolean isTrash(MailboxItem current) {
    MailboxItem parent =  current.getParentMailbox();
    if (parent == null) {
      return current.getType() == Mailbox.TYPE_TRASH;
    }
    return isTrash(parent);
  }

  /**
   * Flips the expansion state and returns the new value.
   */
  public boolean toggle() {
    isExpand = !isExpand;
    return isExpand;
  }

  public Set<MailboxItem> getChildren() {
    return mChildren;
  }

  public boolean isExpand() {
    return isExpand;
  }

  public int getType() {
    return mType;
  }

  public long getId() {
    return mId;
  }

  public boolean isSyncOn() {
    return mIsSyncOn;
  }

  public void setSyncOn(boolean isSyncOn) {
    mIsSyncOn = isSyncOn;
  }

  public String getServerId() {
    return mServerId;
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public void setDisplayName(String displayName) {
    mDisplayName = displayName;
  }

  public int getNotifyCount() {
    return mNotifyCount;
  }

  /**
   * Requires both rights other than none and a non-empty server id.
   */
  public boolean canShowTroubleshootingInfo() {
    return !mEffectiveRights.isNone() && !TextUtils.isEmpty(mServerId);
  }

  public String troubleshootingInfo() {
    return Utils.troubleshootingInfo(mEffectiveRights, mServerId, Utils.TRIM_SIZE_MEDIUM);
  }

  public void setParent(MailboxItem parent) {
    mParent = parent;
  }

  /**
   * Also sets the child's back-link, so the child's getHeight and isTrash see this item. Returns
   * this so calls can be chained.
   */
  public MailboxItem addChild(MailboxItem child) {
    mChildren.add(child);
    child.setParent(this);
    return this;
  }

  /**
   * The drawable is loaded on the first call and reused afterwards, even if a later call passes a
   * different context.
   */
  public Drawable getDrawable(Context context) {
    if (mDrawable == null) {
      mDrawable = ContextCompat.getDrawable(context, mDrawableRes);
    }
    return mDrawable;
  }

  /**
   * Any type not listed falls back to the generic folder icon.
   */
  private static int getMailboxIconRes(int type) {
    switch (type) {
      case 0: // inbox
        return R.drawable.ic_inbox_black_24dp;
      case 4: // outbox
        return R.drawable.ic_outbox_black_24dp;
      case 3: // drafts
      case 9: // delegate drafts
        return R.drawable.ic_email_open_black_24dp;
      case 5: // sent
        return R.drawable.ic_send_black_24dp;
      case 6: // trash
        return R.drawable.ic_trash_black_24dp;
      case 261:
        return R.drawable.ic_account_group_black_24dp;
      case 257:
        return R.drawable.ic_attachment_black_24dp;
      case 258:
        return R.drawable.ic_flag_black_24dp;
      case 259:
        return R.drawable.ic_mail_black_24px;
      case 260:
        return R.drawable.ic_star_black_24dp;
      default:
        return R.drawable.ic_folder_black_24dp;
    }
  }

  /**
   * Returns mail folders filtered by the account's kind as a flat list. Items with a parent in the
   * list are also linked as that parent's children.
   */
  public static List<MailboxItem> getMailboxFolders(Account account) {
    return getFoldersForSelection(false, account.mId, account.getKind());
  }

  /**
   * Uses the Main kind; the contacts result is not built into a tree.
   */
  public static List<MailboxItem> getContactsFolders(long accountId) {
    return getFoldersForSelection(true, accountId);
  }

  /**
   * Returns the server ids of the account's type-66 folders whose syncInterval is 1, each wrapped
   * in single quotes. If the cursor is null, the list is empty.
   */
  public static List<String> getContactsSyncableFoldersIds(long accountId) {
    Context context = Holder.get(CommonComponent.class).application();
    List<String> contactsFolders = new ArrayList<>();
    try (Cursor cursor = context.getContentResolver().query(Mailbox.CONTENT_URI, CONTENT_PROJECTION,
          "type=66 AND accountKey=?  AND syncInterval=1",
          new String[] { String.valueOf(accountId)}, "")) {
      if (cursor != null) {
        while (cursor.moveToNext()) {
          contactsFolders.add("'" + cursor.getString(CONTENT_SERVER_ID_COLUMN) + "'");
        }
      }
    }
    return contactsFolders;
  }

  public static List<MailboxItem> getFoldersForSelection(boolean isContacts, final long accountId) {
    return getFoldersForSelection(isContacts, accountId, AccountKind.Main);
  }

  public static List<MailboxItem> getFoldersForSelection(boolean isContacts, final long accountId, final AccountKind accountKind) {
    Context context = Holder.get(CommonComponent.class).application();
    String whereSelection;
    if (isContacts) {
      // For contacts, folders directly under the account's type-6 mailbox are excluded, using an
      // SQL-escaped server id. Folders with a NULL parent are kept explicitly, because != against
      // NULL is never true in SQL.
      Mailbox rootFolder = Mailbox.restoreMailboxOfType(context, accountId, 6);
      if (rootFolder != null) {
        whereSelection = "type=66 AND (parentServerId IS NULL OR parentServerId != "
              + DatabaseUtils.sqlEscapeString(String.valueOf(rootFolder.getServerId())) + ")";
      } else {
        whereSelection = "type=66";
      }
    } else {
      // Collaborative accounts also exclude type 4 and delegated accounts exclude type 5; an
      // account that is both gets both filters.
      if (accountKind.isCollaborative()) {
        // hide "outbox" for collaborative
        whereSelection = "type<64 AND flagVisible=1 AND type!=4";
      } else {
        whereSelection = "type<64 AND flagVisible=1";
      }
      if (accountKind.isDelegated()) {
       // hide "sent" for delegated
        whereSelection += " AND type!=5";
      }
    }
    List<MailboxItem> mailboxItems = new ArrayList<>();
    Map<String, MailboxItem> mailboxesMap = new HashMap<>();
    // The account id is a bound argument. Mail folders are sorted case-insensitively by display
    // name; for contacts the sort string is empty, so rows come in provider order.
    try (Cursor cursor = context.getContentResolver().query(Mailbox.CONTENT_URI, MailboxItem.CONTENT_PROJECTION,
          whereSelection + " AND accountKey= ? ",
          new String[] { String.valueOf(accountId)}, isContacts ? "" : "displayName COLLATE NOCASE ASC")) {
      if (cursor != null) {
        // messageCount is looked up by name; it is index 7 of the projection.
        final int messageCountColumn = cursor.getColumnIndex("messageCount");

        // Known types get localized names in place of the stored ones. Type 3 is skipped for
        // delegated accounts, and type 9 for every account, when its message count is 0 or less. A
        // skipped item is neither listed nor mapped, so its children stay roots.
        while (cursor.moveToNext()) {
          final int messageCount = cursor.getInt(messageCountColumn);
          MailboxItem item = new MailboxItem(cursor);
          switch (item.getType()) {
            case 0:
              item.setDisplayName(context.getString(R.string.mailbox_name_display_inbox));
              break;
            case 3:
              item.setDisplayName(context.getString(R.string.mailbox_name_display_drafts));
              if (accountKind.isDelegated()) {
                // don't show "zero" drafts for delegated
                if (messageCount <= 0) {
                  continue;
                }
              }
              break;
            case 9:
              item.setDisplayName(context.getString(R.string.mailbox_name_display_delegate_drafts));
              // don't show "zero" "delegate drafts"
              if (messageCount <= 0) {
                continue;
              }
              break;
            case 4:
              item.setDisplayName(context.getString(R.string.mailbox_name_display_outbox));
              break;
            case 5:
              item.setDisplayName(context.getString(R.string.mailbox_name_display_sent));
              break;
            case 6:
              item.setDisplayName(context.getString(R.string.mailbox_name_display_trash));
              break;
            default:
              break;
          }
          mailboxItems.add(item);
          // The map is keyed by server id; with duplicate ids the later item wins, so children
          // attach to it.
          mailboxesMap.put(item.mServerId, item);
        }
      }
    }
    return isContacts ? mailboxItems : buildHierarchy(mailboxItems, mailboxesMap);
  }

  /**
   * Makes a single pass: each item whose parentServerId is in the map becomes a child of that
   * item. Items whose parent was filtered out or missing remain roots. The same flat list is
   * returned and still holds every item.
   */
  public static List<MailboxItem> buildHierarchy(List<MailboxItem> mailBoxItems, Map<String, MailboxItem> mailboxesMap) {
    for (MailboxItem mailboxItem : mailBoxItems) {
      String parentMailboxId = mailboxItem.mParentServerId;
      if (parentMailboxId != null) {
        MailboxItem parent = mailboxesMap.get(parentMailboxId);
        if (parent != null) {
          parent.addChild(mailboxItem);
        }
      }
    }
    return mailBoxItems;
  }
}
