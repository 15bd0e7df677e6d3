/*
 * Reads accounts from two sources: the email provider's main accounts through the content
 * resolver, and the platform AccountManager's accounts of one fixed type. Each call queries again;
 * nothing is cached.
 */
package com.android.email;

import android.accounts.AccountManager;
import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.google.common.collect.ImmutableList;
import com.elrero.androidcommon.di.LibraryScope;

import java.util.Arrays;
import java.util.List;

@LibraryScope
public class AccountController {
    private final Context mContext;

    public AccountController(Context context) {
        mContext = context;
    }

    public List<Account> getAllEmailProviderAccounts() {
        Account[] accounts = Account.getMainAccounts(mContext.getContentResolver());
        // Arrays.asList gives a fixed-size view, so callers cannot add or remove entries.
        return Arrays.asList(accounts);
    }

    public List<android.accounts.Account> getAllAmAccounts() {
        AccountManager accountManager = AccountManager.get(mContext);
        com.google.common.collect.ImmutableList.Builder<android.accounts.Account> builder = ImmutableList.builder();

        builder.addAll(Arrays.asList(accountManager.getAccountsByType("com.mi.exchange")));
        return builder.build();
    }


}
