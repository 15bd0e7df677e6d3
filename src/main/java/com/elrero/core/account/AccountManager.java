/*
 * Resolves the current email account in two scopes: one that counts collaborative accounts and one
 * that does not. It also lists accounts for pickers and for ordering calendar events. Each scope
 * keeps a cached Account that mirrors a last-used id stored in Preferences. The getters reload
 * that cache when the stored id changes and fall back to the default account, while the setters
 * write both the cache and the id. List queries go either through the database repositories or
 * through Account's content-resolver helpers, and the RxJava wrappers defer them until
 * subscription.
 */
package com.elrero.core.account;

import android.content.Context;
import android.content.IntentFilter;
import android.provider.CalendarContract;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MailboxType;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.core.util.AccountHelper;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class AccountManager {

    private DbAccountsRepository mDbAccountsRepository;
    private DbMailboxesRepository mDbMailboxesRepository;
    private Context mContext;
    private Preferences mPreferences;
    private Account mSelectedAccountIncludingCollaborative;
    private Account mSelectedAccountExcludingCollaborative;

    public AccountManager(Context context,
                   DbAccountsRepository dbAccountsRepository,
                   DbMailboxesRepository dbMailboxesRepository,
                   Preferences preferences) {
        mContext = context;
        mPreferences = preferences;
        mDbAccountsRepository = dbAccountsRepository;
        mDbMailboxesRepository = dbMailboxesRepository;
    }

    /**
     * A stored id of -1 means nothing was saved, so the default account is returned and the cache
     * is left alone. Otherwise the cache is reloaded only when it is empty or holds a different
     * id. If the id no longer resolves to an account, the default is returned and the cache stays
     * null.
     */
    public Account getLastUsedAccountOrDefaultIncludingCollaborative() {
        long lastUsedAccountId = mPreferences.getLastUsedAccountIdIncludingCollaborative();
        Account returnValue;
        if (lastUsedAccountId == -1) {
            returnValue = Account.getDefaultAccount(mContext);
        } else {
            if (mSelectedAccountIncludingCollaborative == null || mSelectedAccountIncludingCollaborative.getId() != lastUsedAccountId) {
                mSelectedAccountIncludingCollaborative = Account.restoreAccountWithId(mContext, lastUsedAccountId);
            }
            if (mSelectedAccountIncludingCollaborative != null) {
                returnValue = mSelectedAccountIncludingCollaborative;
            } else {
                returnValue = getDefaultAccount();
            }
        }
        return returnValue;
    }

    /**
     * Keeps every non-collaborative account, plus those collaborative accounts whose Inbox grants
     * create rights. Example: collaborative account 7 is kept only if some Inbox with account key
     * 7 reports canCreate as true.
     */
    public List<Account> getAccountsCanSendEmail() {
        List<Account> accounts = mDbAccountsRepository.getAllValidAccounts();
        // Collects the account keys of collaborative accounts' Inboxes that allow creating items.
        Set<Long> disabledSharedMailboxAccounts = mDbMailboxesRepository
                .getMailboxesForAccountsListBlocking(
                        accounts.stream().filter(Account::isCollaborative).map(c -> c.getId()).collect(Collectors.toList()),
                        MailboxType.Inbox)
                .stream()
                .filter(mailbox -> mailbox.getEffectiveRights().canCreate())
                .map(Mailbox::getAccountKey)
                .collect(Collectors.toSet());

        return accounts.stream()
                .filter(account ->
                        !account.isCollaborative() || disabledSharedMailboxAccounts.contains(account.getId()))
                .collect(Collectors.toList());
    }

    /**
     * Same lookup as the including-collaborative variant, but with its own preference id and its
     * own cache field.
     */
    public Account getLastUsedAccountOrDefaultExcludingCollaborative() {
        long lastUsedAccountId = mPreferences.getLastUsedAccountIdExcludingCollaborative();
        Account returnValue;
        if (lastUsedAccountId == -1) {
            returnValue = Account.getDefaultAccount(mContext);
        } else {
            if (mSelectedAccountExcludingCollaborative == null || mSelectedAccountExcludingCollaborative.getId() != lastUsedAccountId) {
                mSelectedAccountExcludingCollaborative = Account.restoreAccountWithId(mContext, lastUsedAccountId);
            }
            if (mSelectedAccountExcludingCollaborative != null) {
                returnValue = mSelectedAccountExcludingCollaborative;
            } else {
                returnValue = getDefaultAccount();
            }
        }
        return returnValue;
    }

    public Account getDefaultAccount() {
        return Account.getDefaultAccount(mContext);
    }

    /**
     * On first use this fills the cache by persisting the last-used-or-default account, so the
     * stored id is rewritten as a side effect. It still returns null when no account resolves.
     */
    @Deprecated
    public Account getSelectedAccountExcludingCollaborative() {
        if (mSelectedAccountExcludingCollaborative == null) {
            setLastUsedAccountIdExcludingCollaborative(getLastUsedAccountOrDefaultExcludingCollaborative());
        }
        return mSelectedAccountExcludingCollaborative;
    }

    @Deprecated
    public Account getSelectedAccountIncludingCollaborative() {
        if (mSelectedAccountIncludingCollaborative == null) {
            setLastUsedAccountIdIncludingCollaborative(getLastUsedAccountOrDefaultIncludingCollaborative());
        }
        return mSelectedAccountIncludingCollaborative;
    }

    public List<Account> getAllValidAccounts() {
        return Account.getAllValidAccounts(mContext.getContentResolver());
    }

    public List<Account> getAllMainAccounts() {
        return Account.getAllValidMainAccounts(mContext.getContentResolver());
    }

    /**
     * Single.fromCallable defers the account query until subscription; the subscriber chooses the
     * thread.
     */
    public Single<List<Account>> getAccountsSingle() {
        return Single.fromCallable(this::getAllValidAccounts);
    }
    /**
     * Passing true reads all valid accounts; passing false reads only main accounts.
     */
    public Single<List<Account>> getAccountsSingle(boolean includeSharedMailboxes) {
        return Single.fromCallable(includeSharedMailboxes ?
                this::getAllValidAccounts : this::getAllMainAccounts);
    }

    /**
     * Emits the plain account list first, then a second list with each account loaded through
     * AccountHelper.loadWithProperName. flatMapSingle may interleave the inner singles, so the
     * second list's order can differ from the first. An empty account list yields two empty
     * emissions.
     */
    public Observable<List<Account>> getAccountsWithProperName(boolean includeSharedMailboxes) {
       return getAccountsSingle(includeSharedMailboxes)
                .flatMapObservable(accounts -> Observable.fromIterable(accounts)
                    .flatMapSingle(account -> AccountHelper.loadWithProperName(mContext, account))
                    .toList()
                    .toObservable().startWith(accounts));
    }


    public List<Account> getSortedByIndexesAccounts() {
        List<Account> accounts = getAllValidAccounts();

        // Sorts ascending by getIndex(), in place, on the fresh list returned by
        // getAllValidAccounts.
        Collections.sort(accounts, (lhs, rhs) -> lhs.getIndex() - rhs.getIndex());

        return accounts;
    }

    /**
     * Builds an SQL ordering expression that ranks events by owner account, following the account
     * index order. Example: for accounts a@x and b@y it produces "case <owner column> when 'a@x'
     * then 0 when 'b@y' then 1 else 999 end". With no accounts it orders by the owner column
     * alone.
     */
    public String getOrderByForCalendars() {
        final StringBuilder sb = new StringBuilder();
        final List<Account> accounts = getSortedByIndexesAccounts();

        if(accounts.isEmpty())
            return CalendarContract.Events.OWNER_ACCOUNT;

        sb.append(" case ").append(CalendarContract.Events.OWNER_ACCOUNT).append(" ");
        for(int i=0; i<accounts.size(); i++) {
            // Single quotes are doubled to escape them inside SQL string literals. String.valueOf
            // turns a null address into the text "null".
            sb.append(" when '")
                    .append(String.valueOf(accounts.get(i).getEmailAddress()).replace("'", "''"))
                    .append("' then ")
                    .append(i);
        }
        // Owners not in the list get 999 and sort after the listed accounts, provided there are
        // fewer than 999 accounts.
        sb.append(" else ").append(999).append(" ");
        sb.append(" end ");

        return sb.toString();
    }

    /**
     * Writes the cache and the stored id together. A null account stores -1, which the getters
     * read as "use the default account".
     */
    public void setLastUsedAccountIdExcludingCollaborative(Account account) {
        mSelectedAccountExcludingCollaborative = account;
        mPreferences.setLastUsedAccountIdExcludingCollaborative(account == null ? -1L : account.mId);
    }

    public void setLastUsedAccountIdIncludingCollaborative(Account account) {
        mSelectedAccountIncludingCollaborative = account;
        mPreferences.setLastUsedAccountIdIncludingCollaborative(account == null ? -1L : account.mId);
    }

    public long getLastSelectedAccountId() {
        return getLastSelectedAccountId(false);
    }

    /**
     * Takes the first stored id that is set. That is the including-collaborative id (only when not
     * excluded and delegated shared mailboxes are supported), then the excluding id, then the
     * default account's id. At each step -1 means unset.
     */
    public long getLastSelectedAccountId(boolean excludeCollaborative) {
        long accountId = -1L;

        if (!excludeCollaborative && mPreferences.isDelegatedSharedMailboxSupported()) {
            accountId = mPreferences.getLastUsedAccountIdIncludingCollaborative();
        }

        if (accountId == -1L) {
            accountId = mPreferences.getLastUsedAccountIdExcludingCollaborative();
        }

        if (accountId == -1L) {
            accountId = Account.getDefaultAccountId(mContext);
        }

        return accountId;
    }

    /**
     * Yields -1 when no account resolves.
     */
    @Deprecated
    public long getSelectedAccountIdExludingCollaborative() {
        Account selectedAccount = getSelectedAccountExcludingCollaborative();
        return selectedAccount == null ? -1L : selectedAccount.getId();
    }

    @Deprecated
    public long getSelectedAccountIdIncludingCollaborative() {
        Account selectedAccount = getSelectedAccountIncludingCollaborative();
        return selectedAccount == null ? -1L : selectedAccount.getId();
    }

    public static final String ACTION_ACCOUNTS_UPDATED = "ACTION_ACCOUNTS_UPDATED";
    /**
     * Filter that matches only ACTION_ACCOUNTS_UPDATED, for receivers of account-change
     * broadcasts.
     */
    public static final IntentFilter FILTER = new IntentFilter(ACTION_ACCOUNTS_UPDATED);
}
