/*
 * Reopens the server settings of an existing account, starting on a password-entry screen. The
 * static factories first write setup state into SetupData, then build an intent that carries the
 * account id and, optionally, an application type. onCreate requires that id. It applies the
 * type's theme, reloads the account and stores it in SetupData, and only then runs injection and
 * the base class setup. The overridden getters hand the injected objects to
 * BaseServerSettingsActivity.
 */
package com.android.email.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class AccountSettingsActivity extends BaseServerSettingsActivity {
    private static final Logger L = Logger.create(AccountSettingsActivity.class);

    /**
     * The key is derived from this class, so the factories and onCreate must both go through this
     * one constant.
     */
    private static final String EXTRA_ACCOUNT_ID = Intents.appendClass("EXTRA_ACCOUNT_ID", AccountSettingsActivity.class);

    @Inject AccountPreferences mAccountPreference;
    @Inject Preferences mPreferences;
    @Inject NotificationController mNotificationController;
    protected ApplicationType mApplicationType;

    public static void start(final Context context, final Account account, final ApplicationType applicationType) {
        context.startActivity(createIntentWithType(context, account, applicationType));
    }

    public static Intent createIntentWithType(final Context context, final Account account, final ApplicationType applicationType) {
        // SetupData is written while the intent is built, not when the activity starts, so
        // creating an intent that is never launched still changes that shared state.
        prepareIntent(context, account);

        return new Intent(context, AccountSettingsActivity.class)
                .putExtra(EXTRA_ACCOUNT_ID, account.mId)
                .putExtra("key_application_type", applicationType)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private static void prepareIntent(final Context context, final Account account) {
        prepareHostAuthForAccount(context, account);
        SetupData.setCheckSettingsMode(1);
        SetupData.setFlowMode(3);
        SetupData.setAutoSetup(true);
    }

    /**
     * Same as createIntentWithType but without an application type, so onCreate leaves the theme
     * unchanged.
     */
    public static Intent createIntent(Context context, Account account) {
        prepareIntent(context, account);
        return new Intent(context, AccountSettingsActivity.class)
                .putExtra(EXTRA_ACCOUNT_ID, account.mId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Both factories always put the id, so a missing key means the activity was started some
        // other way.
        if (extras == null || !extras.containsKey(EXTRA_ACCOUNT_ID)) {
            throw new IllegalArgumentException("Activity should be launch via start method or with createIntent static methods");
        }

        final ApplicationType applicationType = (ApplicationType) intent.getSerializableExtra("key_application_type");
        mApplicationType = applicationType;
        // The type is null when the activity was started through createIntent.
        if (mApplicationType != null) {
            // The theme has to be set before super.onCreate and setContentView so that the views
            // are inflated with it.
            setTheme(applicationType.getTheme());
        }

        final long accountId = extras.getLong(EXTRA_ACCOUNT_ID);
        final Account account = Account.restoreAccountWithId(this, accountId);
        account.getOrCreateHostAuthRecv(this);
        // The account is published to SetupData here, before super.onCreate, so the base class and
        // fragments that read SetupData find it.
        SetupData.setAccount(account);
        // Injecting before super.onCreate fills the fields before any restored fragment or
        // base-class code asks for them through the getters below.
        AndroidInjection.inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_server_settings);
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(EnterPasswordFragment.newInstance(true), false, true);
        }
    }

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
        // Returns null when no fragment with this tag is attached.
        return (EnterPasswordFragment) getSupportFragmentManager().findFragmentByTag("EnterPasswordFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This only asks the VM to collect garbage; the VM may ignore the request.
        System.gc();
    }
}
