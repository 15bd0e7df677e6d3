package com.android.email.activity.setup;

import android.os.Bundle;

import com.android.emailcommon.provider.Account;

/**
 * Shared state of the account setup flow: the account being set up, the flow mode, the settings
 * check mode and the auto-setup flags. Setup screens save and restore it with their instance state.
 */
public class SetupData {
    /** Check-settings mode bit: check the incoming server. */
    public static final int CHECK_INCOMING = 1;

    private static final String STATE_ACCOUNT_ID = "SetupData.accountId";
    private static final String STATE_FLOW_MODE = "SetupData.flowMode";
    private static final String STATE_CHECK_SETTINGS_MODE = "SetupData.checkSettingsMode";
    private static final String STATE_AUTO_SETUP = "SetupData.autoSetup";
    private static final String STATE_ALLOW_AUTO_AUTH = "SetupData.allowAutoAuth";

    private static Account sAccount;
    private static int sFlowMode;
    private static int sCheckSettingsMode;
    private static boolean sAutoSetup;
    private static boolean sAllowAutoAuth = true;

    public static synchronized void init(int flowMode) {
        init(flowMode, null);
    }

    public static synchronized void init(int flowMode, Account account) {
        sFlowMode = flowMode;
        sAccount = account;
        sCheckSettingsMode = 0;
        sAutoSetup = false;
        sAllowAutoAuth = true;
    }

    public static synchronized Account getAccount() {
        return sAccount;
    }

    public static synchronized void setAccount(Account account) {
        sAccount = account;
    }

    public static synchronized int getFlowMode() {
        return sFlowMode;
    }

    public static synchronized void setFlowMode(int flowMode) {
        sFlowMode = flowMode;
    }

    public static synchronized int getCheckSettingsMode() {
        return sCheckSettingsMode;
    }

    public static synchronized void setCheckSettingsMode(int checkSettingsMode) {
        sCheckSettingsMode = checkSettingsMode;
    }

    public static synchronized boolean isAutoSetup() {
        return sAutoSetup;
    }

    public static synchronized void setAutoSetup(boolean autoSetup) {
        sAutoSetup = autoSetup;
    }

    /** True once per flow: the first password screen may sign in by itself, later ones may not. */
    public static synchronized boolean getAndResetIsAllowAutoAuth() {
        boolean allow = sAllowAutoAuth;
        sAllowAutoAuth = false;
        return allow;
    }

    public static synchronized void save(Bundle outState) {
        outState.putLong(STATE_ACCOUNT_ID, sAccount == null ? -1 : sAccount.mId);
        outState.putInt(STATE_FLOW_MODE, sFlowMode);
        outState.putInt(STATE_CHECK_SETTINGS_MODE, sCheckSettingsMode);
        outState.putBoolean(STATE_AUTO_SETUP, sAutoSetup);
        outState.putBoolean(STATE_ALLOW_AUTO_AUTH, sAllowAutoAuth);
    }

    public static synchronized void restore(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // The account object outlives the activity in this process; after the process was gone
        // there is no account, and the setup screens close.
        if (sAccount == null || sAccount.mId != savedInstanceState.getLong(STATE_ACCOUNT_ID)) {
            sAccount = null;
        }
        sFlowMode = savedInstanceState.getInt(STATE_FLOW_MODE);
        sCheckSettingsMode = savedInstanceState.getInt(STATE_CHECK_SETTINGS_MODE);
        sAutoSetup = savedInstanceState.getBoolean(STATE_AUTO_SETUP);
        sAllowAutoAuth = savedInstanceState.getBoolean(STATE_ALLOW_AUTO_AUTH);
    }

    public static synchronized String debugString() {
        return "SetupData{flowMode=" + sFlowMode + ", checkSettingsMode=" + sCheckSettingsMode
                + ", autoSetup=" + sAutoSetup + ", account="
                + (sAccount == null ? null : sAccount.mId) + "}";
    }
}
