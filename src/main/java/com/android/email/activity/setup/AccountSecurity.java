/*
 * onCreate loads the account named by the extra and its policy, then either clears the hold and
 * finishes at once, or shows SecurityNeededDialog. The dialog's OK cancels the security
 * notification and opens the system security settings. Any dismissal finishes the host activity,
 * so in that branch the activity lives as long as the dialog.
 */
package com.android.email.activity.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.email.MiSecurityPolicy;
import com.android.email.NotificationController;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;
import com.android.mi.email.R;

import dagger.android.AndroidInjection;
import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

/**
 * Brings an account on security hold back: when the device meets the account's policy the hold
 * and its notification are cleared, otherwise the user is asked to change the security settings.
 */
public class AccountSecurity extends AppCompatActivity {
    private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";

    @Inject NotificationController mNotificationController;

    public static Intent actionUpdateSecurityIntent(Context context, long accountId) {
        return new Intent(context, AccountSecurity.class).putExtra(EXTRA_ACCOUNT_ID, accountId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // -1 when the extra is missing.
        long accountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1L);
        Account account = Account.restoreAccountWithId(this, accountId);
        // Without an account there is nothing to clear or ask for, so the activity closes with
        // nothing shown.
        if (account == null) {
            finish();
            return;
        }
        // A policy key of 0 or less means no policy; it is then not loaded.
        Policy policy = account.mPolicyKey > 0 ? Policy.restorePolicyWithId(this, account.mPolicyKey) : null;
        // A missing policy counts as met. Example: mPolicyKey 0 gives a null policy, and the hold
        // and notification are cleared.
        if (policy == null
                || MiSecurityPolicy.getInstance(this, mNotificationController).isActive(policy)) {
            MiSecurityPolicy.setAccountHoldFlag(this, account, false);
            mNotificationController.cancelSecurityNeededNotification(accountId);
            finish();
        } else if (savedInstanceState == null) {
            SecurityNeededDialog.newInstance(accountId, account.getDisplayName())
                    .show(getSupportFragmentManager(), "SecurityNeededDialog");
        }
    }

    /** Asks the user to set up the device security the account requires. */
    public static class SecurityNeededDialog extends DialogFragment {
        private static final String ARG_NAME = "name";

        @Inject NotificationController mNotificationController;

        /**
         * Id and name travel in the arguments, which survive recreation, unlike constructor
         * parameters.
         */
        static SecurityNeededDialog newInstance(long accountId, String accountName) {
            SecurityNeededDialog dialog = new SecurityNeededDialog();
            Bundle args = new Bundle();
            args.putLong(EXTRA_ACCOUNT_ID, accountId);
            args.putString(ARG_NAME, accountName);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public void onAttach(@NonNull Context context) {
            // Injection comes before super.onAttach, so mNotificationController is set before the
            // dialog is built.
            AndroidSupportInjection.inject(this);
            super.onAttach(context);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.account_security_dialog_title)
                    .setMessage(getString(R.string.account_security_dialog_content,
                            requireArguments().getString(ARG_NAME)))
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        // The notification is cancelled when the user goes to the settings, before
                        // the hold itself is cleared.
                        mNotificationController.cancelSecurityNeededNotification(
                                requireArguments().getLong(EXTRA_ACCOUNT_ID));
                        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        /**
         * Fires after OK, Cancel or back alike, and closes the host activity in each case;
         * getActivity is checked because the fragment may already be detached.
         */
        @Override
        public void onDismiss(@NonNull android.content.DialogInterface dialog) {
            super.onDismiss(dialog);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
