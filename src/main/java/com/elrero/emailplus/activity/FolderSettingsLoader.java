/*
 * Loads the mailboxes of one account that the settings screen can configure and builds them into a
 * FolderItem tree off the main thread. The query filters rows by account, type and a flags bit,
 * and also includes type 3 for EAS 16 accounts. Each row becomes a FolderItem with a display name
 * from FolderProperties and sync and notify flags that are true only for the value 1. A second
 * pass links items to their parents through a LongSparseArray keyed by id, placing top-level items
 * under a synthetic root. The result is cached in mRootFolder and delivered again when loading
 * restarts.
 */
package com.elrero.emailplus.activity;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.LongSparseArray;

import com.android.email.FolderProperties;
import com.android.emailcommon.provider.Mailbox;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

public class FolderSettingsLoader extends AsyncTaskLoader<FolderItem> {
    /**
     * These indexes must match the order of PROJECTION.
     */
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_MAILBOX_NAME = 1;
    private static final int COLUMN_TYPE = 2;
    private static final int COLUMN_PARENT = 3;
    private static final int COLUMN_SYNC = 4; // sync interval
    private static final int COLUMN_NOTIFY = 5; // newmail notification
    private static final String[] PROJECTION = new String[]{
            "_id",
            "displayName",
            "type",
            "parentKey",
            "syncInterval",
            "newMailNotification"
    };

    /**
     * Excludes types 3 and 4, then keeps rows that have flag bit 16 set, plus every type 5 row.
     */
    private static final String SYNCABLE_MAILBOX_SELECTION =
            "accountKey=? AND type NOT IN (3,4) AND ((flags & 16 != 0) OR (type = 5))";

    /**
     * Same filter, except type 3 is no longer excluded and is kept regardless of flags.
     */
    private static final String SYNCABLE_MAILBOX_SELECTION_WITH_DRAFT_FOLDER =
            "accountKey=? AND type NOT IN (4) AND ((flags & 16 != 0) OR (type IN (5,3) ))";

    private final long mAccountId;

    private FolderItem mRootFolder;

    public FolderSettingsLoader(Context context, long accountId) {
        super(context);
        this.mAccountId = accountId;
    }

    @Override
    public FolderItem loadInBackground() {
        ContentResolver contentResolver = getContext().getContentResolver();

        // EAS 16 accounts also list the drafts folder
        boolean isEAS16 = Holder.get(CommonComponent.class).accountPreferences().isProtocolEas16(mAccountId);
        String mailboxSelection = isEAS16 ? SYNCABLE_MAILBOX_SELECTION_WITH_DRAFT_FOLDER : SYNCABLE_MAILBOX_SELECTION;

        String selection = mailboxSelection;
        String[] selectionArgs = new String[]{Long.toString(mAccountId)};
        Cursor mailboxes = contentResolver.query(Mailbox.CONTENT_URI, PROJECTION, selection, selectionArgs, null);

        if (mailboxes != null) {
            try {
                // The finally block closes the cursor even if processCursor throws; a null cursor
                // gives a null result.
                return processCursor(mailboxes);
            } finally {
                mailboxes.close();
            }
        }

        return null;
    }

    private static String getDisplayText(Context context, Cursor mailboxDbCursor) {
        final int type = mailboxDbCursor.getInt(COLUMN_TYPE);
        final long id = mailboxDbCursor.getLong(COLUMN_ID);
        final String dbName = mailboxDbCursor.getString(COLUMN_MAILBOX_NAME);
        FolderProperties folderProperties = FolderProperties.getInstance(context);
        return folderProperties.getDisplayName(type, id, dbName);
    }

    private FolderItem processCursor(Cursor mailboxDbCursor) {
        // No rows gives null, just as a null cursor does, instead of an empty root.
        if (mailboxDbCursor.getCount() == 0) {
            return null;
        }

        // Synthetic root with id -1, parent -1, no name and type 0; its subfolders are the
        // top-level mailboxes.
        FolderItem folderItemRoot = new FolderItem(-1, -1, null, 0);
        LongSparseArray<FolderItem> subfolderMap = new LongSparseArray<FolderItem>();
        Context context = getContext();

        mailboxDbCursor.moveToFirst();

        do {
            FolderItem folderItem = new FolderItem(mailboxDbCursor.getLong(COLUMN_ID),
                                                   mailboxDbCursor.getLong(COLUMN_PARENT),
                                                   getDisplayText(context, mailboxDbCursor),
                                                   mailboxDbCursor.getInt(COLUMN_TYPE));
            int syncTime = mailboxDbCursor.getInt(COLUMN_SYNC);
            // Only exactly 1 counts; for example syncInterval 0 or 15 gives false.
            // SyncSettingAsyncTask writes 1 when enabling.
            folderItem.setSynchronize(syncTime == 1);

            int notify = mailboxDbCursor.getInt(COLUMN_NOTIFY);
            folderItem.setNotify(notify == 1);

            // append is fastest when ids arrive in ascending order and otherwise acts like put, so
            // a duplicate id replaces the earlier item.
            subfolderMap.append(folderItem.getId(), folderItem);
        } while (mailboxDbCursor.moveToNext());

        // Linking runs only after every row is in the map, so a child can find a parent that
        // appears later in the cursor. For example, id 9 with parent 4 goes under 4, id 4 with
        // parent -1 goes under the root, and id 12 with an absent parent 30 is dropped along with
        // anything beneath it.
        for (int i = 0, size = subfolderMap.size(); i < size; i++) {
            FolderItem folder = subfolderMap.valueAt(i);
            long parentId = folder.getParentId();
            FolderItem parent = subfolderMap.get(parentId);
            if (parent == null) {
                if (parentId != -1) {
                    // FYI no subfolders of unknown parents
                    continue;
                }
                parent = folderItemRoot;
            }
            parent.addSubFolder(folder);
        }

        return folderItemRoot;
    }

    @Override
    public void deliverResult(FolderItem rootFolder) {
        // The result is cached even while stopped, so onStartLoading can deliver it again.
        mRootFolder = rootFolder;

        if (isStarted()) {
            super.deliverResult(rootFolder);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mRootFolder != null) {
            deliverResult(mRootFolder);
        }

        // Reloads if content changed while stopped or if nothing is cached yet.
        if (takeContentChanged() || mRootFolder == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Clearing the cache after a reset makes the next start load fresh data.
        mRootFolder = null;
    }
}
