/*
 * Server-settings screen for an Exchange account that reads the account from the shared SetupData
 * rather than from intent extras, so callers must set the flow mode and account before it starts.
 * On creation it looks up the password fragment declared in the layout. For an unvalidated account
 * it shows a duplicate-account dialog if the address already exists in the account manager;
 * otherwise, if neither basic nor modern auth is recorded, it calls onProceedNext with that
 * fragment at once. It also re-posts a pending OAuth token request after recreation and hands
 * incomplete silently provisioned accounts to a background worker when stopped. On back press it
 * either pops the settings check or deletes the main accounts when an unvalidated primary account
 * is abandoned.
 */
package com.android.email.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.service.MailService;
import com.android.email.service.SilentProvisionWorker;
import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;
import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class AccountSetupExchange extends BaseServerSettingsActivity implements
        AccountServerBaseFragment.Callback {
    private static final Logger L = Logger.create(AccountSetupExchange.class);

    /**
     * The flow mode and account go into SetupData because onCreate reads them from there. The
     * NEW_TASK and CLEAR_TASK flags start this screen in a fresh task, replacing any existing one.
     */
    public static void actionIncomingSettings(final Context context, final int flowMode,
            final Account account) {
        SetupData.setFlowMode(flowMode);
        SetupData.setAccount(account);
        Intent intent = new Intent(context, AccountSetupExchange.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    EnterPasswordFragment mEnterPasswordFragment;

    @Inject
    AccountPreferences mAccountPreference;
    @Inject
    Preferences mPreferences;
    @Inject
    NotificationController mNotificationController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.d("onCreate");
        // Injection precedes super.onCreate, so the injected fields are already set if superclass
        // creation calls the getters overridden below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setup_exchange);
        Account account = SetupData.getAccount();


        mEnterPasswordFragment =
                (EnterPasswordFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.enter_password_fragment);

        if (account != null && account.isNotValidated()) {
            if (MailService.accountExistsWithAccountManager(this, account.mEmailAddress)) {
                DuplicateAccountDialogFragment.newInstance(account.mEmailAddress).show(
                        getSupportFragmentManager(), "DuplicateAccountDialogFragment");
            } else {
                // When the account has neither basic nor modern auth recorded, the flow moves on
                // immediately with the password fragment instead of waiting for input.
                if (!mAccountPreference.isBasicAuth(SetupData.getAccount().getId())
                        && !mAccountPreference.isModernAuth(SetupData.getAccount().getId())) {
                    onProceedNext(mEnterPasswordFragment);
                }
            }
        }

        // Clears only the bit with value 4 and keeps the others. For example, mode 6 becomes 6 &
        // ~4 = 2, and mode 3 stays 3.
        SetupData.setCheckSettingsMode(SetupData.getCheckSettingsMode() & ~4);

        // Resume a pending OAuth token request after recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("token_was_requested")) {
                L.d("savedInstanceState != null requestOauthToken");
                // Posting to the handler runs the token request after onCreate has returned rather
                // than during it.
                mHandler.post(() -> requestOauthToken());
            }
        }

    }

    @Override
    public void onStop() {
        L.d("onStop");
        super.onStop();
        Account account = SetupData.getAccount();
        // An incomplete account in silent provisioning is handed to the worker by its id, and the
        // activity finishes instead of staying in the back stack.
        if (account != null && account.isIncomplete() && account.isSilentProvisioning()) {
            SilentProvisionWorker.startAccountCreation(this, account.mId);
            finish();
        }
    }

    /**
     * These overrides give the base class the injected instances. They stay null until
     * AndroidInjection.inject runs in onCreate.
     */
    @Override
    protected AccountPreferences getPreferences() {
        return mAccountPreference;
    }

    @Override
    protected Preferences getGeneralPreferences() {
        return mPreferences;
    }

    @Override
    protected NotificationController getNotificationController() {
        return mNotificationController;
    }

    @Override
    protected EnterPasswordFragment getEnterPasswordFragment() {
        return mEnterPasswordFragment;
    }

    @Override
    public void onBackPressed() {
        Account account = SetupData.getAccount();
        Fragment checkSettings =
                getSupportFragmentManager().findFragmentByTag("AccountCheckSettingsFragment");
        L.d("onBackPressed " + (account != null && account.isNotValidated()) + " "
                + checkSettings);

        // While the settings check is shown, back first pops it. For a basic-auth account the
        // password fragment is switched to auth mode 0 and handling stops there. Otherwise
        // handling continues to the checks below.
        if (checkSettings != null) {
            getSupportFragmentManager().popBackStackImmediate();

            if (account != null && getPreferences().isBasicAuth(account.getId())) {
                getEnterPasswordFragment().switchAuthMode(0);
                return;
            }
        }

        // Leaving an unvalidated primary account removes the managed accounts.
        if (account != null && account.isNotValidated() && account.isPrimaryAccount()) {
            // Each main account is deleted and its activation-failed notification cancelled before
            // the default back handling runs.
            for (Account mdmAccount : Account.getMainAccounts(getContentResolver())) {
                deleteMdmAccount(mdmAccount);
                mNotificationController.cancelActivationFailedNotification(
                        mdmAccount);
            }
        }
        super.onBackPressed();
    }

}
