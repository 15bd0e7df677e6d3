/*
 * Holds one loaded page of message-list rows along with the account, mailbox and flags fixed at
 * load time. wrap replaces the rows, and the chained setters fill in counts afterward. Fields
 * without a setter stay false, zero or null until their mutator is called. getEffectiveRights
 * checks the account first, then the mailbox, then the first row.
 */
package com.android.email.activity.messageslist;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.elrero.ews.base.EffectiveRights;

import java.util.ArrayList;
import java.util.List;

public class MessagesWrapper {
    /**
     * The same list instance is returned by getItems, so a caller that mutates it changes what
     * isEmpty and getEffectiveRights see.
     */
    private final List<EmailContent.MessageDataHolder> mItems = new ArrayList<>();
    private final boolean mIsFound;
    private final Account mAccount;
    private final Mailbox mMailbox;
    private final boolean mIsRefreshable;
    private final boolean mIsCanCreate;
    private boolean mHasMoreMessages;
    /**
     * Neither count is derived from mItems; both stay 0 until their setters run.
     */
    private int mTotalCount;
    private int mResultsCount;
    private Mailbox mSearchedMailbox;

    /**
     * account must be non-null, because getEffectiveRights dereferences it before any other check.
     */
    public MessagesWrapper(final boolean isFound, final Account account, final Mailbox mailbox, final boolean isRefreshable,
            boolean canCreate) {
        mIsFound = isFound;
        mAccount = account;
        mMailbox = mailbox;
        mIsRefreshable = isRefreshable;
        mIsCanCreate = canCreate;
    }

    public boolean isFound() {
        return mIsFound;
    }

    public Account getAccount() {
        return mAccount;
    }

    public boolean canCreate() { return mIsCanCreate; }

    public Mailbox getMailbox() {
        return mMailbox;
    }

    public boolean isRefreshable() {
        return mIsRefreshable;
    }

    public boolean hasMoreMessages() {
        return mHasMoreMessages;
    }

    public void setHasMoreMessages(final boolean hasMoreMessages) {
        mHasMoreMessages = hasMoreMessages;
    }

    /**
     * @return {@link EffectiveRights} of a type 3 mailbox or of the first item in the {@link #getItems()} collection,
     * otherwise {@link EffectiveRights#none()}.
     */
    public EffectiveRights getEffectiveRights() {
        // This check comes first, so a non-collaborative account yields none() even when its
        // mailbox or rows carry rights.
        if (!mAccount.isCollaborative()) {
            return EffectiveRights.none();
        }

        // mailboxes of type 3 provide their own effective rights
        if (mMailbox != null && mMailbox.isType(3)) {
            return mMailbox.getEffectiveRights();
        }

        // Only the first row is consulted; with no rows the method falls through to none().
        if (!mItems.isEmpty()) {
            return mItems.get(0).effectiveRights();
        }

        return EffectiveRights.none();
    }

    public List<EmailContent.MessageDataHolder> getItems() {
        return mItems;
    }

    @SuppressWarnings("UnusedReturnValue")
    public MessagesWrapper wrap(final List<EmailContent.MessageDataHolder> items) {
        // Clearing first makes each call replace the rows rather than append; passing getItems()
        // itself would clear it before copying and leave it empty.
        mItems.clear();
        mItems.addAll(items);
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public MessagesWrapper setTotalCount(final int totalCount) {
        mTotalCount = totalCount;
        return this;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public Mailbox getSearchedMailbox() {
        return mSearchedMailbox;
    }

    public void setSearchedMailbox(final Mailbox mailbox) {
        mSearchedMailbox = mailbox;
    }

    public int getResultsCount() {
        return mResultsCount;
    }

    @SuppressWarnings("UnusedReturnValue")
    public MessagesWrapper setResultsCount(final int resultsCount) {
        mResultsCount = resultsCount;
        return this;
    }

    public boolean isEmpty() {
        return getItems().isEmpty();
    }
}
