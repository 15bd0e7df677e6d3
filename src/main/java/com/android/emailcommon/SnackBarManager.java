/*
 * Shows at most one indefinite error snackbar at a time, for the current account, inside a
 * coordinator layout. Errors arrive as local broadcasts on "action_snack_bar_error_receiver", and
 * each account's error name is also kept in persistent storage. Senders call the static
 * sendBroadcast, which saves or clears the stored error before broadcasting. The receiver,
 * registered from onResume to onPause, routes intents with an error extra to setError and intents
 * without one to hideSnackBarIfConnectionError. onResume must run before any show, because it sets
 * the weak layout reference that showErrorSnackBar reads. mSnackBarError, mSnackBar and mAccountId
 * are shared state across all these paths.
 */
package com.android.emailcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.email.NotificationController;
import com.android.email.activity.setup.AccountSettingsActivity;
import com.android.emailcommon.provider.Account;
import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.logger.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Named;

@LibraryScope
public class SnackBarManager implements View.OnClickListener {

    private static final Logger L = Logger.create(SnackBarManager.class);
    /**
     * Key suffix that Account.makeKey combines with an account id, so each account stores its own
     * error.
     */
    private static final String ERROR_PREFERENCE = "error_preference";
    private Context mContext;
    private PersistentStorage mPersistentStorage;
    /**
     * Held weakly so this scoped manager does not keep a paused screen's layout alive; onPause
     * clears it.
     */
    private WeakReference<CoordinatorLayout> mWeakCoordinatorLayout;
    /**
     * Last snackbar built; it stays non-null after being dismissed, so the null checks only mean
     * "one was built".
     */
    private Snackbar mSnackBar;
    /**
     * Show requests are honoured only when their account id equals this one.
     */
    private long mAccountId;

    @Inject
    NotificationController mNotificationController;

    public enum SnackBarError {
        FULL_MAILBOX,
        LOGIN_FAILED,
        SERVER_CONNECTION_FAILED,
        GENERAL_SECURITY,
        TLS_REQUIRED,
        SECURITY_POLICIES_REQUIRED,
        CERTIFICATE_VALIDATION,
        PROXY_AUTHENTICATION_FAILED,
        AIRPLANE_MODE,
        AUTH_REQUIRED,
        DEVICE_BLOCKED
    }

