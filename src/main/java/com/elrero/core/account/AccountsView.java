/*
 * Shows the loaded accounts minus the current one. setupAccounts copies the full list and builds
 * the adapter, and updateAdapter then rebuilds the filtered list from that copy, so setupAccounts
 * must run before any other updateAdapter call.
 */
package com.elrero.core.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;

import java.util.ArrayList;
import java.util.List;

public class AccountsView extends ListView {

    private List<Account> mAllAccounts = new ArrayList<>();
    private List<Account> mAccountsWithOutSelectedUser = new ArrayList<>();

    private AccountsAdapter mAdapter;

    public AccountsView(Context context) {
        super(context);
    }

    public AccountsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the filtered list object itself, so a later updateAdapter call changes what the
     * caller holds.
     */
    public List<Account> getAccounts() {

        return mAccountsWithOutSelectedUser;
    }

    public void setupAccounts(List<Account> loadedAccounts, Account currentAccount) {

        mAllAccounts.clear();
        mAllAccounts.addAll(loadedAccounts);

        mAdapter = new AccountsAdapter(getContext(), mAllAccounts, -1, true, false);
        setAdapter(mAdapter);
        updateAdapter(currentAccount);
    }

    public void updateAdapter(Account currentAccount) {

        mAccountsWithOutSelectedUser.clear();
        mAccountsWithOutSelectedUser.addAll(mAllAccounts);
        // Removes the first element equal to currentAccount; a null or absent account leaves the
        // full list unchanged.
        mAccountsWithOutSelectedUser.remove(currentAccount);
        mAdapter.updateAccounts(mAccountsWithOutSelectedUser);
    }
}
