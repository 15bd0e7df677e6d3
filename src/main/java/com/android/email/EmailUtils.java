/*
 * Static helpers for the email app. The main job turns on or off the compose activity, the
 * attachment download service and message watching, depending on whether any account exists. That
 * check can run on a background task, which queries the account provider and applies one enabled
 * state to every one of those parts. Other helpers keep a UI flag and a decode-error string in
 * static fields, show a delete confirmation dialog when the user preference asks for one, and
 * build a short recipient display name.
 */
package com.android.email;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.appcompat.app.AlertDialog;

import com.android.email.activity.MessageCompose;
import com.android.email.di.EmailComponent;
import com.android.email.service.attachment.AttachmentDownloadManager;
import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.utility.Utility;
import com.android.mi.email.R;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.EmailAsyncTask;

public class EmailUtils {
    public static boolean DEBUG = false;
    public static final int VISIBLE_LIMIT_DEFAULT = 25;
    public static final int VISIBLE_LIMIT_INCREMENT = 25;
    private static boolean sAccountsChangedNotification;
    private static String sMessageDecodeErrorString;

    public static void setServicesEnabledAsync(Context context, NotificationController notificationController) {
        EmailAsyncTask.runAsyncParallel(() -> setServicesEnabledSync(context, notificationController));
    }

    public static boolean setServicesEnabledSync(Context context, NotificationController ncore) {
        Cursor c = null;
        // Becomes true only when the account query returns at least one row.
        boolean numAccounts = false;
        try {
            c = context.getContentResolver().query(Account.CONTENT_URI, Account.ID_PROJECTION, null, null, null);
            // A null cursor is handled like an empty result, so everything is disabled.
            if (c != null && c.getCount() > 0) {
                numAccounts = true;
            }
            setServicesEnabled(context, numAccounts, ncore);
            return numAccounts;
        } catch (SQLiteException e) {
            setServicesEnabled(context, false, ncore);
            return false;
        } finally {
            // The cursor is closed on every path, including the exception path.
            if (c != null) {
                c.close();
            }
        }
    }

    private static void setServicesEnabled(Context context, boolean enabled, NotificationController ncore) {
        PackageManager pm = context.getPackageManager();
        // The compose activity is enabled only while at least one account exists.
        Utility.switchComponentState(context, pm, enabled, MessageCompose.class);
        AttachmentDownloadManager.setAttachmentDownloadServiceState(context, pm, enabled);
        // The service's component state is set first, then the service is started or stopped to
        // match it.
        if (enabled) {
            AttachmentDownloadManager.startAttachmentDownloadService(context);
        } else {
            AttachmentDownloadManager.stopAttachmentDownloadService(context);
        }
        ncore.watchForMessages(enabled);
    }

    /**
     * A static synchronized method already holds the EmailUtils class lock, so the inner block
     * re-enters that same lock.
     */
    public static synchronized void setNotifyUiAccountsChanged(boolean enabled) {
        synchronized (EmailUtils.class) {
            sAccountsChangedNotification = enabled;
        }
    }

    public static synchronized boolean getNotifyUiAccountsChanged() {
        boolean z;
        synchronized (EmailUtils.class) {
            z = sAccountsChangedNotification;
        }
        return z;
    }

    public static void setMessageDecodeErrorString(String decodeErrString) {
        sMessageDecodeErrorString = decodeErrString;
    }

    public static String getMessageDecodeErrorString() {
        // A null field comes back as an empty string, so callers never receive null.
        return sMessageDecodeErrorString == null ? "" : sMessageDecodeErrorString;
    }

    public static void showDeleteEmailConfirmationDialogIfNeed(Context context, DeleteConfirmationListener deleteActionListener, int emailCount) {
        Preferences preferences = Holder.get(EmailComponent.class).preferences();
        Resources res = context.getResources();
        // With confirmation turned off, deletion runs at once and no dialog is shown.
        if (!preferences.isConfirmOnEmailDelete()) {
            deleteActionListener.deleteEmailMessage();
            return;
        }
        // A positive count picks the plural text: for example, 3 formats delete_multiple_emails
        // with 3. A zero or negative count uses the single-email message.
        String confirmationMsg = emailCount > 0 ? res.getQuantityString(R.plurals.delete_multiple_emails, emailCount, Integer.valueOf(emailCount)) : res.getString(R.string.delete_email_confirmation);
        // Cancel has no listener and only closes the dialog, while OK runs the delete callback.
        new AlertDialog.Builder(context).setMessage(confirmationMsg).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, (dialog, which) -> deleteActionListener.deleteEmailMessage()).show();
    }

    /**
     * Counts addresses across to, cc and bcc, and keeps the first address found, checking to
     * before cc and cc before bcc.
     */
    public static String makeDisplayName(Context context, String toString, String ccString, String bccString) {
        int count = 0;
        Address entry = null;
        for (String stringBlob : new String[]{toString, ccString, bccString}) {
            Address[] addresses = Address.unpack(stringBlob);
            count += addresses.length;
            if (entry == null && addresses.length > 0) {
                entry = addresses[0];
            }
        }
        // When there are no addresses the result is empty, which also ensures entry is non-null
        // below.
        if (count == 0) {
            return "";
        }
        String displayName = entry.toFriendly();
        // For example, one to address and two cc addresses give a count of 3, so the string gets
        // the to address's friendly name and 2.
        return count == 1 ? displayName : context.getString(R.string.message_compose_display_name, displayName, Integer.valueOf(count - 1));
    }

    /**
     * Called when a deletion goes ahead, either directly or from the dialog's OK button.
     */
    public interface DeleteConfirmationListener {
        void deleteEmailMessage();
    }
}
