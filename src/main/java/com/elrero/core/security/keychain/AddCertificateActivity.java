/*
 * Opened from the notification that AddCertificateDelegate posts. It shows the system KeyChain
 * picker with the requested alias suggested, records the alias the user picks in the KeyChainStore
 * and cancels that notification, then closes whether or not an alias was picked.
 */
package com.elrero.core.security.keychain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.security.KeyChain;

import androidx.core.app.NotificationManagerCompat;

import com.android.email.AccountPreferences;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Lets the user allow the app to use a KeyChain alias, then drops the notification that asked
 * for it.
 */
public class AddCertificateActivity extends Activity {

    private static final String EXTRA_ALIAS = "extra_alias";
    private static final String EXTRA_ACCOUNT_ID = "extra_account_id";

    @Inject
    AccountPreferences mAccountPreferences;

    /**
     * NEW_TASK lets the intent be started from a context that is not an activity.
     */
    static Intent newIntent(Context context, String alias, long accountId) {
        return new Intent(context, AddCertificateActivity.class)
                .putExtra(EXTRA_ALIAS, alias)
                .putExtra(EXTRA_ACCOUNT_ID, accountId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The tag and id match the notify call in AddCertificateDelegate; both cast the account id to
     * int in the same way, so they name the same notification.
     */
    public static void cancelNotification(Context context, String alias, long accountId) {
        NotificationManagerCompat.from(context).cancel(alias, (int) accountId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, as dagger-android expects.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        final String alias = getIntent().getStringExtra(EXTRA_ALIAS);
        // Falls back to -1 when the extra is absent.
        final long accountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1);
        KeyChain.choosePrivateKeyAlias(this, chosen -> {
            // A null choice means the user backed out; nothing is stored and the notification
            // stays.
            if (chosen != null) {
                Holder.get(CommonComponent.class).keyChainStore().setCertificateEntry(chosen, null);
                // Cancels the notification posted for the requested alias, using the alias and
                // account id taken from the intent.
                cancelNotification(getApplicationContext(), alias, accountId);
            }
            finish();
        }, null, null, null, -1, alias);
    }
}