    /**
     * Error treated as currently shown; null means none. It blocks re-showing the same error and
     * picks the action in onClick.
     */
    private SnackBarError mSnackBarError;
    private final BroadcastReceiver mErrorSnackBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("action_snack_bar_error_receiver")) {
                Bundle extras = intent.getExtras();
                // Only hideSnackBarIfConnectionErrorSendBroadcast sends this action without an
                // error extra; a missing account id reads as -1.
                if (extras == null || !extras.containsKey("snack_bar_error")) {
                    hideSnackBarIfConnectionError(intent.getLongExtra("account_id", -1L));
                } else {
                    setError(intent);
                }
            }
        }
    };

    @Inject
    public SnackBarManager(@Named("application") Context context,
                           PersistentStorage persistentStorage) {
        mContext = context;
        mPersistentStorage = persistentStorage;
    }

    /**
     * With null, the referent is cleared but the WeakReference object is kept, so a later get()
     * returns null and showErrorSnackBar returns null.
     */
    private void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
        if (coordinatorLayout != null) {
            mWeakCoordinatorLayout = new WeakReference<>(coordinatorLayout);
        } else if (mWeakCoordinatorLayout != null){
            mWeakCoordinatorLayout.clear();
        }
    }

    public void setAccountId(long accountId) {
        mAccountId = accountId;
    }

    public void clearSnackBarError() {
        mSnackBarError = null;
    }

    /**
     * Missing extras default to account -1 and showSnackBar false, which selects the dismiss path.
     */
    public void setError(Intent intent) {
        setError((SnackBarError) intent.getSerializableExtra("snack_bar_error"),
                intent.getLongExtra("account_id", -1L),
                intent.getBooleanExtra("show_snack_bar", false));
    }

    private void setError(SnackBarError snackBarError, long accountId, boolean showSnackBar) {
        // A hide only dismisses when it names the error now shown. For example, with LOGIN_FAILED
        // shown, a hide for SERVER_CONNECTION_FAILED matches no branch and changes nothing.
        if (!showSnackBar && mSnackBar != null && mSnackBarError == snackBarError) {
            mSnackBarError = null;
            mSnackBar.dismiss();
        } else {
            if (showSnackBar && accountId == mAccountId) {
                showSnackBar(snackBarError);
            }
        }
    }

    private void showSnackBar(SnackBarError snackBarError) {
        // Re-sending the same error does not stack a second snackbar. A null error from onResume,
        // with none shown, also does nothing.
        if (mSnackBarError != snackBarError) {
            mSnackBarError = snackBarError;
            // Null when there is no layout, for a modern-auth login failure, or for an error
            // without a message.
            mSnackBar = showErrorSnackBar();
        }
    }

    /**
     * Reads mSnackBarError, so the caller must set it first; mSnackBarError stays set even when
     * this returns null.
     */
    private Snackbar showErrorSnackBar() {
        CoordinatorLayout coordinatorLayout = mWeakCoordinatorLayout.get();
        if (coordinatorLayout == null) {
            return null;
        }

        final CommonComponent commonComponent = Holder.get(CommonComponent.class);
        boolean isModernAuth = commonComponent.accountPreferences().isModernAuth(mAccountId);
        if (mSnackBarError == SnackBarError.LOGIN_FAILED
                && isModernAuth) {
            L.i("Don't show UI error for modern auth.");
            return null;
        }
        int messageText = getMessageText(mSnackBarError);
        if (messageText == -1) {
            return null;
        }
        final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                mContext.getString(messageText), Snackbar.LENGTH_INDEFINITE);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        // Lifts the Material text view's line limit so long error messages wrap in full.
        textView.setMaxLines(Integer.MAX_VALUE);
        if (isActionNeeded(mSnackBarError)) {
            snackbar.setAction(getButtonText(mSnackBarError), this);
        }
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // Only a swipe clears the stored error and the current error. Other dismissals
                // keep the stored value, so the next onResume shows it again.
                if (event == DISMISS_EVENT_SWIPE) {
                    hideSnackBar(mAccountId);
                    mSnackBarError = null;
                }
                super.onDismissed(snackbar, event);
            }
        });

        if (mSnackBarError == SnackBarError.LOGIN_FAILED) {
            // Drop the layout behavior so the login error cannot be swiped away.
            snackbar.getView().getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself, so the behaviour is cleared once,
                            // before the first draw. With no behaviour, the coordinator layout has
                            // nothing to handle the swipe-to-dismiss gesture.
                            snackbar.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                            ((CoordinatorLayout.LayoutParams) snackbar.getView()
                                    .getLayoutParams()).setBehavior(null);
                            return true;
                        }
                    });
            // A system notification is posted each time a login-failure snackbar is built.
            mNotificationController.showLoginFailedNotification(mAccountId);
        }

        snackbar.show();
        return snackbar;
    }

    /**
     * PROXY_AUTHENTICATION_FAILED and AIRPLANE_MODE have no case, so they return -1 and no
     * snackbar is shown.
     */
    private int getMessageText(SnackBarError snackBarError) {
        switch (snackBarError) {
            case FULL_MAILBOX:
                return com.android.mi.email.R.string.message_cannot_send_messages;
            case LOGIN_FAILED:
                return com.android.mi.email.R.string.message_password_is_incorrect;
            case SERVER_CONNECTION_FAILED:
                return com.android.mi.email.R.string.message_server_connection_failed;
            case GENERAL_SECURITY:
                return com.android.mi.email.R.string.account_setup_failed_security;
            case CERTIFICATE_VALIDATION:
                return com.android.mi.email.R.string.account_setup_failed_certificate_inaccessible;
            case TLS_REQUIRED:
                return com.android.mi.email.R.string.message_account_setup_failed_tls_required;
            case SECURITY_POLICIES_REQUIRED:
            case DEVICE_BLOCKED:
                return com.android.mi.email.R.string.account_setup_failed_security;
            case AUTH_REQUIRED:
                return com.android.mi.email.R.string.account_setup_failed_auth_required;
        }

        return -1;
    }

    private boolean isActionNeeded(SnackBarError snackBarError) {
        switch (snackBarError) {
            case LOGIN_FAILED:
                return true;
        }

        return false;
    }

    /**
     * Called only after isActionNeeded returns true, so -1 is never passed to setAction.
     */
    private int getButtonText(SnackBarError snackBarError) {
        switch (snackBarError) {
            case LOGIN_FAILED:
                return com.android.mi.email.R.string.settings;
        }

        return -1;
    }

    private void hideSnackBar(long accountId) {
        if (mSnackBar != null) {
            // The stored error is cleared before dismissing, so onResume will not bring it back.
            mPersistentStorage.save(Account.makeKey(accountId, ERROR_PREFERENCE), null);
            mSnackBar.dismiss();
        }
    }

    /**
     * The intent carries no error extra, so receivers route it to hideSnackBarIfConnectionError
     * for that account.
     */
    public void hideSnackBarIfConnectionErrorSendBroadcast(long accountId) {
        Intent intent = new Intent("action_snack_bar_error_receiver");
        intent.putExtra("account_id", accountId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void hideSnackBarIfConnectionError(long accountId) {
        // FULL_MAILBOX and LOGIN_FAILED survive this call; every other shown error for the current
        // account is cleared from storage and the screen.
        if (mSnackBar != null && accountId == mAccountId
                && mSnackBarError != SnackBarError.FULL_MAILBOX
                && mSnackBarError != SnackBarError.LOGIN_FAILED) {
            mPersistentStorage.save(Account.makeKey(accountId, ERROR_PREFERENCE), null);
            mSnackBar.dismiss();
            mSnackBarError = null;
        }
    }

    public void onResume(CoordinatorLayout coordinatorLayout) {
        setCoordinatorLayout(coordinatorLayout);
        // Reads the error stored for mAccountId, so setAccountId must come first. Because onPause
        // nulled mSnackBarError, a stored error is shown again on each resume.
        SnackBarError snackBarError = getSnackBarFromPreference(mAccountId);
        if (snackBarError == null && mSnackBar != null) {
            mSnackBar.dismiss();
        } else {
            showSnackBar(snackBarError);
        }
        // Registered after the stored error is applied; it must be paired with the unregister in
        // onPause.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mErrorSnackBarReceiver,
                new IntentFilter("action_snack_bar_error_receiver"));
    }

    public void onPause() {
        setCoordinatorLayout(null);
        clearSnackBarError();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mErrorSnackBarReceiver);
    }

    @Override
    public void onClick(View v) {
        // Only LOGIN_FAILED has an action, which opens that account's settings. Every click then
        // clears the current error.
        switch (mSnackBarError) {
            case LOGIN_FAILED:
                v.getContext().startActivity(
                        AccountSettingsActivity.createIntent(mContext,
                                Account.restoreAccountWithId(mContext, mAccountId)));
                break;
        }
        mSnackBarError = null;
    }

    private SnackBarError getSnackBarFromPreference(long accountId) {
        String snackBarString = mPersistentStorage.getString(
                Account.makeKey(accountId, ERROR_PREFERENCE));

        // A stored non-empty value must be the exact name of a SnackBarError constant for valueOf
        // to map it.
        return TextUtils.isEmpty(snackBarString) ? null : SnackBarError.valueOf(snackBarString);
    }

    /**
     * Storage is written before broadcasting, so a screen that is not registered now still finds
     * the error on its next onResume.
     */
    public static void sendBroadcast(Context context, SnackBarError snackBarError, long accountId,
                                     boolean showSnackBar, PersistentStorage persistentStorage) {
        Intent intent = new Intent("action_snack_bar_error_receiver");
        intent.putExtra("account_id", accountId);
        intent.putExtra("show_snack_bar", showSnackBar);
        intent.putExtra("snack_bar_error", snackBarError);

        if (showSnackBar) {
            saveShowSnackBar(persistentStorage, accountId, snackBarError);
        } else {
            clearShowSnackBar(persistentStorage, accountId, snackBarError);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void saveShowSnackBar(PersistentStorage persistentStorage, long accountId,
                                         SnackBarError snackBarError) {
        persistentStorage.save(Account.makeKey(accountId, ERROR_PREFERENCE), snackBarError);
    }

    /**
     * Clears only when the stored error equals the one being hidden, so a different, newer error
     * stays stored.
     */
    private static void clearShowSnackBar(PersistentStorage persistentStorage, long accountId,
                                          SnackBarError snackBarError) {
        String error = persistentStorage.getString(Account.makeKey(accountId,
                ERROR_PREFERENCE));
        if (!TextUtils.isEmpty(error)) {
            if (SnackBarError.valueOf(error) == snackBarError) {
                persistentStorage.save(Account.makeKey(accountId,
                        ERROR_PREFERENCE), null);
            }
        }
    }
}
