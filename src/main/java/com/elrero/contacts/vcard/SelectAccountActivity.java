/*
 * Resolves the target account for a contacts import, returning its email address under
 * EXTRA_ACCOUNT with RESULT_OK. With zero or one main account it finishes inside onCreate without
 * showing anything. With more it lists the addresses in a dialog whose item index maps straight
 * back into the same accounts list.
 */
package com.elrero.contacts.vcard;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.emailcommon.provider.Account;
import com.elrero.contacts.R;
import com.elrero.core.account.AccountManager;

import java.util.List;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Picks the account new contacts go to; with one account it answers at once. The result holds
 * the account's email address in EXTRA_ACCOUNT.
 */
public class SelectAccountActivity extends AppCompatActivity {
    public static final String EXTRA_ACCOUNT = "account";

    @Inject AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        List<Account> accounts = mAccountManager.getAllMainAccounts();
        // Zero accounts finish without setResult, so the caller sees the default RESULT_CANCELED
        // with no data.
        if (accounts.size() <= 1) {
            finishWith(accounts.isEmpty() ? null : accounts.get(0));
            return;
        }
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) names[i] = accounts.get(i).getEmailAddress();
        // Item i of names is accounts.get(i), which is why which indexes the list directly.
        // Cancelling the dialog finishes with no result, like the zero-account case.
        new AlertDialog.Builder(this)
                .setTitle(R.string.contacts_select_account)
                .setItems(names, (dialog, which) -> finishWith(accounts.get(which)))
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    private void finishWith(Account account) {
        if (account != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account.getEmailAddress()));
        }
        finish();
    }
}
