/*
 * Instances come only from newInstance, since the constructor is private. The no-argument
 * checkSettings gets the account's receive HostAuth from getOrCreateHostAuthRecv and passes it to
 * the overload. The overload runs an EasFolderSync validation for the account and returns its
 * bundle unchanged.
 */
package com.android.email.mail.store;

import android.content.Context;
import android.os.Bundle;

import com.android.email.mail.Store;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.exchange.eas.EasFolderSync;

/** The store of "eas" accounts: checks the server settings of an account being set up. */
public class ExchangeStore extends Store {

    private ExchangeStore(Account account, Context context) {
        mAccount = account;
        mContext = context;
    }

    public static Store newInstance(Account account, Context context) {
        return new ExchangeStore(account, context);
    }

    @Override
    public Bundle checkSettings() {
        return checkSettings(mAccount.getOrCreateHostAuthRecv(mContext));
    }

    @Override
    public Bundle checkSettings(HostAuth hostAuth) {
        return new EasFolderSync(mContext, mAccount, hostAuth).validate();
    }
}
