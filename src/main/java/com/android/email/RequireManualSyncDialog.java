package com.android.email;

import android.app.AlertDialog;
import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;

/**
 * Tells the user, once per account, that the account syncs only by hand while roaming.
 */
public class RequireManualSyncDialog extends AlertDialog {

    public RequireManualSyncDialog(Context context, Account account) {
        super(context);
        setMessage(context.getString(R.string.require_manual_sync_message, account.mEmailAddress));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> { });
        AccountPreferences.getPreferences().setHasShownRequireManualSync(account, true);
    }
}
