package com.elrero.core.security.keychain;

import android.app.PendingIntent;
import android.content.Context;
import android.security.KeyChain;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.util.NotificationHelper;
import com.elrero.logger.Logger;

/**
 * Makes sure the app may use a KeyChain alias; when it may not, posts a notification that opens
 * {@link AddCertificateActivity} for the user to allow it.
 */
public final class AddCertificateDelegate {

    private static final Logger L = Logger.create(AddCertificateDelegate.class);

    private AddCertificateDelegate() {
    }

    /** True when the app cannot read the key of {@code alias} from KeyChain. */
    public static boolean checkAliasNotAllowed(String alias) {
        try {
            return KeyChain.getPrivateKey(Holder.get(CommonComponent.class).application(), alias) == null;
        } catch (Exception e) {
            L.w("KeyChain refused the alias", e);
            return true;
        }
    }

    public static boolean promptIfNotAllowed(Context context, String alias, Account account, @StringRes int textId) {
        return promptIfNotAllowed(context, alias, account, textId, false);
    }

    /**
     * Asks the user to allow {@code alias} unless it is allowed already. Keys of Entrust and
     * Purebred come from those apps, not from KeyChain, so they are never prompted for.
     *
     * @return true when the alias is not allowed and the user was asked
     */
    public static boolean promptIfNotAllowed(Context context, String alias, Account account, @StringRes int textId,
            boolean isEntrustOrPurebred) {
        if (isEntrustOrPurebred || alias == null || account == null || !checkAliasNotAllowed(alias)) {
            return false;
        }
        PendingIntent intent = PendingIntent.getActivity(context, (int) account.mId,
                AddCertificateActivity.newIntent(context, alias, account.mId),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationHelper.NOTIFICATION_CHANNEL_ACCOUNT)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(account.mEmailAddress)
                .setContentText(context.getString(textId))
                .setContentIntent(intent)
                .setAutoCancel(true);
        try {
            NotificationManagerCompat.from(context).notify(alias, (int) account.mId, builder.build());
        } catch (SecurityException e) {
            L.w("Notifications are not allowed", e);
        }
        return true;
    }
}
