/*
 * Writes one folder's sync or notification setting to the email provider off the main thread, then
 * copies the same value into the in-memory FolderItem. The static execute methods build the
 * matching subclass, attach the listener and pass the parameters as (Context, account id,
 * FolderItem, Boolean), which doInBackground casts back in that order. Subclasses supply the
 * column values for the update and the FolderItem fields to change. The base class updates the
 * FolderItem only after the batch succeeds, and onPostExecute notifies the listener whatever the
 * result.
 */
package com.elrero.emailplus.activity;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.android.emailcommon.provider.Mailbox;
import com.elrero.androidcommon.utils.AsyncUtils;
import com.elrero.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FolderSettingsAsyncTask extends AsyncTask<Object, Void, Boolean> {
    private static final Logger L = Logger.create(FolderSettingsAsyncTask.class);

    /**
     * Held weakly so a pending task does not keep the listener alive; if the listener has been
     * collected, completion simply goes unreported.
     */
    private WeakReference<OnTaskFinishedListener> mOnTaskFinishedListener;

    @SuppressWarnings("unchecked")
    @Override
    protected Boolean doInBackground(Object... params) {
        final Context context = (Context) params[0];
        final long accountId = (Long) params[1];
        final FolderItem ancestor = (FolderItem) params[2];
        final boolean flag = (Boolean) params[3];

        // A list holding exactly the given folder, so each loop below runs once.
        List<FolderItem> folders = Collections.singletonList(ancestor);

        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        for (FolderItem folder : folders) {
            // Targets the single mailbox row whose id is appended to Mailbox.CONTENT_URI.
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
                    ContentUris.withAppendedId(
                            Mailbox.CONTENT_URI,
                            folder.getId()
                    )
            );
            onSetDatabaseValues(builder, folder, flag);
            operations.add(builder.build());
        }

        try {
            // If either exception occurs, it is logged and false is returned before the FolderItem
            // is touched, so the in-memory state keeps matching the database.
            context.getContentResolver().applyBatch(
                    "com.android.mi.email.provider",
                    operations
            );
        } catch (RemoteException e) {
            L.e(e);
            return false;
        } catch (OperationApplicationException e) {
            L.e(e);
            return false;
        }

        // Update sync state in FolderItems - this makes sure the
        // checkboxes are in sync with the current state in the UI.
        for (FolderItem folder : folders) {
            // Reached only after the batch has been applied.
            onSetFolderItemValues(context, folder, flag);
        }

        return true;
    }

    public void setOnTaskFinishedListener(OnTaskFinishedListener listener) {
        mOnTaskFinishedListener = new WeakReference<OnTaskFinishedListener>(listener);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Null if no listener was ever set or if it has been garbage collected.
        OnTaskFinishedListener listener = mOnTaskFinishedListener != null ? mOnTaskFinishedListener.get() : null;
        if (listener != null) {
            listener.onTaskFinished();
        }
    }

    public static void executeSetSyncSettingAsync(Context context, long accountId, FolderItem folderItem, final boolean checked, OnTaskFinishedListener onTaskFinishedListener) {
        SyncSettingAsyncTask syncSettingAsyncTask = new SyncSettingAsyncTask();
        syncSettingAsyncTask.setOnTaskFinishedListener(onTaskFinishedListener);
        // SERIAL_EXECUTOR is AsyncTask's one-at-a-time executor, so quick toggles are written in
        // the order they were made. The argument order must match the casts in doInBackground, and
        // checked is boxed to Boolean.
        AsyncUtils.execute(syncSettingAsyncTask, SERIAL_EXECUTOR, context, accountId, folderItem, checked);
    }

    public static void executeSetNotifySettingAsync(Context context, long accountId, FolderItem folderItem, final boolean checked, OnTaskFinishedListener onTaskFinishedListener) {
        NotifySettingAsyncTask notifySettingAsyncTask = new NotifySettingAsyncTask();
        notifySettingAsyncTask.setOnTaskFinishedListener(onTaskFinishedListener);
        AsyncUtils.execute(notifySettingAsyncTask, SERIAL_EXECUTOR, context, accountId, folderItem, checked);
    }

    protected abstract void onSetDatabaseValues(ContentProviderOperation.Builder builder, FolderItem folder, boolean flag);

    protected abstract void onSetFolderItemValues(Context context, FolderItem folder, boolean flag);

    public interface OnTaskFinishedListener {
        void onTaskFinished();
    }

    private static class SyncSettingAsyncTask extends FolderSettingsAsyncTask {
        @Override
        protected void onSetDatabaseValues(ContentProviderOperation.Builder builder, FolderItem folder, boolean checked) {
            // Enabling writes syncInterval 1, the value FolderSettingsLoader reads back as
            // synchronized, along with syncLookback 0. Disabling writes 0 and also clears
            // newMailNotification, so an unsynced folder cannot stay set to notify.
            if (checked) {
                builder.withValue("syncInterval", 1);
                builder.withValue("syncLookback", 0);
            } else {
                builder.withValue("syncInterval", 0);
                builder.withValue("newMailNotification", false);
            }
        }

        @Override
        protected void onSetFolderItemValues(Context context, FolderItem folder, boolean checked) {
            folder.setSynchronize(checked);
            // Mirrors the database write: turning sync off also clears notify, and turning it on
            // issues a query on this folder's mailbox refresh URI.
            if (!checked) {
                folder.setNotify(false);
            } else {
                Uri uri = Mailbox.buildMailboxRefreshUri(folder.getId());
                context.getContentResolver().query(uri, null, null, null, null);
            }
        }
    }

    private static class NotifySettingAsyncTask extends FolderSettingsAsyncTask {
        @Override
        protected void onSetDatabaseValues(ContentProviderOperation.Builder builder, FolderItem folder, boolean checked) {
            // Only the notification column changes; sync is left as it is.
            builder.withValue("newMailNotification", checked);
        }

        @Override
        protected void onSetFolderItemValues(Context context, FolderItem folder, boolean checked) {
            folder.setNotify(checked);
        }
    }
}
