/*
 * Runs the last stage of Exchange account setup. It either gets an OAuth access token through an
 * ADAL AuthenticationContext or runs a server-settings check fragment. It then commits the account
 * and registers it with the system account manager. Every step reads the current account from
 * SetupData rather than holding its own copy. A modern-auth account enters onProceedNext with a
 * null fragment and requests a token. On success the callback re-enters onProceedNext with the
 * password fragment, which starts the check. A successful check runs finishAccountProvisioning off
 * the UI thread, and completeAccountCreation then finishes the activity on the UI thread.
 */
package com.android.email.activity.setup;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.email.AccountPreferences;
import com.android.email.Controller;
import com.android.email.EmailUtils;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.activity.Welcome;
import com.android.email.service.EmailServiceUtils;
import com.android.email.service.MailService;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.mi.email.R;
import com.microsoft.aad.adal.ADALError;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationCancelError;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.PromptBehavior;
import com.microsoft.aad.adal.UserInfo;
import com.elrero.androidcommon.utils.AsyncUtils;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;
import com.elrero.util.WebViewUtil;

import java.io.IOException;

/**
 * Subclasses supply the account preferences, general preferences, notification controller and
 * password fragment that every flow step here reads.
 */
public abstract class BaseServerSettingsActivity extends AccountSetupActivity
    implements AccountServerBaseFragment.Callback {

    private static final Logger L = Logger.create(BaseServerSettingsActivity.class);

    protected Handler mHandler = new Handler();

    /**
     * Created in onCreate and left null when the authority URL is rejected; requestOauthToken
     * checks for that null, but clear does not.
     */
    private AuthenticationContext mAuthContext;

    protected static final String TOKEN_WAS_REQUESTED = "token_was_requested";

    /**
     * Request code passed to checkPermission together with PUREBRED_PERMISSION.
     */
    public static final int PUREBRED_REQUEST_CODE = 18822;

    public static final String PUREBRED_PERMISSION = "red.hound.aliasshareprovider.READ_ALIAS";

    /**
     * Creates the receive and send HostAuth records if they are missing and sets both to the "eas"
     * protocol. Address, port, existing flags and client-certificate fields are kept, and FLAG_SSL
     * is ORed in, so calling it twice changes nothing more.
     */
    public static void prepareHostAuthForAccount(Context ctx1, Account acc) {
        final HostAuth recvAuth = acc.getOrCreateHostAuthRecv(ctx1);
        recvAuth.setConnection("eas",
            recvAuth.mAddress,
            recvAuth.mPort,
            recvAuth.mFlags | HostAuth.FLAG_SSL,
            recvAuth.mClientCertAlias,
            recvAuth.mClientCert,
            recvAuth.mClientCertPass);

        final HostAuth sendAuth = acc.getOrCreateHostAuthSend(ctx1);
        sendAuth.setConnection("eas",
            sendAuth.mAddress,
            sendAuth.mPort,
            sendAuth.mFlags | HostAuth.FLAG_SSL,
            sendAuth.mClientCertAlias,
            sendAuth.mClientCert,
            sendAuth.mClientCertPass);
    }

    /**
     * Posts to the UI thread because mAccountManagerCallback may call it from another thread; args
     * are formatted into the message string. The dialog is cancelable, so only the positive button
     * finishes the activity.
     */
    private void showErrorDialog(final int msgResId, final Object... args) {
        runOnUiThread(
            new Runnable() {
                public void run() {
                    new AlertDialog.Builder(BaseServerSettingsActivity.this)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(getString(R.string.account_setup_failed_dlg_title))
                        .setMessage(getString(msgResId, args))
                        .setCancelable(true)
                        .setPositiveButton(
                            getString(R.string.account_setup_failed_dlg_edit_details_action),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                        .show();
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("Return result code: " + resultCode);
        // Hands the result of the interactive sign-in that acquireToken started back to ADAL,
        // which then calls the callback field.
        mAuthContext.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Account account = SetupData.getAccount();

        try {
            // The authority URL is read per account, and the false argument turns off ADAL's
            // authority validation.
            mAuthContext = new AuthenticationContext(getApplicationContext(), getPreferences().getModernAuthAuthorityUrl(account.mId), false);
        } catch (IllegalArgumentException ex) {
            L.e("Invalid modern auth configuration", ex);
            Toast.makeText(this, R.string.incorrect_oauth_paramters, Toast.LENGTH_LONG).show();
            // On a rejected configuration the activity finishes and mAuthContext stays null.
            finish();
        }
    }

    protected abstract AccountPreferences getPreferences();
    protected abstract NotificationController getNotificationController();
    protected abstract Preferences getGeneralPreferences();
    protected abstract EnterPasswordFragment getEnterPasswordFragment();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(TOKEN_WAS_REQUESTED, tokenWasRequested);
    }

    /**
     * Set to true by requestOauthToken and never reset here; onSaveInstanceState writes it under
     * TOKEN_WAS_REQUESTED.
     */
    private boolean tokenWasRequested;

    /**
     * The grant result is only logged, so the token request goes ahead whether or not the
     * permission was granted.
     */
    public void checkPurebredPermission() {
        L.d("checkPermission for purebred provider");
        this.checkPermission(PUREBRED_REQUEST_CODE,
            new String[] {PUREBRED_PERMISSION},
            result -> {
                L.d(result.hasPermissions(PUREBRED_PERMISSION) ? "Permission has already been granted" : "Permission is not granted");
                requestOauthToken();
            });
    }

    @Override
    public void onProceedNext(AccountServerBaseFragment fragment) {
        L.d("onProceedNext");
        if (isFinishing() || isDestroyed()) {
            return;
        }
        final Account account = SetupData.getAccount();
        if (getPreferences().isModernAuth(account.mId) && fragment == null) {
            if (getGeneralPreferences().usePurebredAuth()) {
                checkPurebredPermission();
            } else {
                requestOauthToken();
            }
        } else if (getSupportFragmentManager().findFragmentByTag("AccountCheckSettingsFragment") == null) {
            AccountCheckSettingsFragment checkingFragment = AccountCheckSettingsFragment.newInstance(
                SetupData.CHECK_INCOMING, fragment);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(checkingFragment, "AccountCheckSettingsFragment");
            transaction.addToBackStack("AccountCheckSettingsFragment");
            // Allowing state loss lets the check start even when this is reached from an
            // asynchronous auth callback after the instance state was saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCheckSettingsComplete(int result, int setupMode) {
        L.d("onCheckSettingsComplete: " + result + '/' + setupMode);
        // 0: settings ok, 6: setup skipped, 2 and 4: check failed
        switch (result) {
            case 0:
                // Provisioning commits to the provider and talks to the account manager, so it
                // runs on a background thread. Result codes not listed below leave the activity
                // open.
                AsyncUtils.executeParallel(() -> finishAccountProvisioning(SetupData.getAccount()));
                break;
            case 6:
                skipAccountSetup();
                finish();
                break;
            case 2:
            case 4:
                finish();
                break;
        }
    }

    /**
     * End the account setup process without creating the account
     */
    protected void skipAccountSetup() {
        // The account is committed with the flag before the default account's inbox is opened, and
        // that inbox may belong to a different account than the one being skipped.
        final Account account = SetupData.getAccount();

        // Make sure the account skip flag is set (since we can arrive here several ways)
        account.mFlags |= 0x100000;
        AccountSettingsUtils.commitSettings(this, account);

        // Cancel the Activation Failed Notification if the Account is being skipped
        getNotificationController().cancelActivationFailedNotification(account);

        // Take the user to the Inbox of the default account
        long accountId = Account.getDefaultAccountId(this);
        Welcome.actionOpenAccountInbox(this, accountId);

        // Tell the user this has happened.
        getNotificationController().showAccountSkippedNotification(account.getId());
    }

    /**
     * Clears the not-validated flag and commits it. If no system account has this email address,
     * it is registered, and each sync flag is passed as a pair of equal booleans followed by two
     * true values. Otherwise creation completes directly on this background thread.
     */
    private void finishAccountProvisioning(Account account) {
        account.mFlags &= ~Account.FLAGS_NOT_VALIDATED;
        AccountSettingsUtils.commitSettings(this, account);

        if (!MailService.accountExistsWithAccountManager(this, account.getEmailAddress())) {
            MailService.setupAccountManagerAccount(this, account,
                (account.mFlags & Account.FLAGS_SYNC_EMAIL) != 0,
                (account.mFlags & Account.FLAGS_SYNC_EMAIL) != 0,
                (account.mFlags & Account.FLAGS_SYNC_CALENDAR) != 0,
                (account.mFlags & Account.FLAGS_SYNC_CALENDAR) != 0,
                (account.mFlags & Account.FLAGS_SYNC_CONTACTS) != 0,
                (account.mFlags & Account.FLAGS_SYNC_CONTACTS) != 0,
                true,
                true,
                mAccountManagerCallback);
        } else {
            completeAccountCreation();
        }
    }

    /**
     * On success it completes account creation on the UI thread and returns. Any of the three
     * caught failures falls through to the error dialog, whose message includes
     * system_account_create_failed.
     */
    final AccountManagerCallback<Bundle> mAccountManagerCallback = new AccountManagerCallback<Bundle>() {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                future.getResult();
                runOnUiThread(() -> completeAccountCreation());
                return;
            } catch (OperationCanceledException e) {
                L.e("addAccount was canceled");
            } catch (IOException e) {
                L.e("addAccount failed: ", e);
            } catch (AuthenticatorException e) {
                L.e("addAccount failed: ", e);
            }

            showErrorDialog(R.string.account_setup_failed_dlg_auth_message,
                getString(R.string.system_account_create_failed));
        }
    };

    /**
     * Called either on the background thread from finishAccountProvisioning or from
     * mAccountManagerCallback. It clears the incomplete flag, commits the account and enables
     * services synchronously, then posts the UI work.
     */
    private void completeAccountCreation() {
        final Account account = SetupData.getAccount();
        account.mFlags &= ~Account.FLAGS_INCOMPLETE;
        // Make sure sender name matches the display name of the account, unless overridden in settings
        account.setSenderName(account.getDisplayName());
        AccountSettingsUtils.commitSettings(BaseServerSettingsActivity.this, account);

        EmailUtils.setServicesEnabledSync(BaseServerSettingsActivity.this,
            getNotificationController());

        runOnUiThread(() -> {
            EmailServiceUtils.startExchangeService(BaseServerSettingsActivity.this);
            // Read before SetupData's check and flow modes are reset to 0 and 6; an auto setup
            // opens no inbox.
            boolean isAutoSetup = SetupData.isAutoSetup();
            SetupData.setCheckSettingsMode(0);
            SetupData.setFlowMode(6);
            // Master sync being off does not stop completion, it only adds a notification.
            if (!ContentResolver.getMasterSyncAutomatically()) {
                getNotificationController().showMasterSyncDisabledNotification(account);
            }
            if (!isAutoSetup) {
                Welcome.actionOpenAccountInbox(BaseServerSettingsActivity.this, account.getId());
            }
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        final Account account = SetupData.getAccount();
        // With a check fragment showing, back pops it. For a basic-auth account the password
        // fragment returns to mode 0 and the press is consumed. Otherwise default back handling
        // also runs after the pop.
        Fragment checkSettingsFragment = getSupportFragmentManager().findFragmentByTag("AccountCheckSettingsFragment");
        L.d("onBackPressed " + account.isNotValidated() + " " + checkSettingsFragment);
        if (checkSettingsFragment != null) {
            getSupportFragmentManager().popBackStackImmediate();
            if (getPreferences().isBasicAuth(SetupData.getAccount().getId())) {
                // back from checking basic auth credentials: return to the basic auth mode
                getEnterPasswordFragment().switchAuthMode(0);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Deletes the account synchronously on the calling thread, then re-initialises SetupData with
     * mode 7.
     */
    protected void deleteMdmAccount(Account acc) {
        L.d("deleteMdmAccount");
        Controller.getInstance().deleteAccountSync(acc.getId(), getApplicationContext(), true);
        SetupData.init(7);
    }

    /**
     * Prefers the receive HostAuth user name; an empty or null name falls back to the account
     * email, and a missing account gives null.
     */
    protected String getOauthUsername() {
        final Account account = SetupData.getAccount();
        if (account != null && account.getHostAuthRecv() != null && !TextUtils.isEmpty(account.getHostAuthRecv().getUserName())) {
            return account.getHostAuthRecv().getUserName();
        }
        return account == null ? null : account.getEmailAddress();
    }

    protected void requestOauthToken() {
        L.e("requestOauthToken");
        // Set before the null check, so it reads true even when no request is made.
        this.tokenWasRequested = true;
        final Account account = SetupData.getAccount();
        if (mAuthContext != null) {
            // The web view is cleared only when more than one main account exists; with one
            // account any web session state is kept.
            if (Account.getMainAccounts(getContentResolver()).length > 1) {
                WebViewUtil.clearWebView();
            }
            // PromptBehavior.Auto lets ADAL use its token cache or web session and show the
            // sign-in UI only when needed. The user name from getOauthUsername is passed as the
            // login hint.
            mAuthContext.acquireToken(this, getPreferences().getModernAuthResourceUrl(account.getId()), "YOUR_CLIENT_ID",
                "msalYOUR_CLIENT_ID://auth", getOauthUsername(), PromptBehavior.Auto, null, callback);
        }
    }

    private void clear(long acc) {
        // Removes every entry in ADAL's token cache, not only this account's, then clears this
        // account's stored user id, token and web view cache.
        mAuthContext.getCache().removeAll();
        getPreferences().setOAuthUserId(acc, null);
        getPreferences().setOauthToken(acc, null);
        WebViewUtil.clearWebView(); //clear webview cache
    }

    /**
     * The dialog cannot be cancelled, and its only button requests a token again, so it repeats
     * until the user signs in as getOauthUsername.
     */
    private void showModerAuthErrorDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(getString(R.string.account_setup_failed_dlg_title))
            .setMessage(getString(R.string.modern_auth_error, getOauthUsername()))
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.button_continue),
                (dialog, which) -> requestOauthToken())
            .show();
    }

    private AuthenticationCallback<AuthenticationResult> callback = new AuthenticationCallback<AuthenticationResult>() {

        @Override
        public void onError(Exception e) {
            // The toast only informs the user; the activity finishes whether or not the network is
            // connected.
            if (!Utils.isNetworkConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }

            // Only a user cancel on a non-primary account is recorded as a skipped setup; a
            // primary account just finishes.
            if (e instanceof AuthenticationCancelError && ((AuthenticationCancelError) e).getCode() == ADALError.AUTH_FAILED_CANCELLED && !SetupData.getAccount().isPrimaryAccount()) {
                skipAccountSetup();
            }
            finish();
        }

        @Override
        public void onSuccess(AuthenticationResult result) {
            final Account account = SetupData.getAccount();
            // A null result or an empty token is only logged, and the activity stays open without
            // going further.
            if (result == null || result.getAccessToken() == null || result.getAccessToken().isEmpty()) {
                L.e("Token is empty");
            } else {
                final UserInfo userInfo = result.getUserInfo();
                // The match ignores case, so a signed-in id and configured name that differ only
                // in letter case pass. On a mismatch the cached token and stored ids are wiped
                // before the retry dialog.
                if (userInfo != null && !userInfo.getDisplayableId().equalsIgnoreCase(getOauthUsername())) {
                    L.e("User sign in with other email than in config");
                    clear(account.getId());
                    showModerAuthErrorDialog();
                    return;
                }
                L.d("Status:" + result.getStatus() + " Expired:" + result.getExpiresOn().toString());
                getPreferences().setOAuthUserId(account.getId(), userInfo != null ? userInfo.getUserId() : null);
                getPreferences().setOauthToken(account.getId(), result.getAccessToken());
                getPreferences().setRequestedOAuthUI(account.getId(), false);
                // The password fragment is passed so that, when it is non-null, onProceedNext
                // takes the settings-check branch instead of asking for a token again.
                onProceedNext(getEnterPasswordFragment());
            }
        }
    };
}
