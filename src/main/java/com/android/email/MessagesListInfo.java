/*
 * Holds what one message list shows: an account, a mailbox, and either a conversation id or the
 * parameters of a search, with both of these null for a plain mailbox list. Instances come only
 * from the static factories, and forIntent turns an EmailActivity intent into one. The predicates
 * such as isSearch and isMessagesList are worked out from which of the optional fields are null.
 * Parcelling writes the five fields in a fixed order, and CREATOR reads them back in that same
 * order.
 */
package com.android.email;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.email.activity.EmailActivity;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;

/**
 * What a message list shows: a mailbox (negative ids are combined views), one conversation in a
 * mailbox, or the results of a search in a mailbox.
 */
public class MessagesListInfo implements Parcelable {


    /**
     * Public, and also returned by getAccountId; forIntent never builds an instance with -1 here,
     * because it returns null for that case instead.
     */
    public final long mAccountId;
    private final long mMailboxId;
    /**
     * Non-null only for instances from forConversation; isMessagesList depends on it staying null
     * for every other kind.
     */
    private final String mConversationId;
    /**
     * Non-null only for search lists, so isSearch and the server/local split are decided by this
     * field alone.
     */
    private final SearchParams mSearchParams;
    /** The mailbox a search looks in; the results of a server search go to mMailboxId. */
    private final long mSearchedMailbox;

    /**
     * Private so the factories decide the field combinations: non-search factories always pass -1
     * as the searched mailbox.
     */
    private MessagesListInfo(long accountId, long mailboxId, String conversationId,
            SearchParams searchParams, long searchedMailbox) {
        mAccountId = accountId;
        mMailboxId = mailboxId;
        mConversationId = conversationId;
        mSearchParams = searchParams;
        mSearchedMailbox = searchedMailbox;
    }

    public static MessagesListInfo forMailbox(long accountId, long mailboxId) {
        return new MessagesListInfo(accountId, mailboxId, null, null, -1);
    }

    public static MessagesListInfo forConversation(long accountId, String conversationId,
            long mailboxId) {
        return new MessagesListInfo(accountId, mailboxId, conversationId, null, -1);
    }

    /**
     * The list an intent of EmailActivity asks for: a search, a mailbox, or the inbox of its
     * account (else of defaultAccountId). Null when no account is known.
     */
    public static MessagesListInfo forIntent(Context context, Intent intent, long defaultAccountId) {
        // The default account is used only when the intent carries no account extra at all.
        long accountId = intent.getLongExtra(EmailActivity.EXTRA_ACCOUNT_ID, defaultAccountId);
        // Neither the intent nor the caller named an account, so there is no list to show and the
        // caller gets null.
        if (accountId == -1) return null;
        long mailboxId = intent.getLongExtra(EmailActivity.EXTRA_MAILBOX_ID, -1);
        // In this branch mailboxId is the mailbox being searched, and it stays -1 when the intent
        // names none.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            boolean serverSearch = intent.getBooleanExtra(EmailActivity.EXTRA_IS_SERVER_SEARCH, false);
            SearchParams params = new SearchParams(mailboxId,
                    intent.getStringExtra(EmailActivity.EXTRA_QUERY_STRING), serverSearch,
                    (SearchParams.SearchScope) intent.getSerializableExtra(EmailActivity.EXTRA_SEARCH_SCOPE));
            // A server search lists its results in the account's search mailbox from the
            // Controller, while a local search lists the searched mailbox itself; e.g. server
            // search of mailbox 7 lists the search mailbox and keeps 7 as searchedMailbox.
            long listMailbox = serverSearch
                    ? Controller.getInstance().searchMailboxId(accountId) : mailboxId;
            return new MessagesListInfo(accountId, listMailbox, null, params, mailboxId);
        }
        // A non-search intent without a mailbox extra opens the account's inbox; whatever
        // findMailboxOfType returns is used as the mailbox id.
        if (mailboxId == -1) mailboxId = Mailbox.findMailboxOfType(context, accountId, Mailbox.TYPE_INBOX);
        return forMailbox(accountId, mailboxId);
    }

    public long getAccountId() {
        return mAccountId;
    }

    public long getMailboxId() {
        return mMailboxId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public SearchParams getSearchParams() {
        return mSearchParams;
    }

    public long getSearchedMailbox() {
        return mSearchedMailbox;
    }

    public boolean isSearch() {
        return mSearchParams != null;
    }

    public boolean isServerSearch() {
        return isSearch() && mSearchParams.isServerSearch();
    }

    public boolean isLocalSearch() {
        return isSearch() && !mSearchParams.isServerSearch();
    }

    /** A combined view (unread, flagged, VIP ...) rather than one real mailbox. */
    public boolean isSmartFolder() {
        return mMailboxId < 0;
    }

    public boolean isMessagesList() {
        // True for a plain mailbox view, including a smart folder; false for search results or a
        // single conversation.
        return !isSearch() && mConversationId == null;
    }

    @Override
    public String toString() {
        // Only whether a conversation is set is printed, not its id.
        return "MessagesListInfo[account=" + mAccountId + " mailbox=" + mMailboxId
                + " conversation=" + (mConversationId != null) + " search=" + isSearch() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel; changing one without
        // the other shifts every later field.
        dest.writeLong(mAccountId);
        dest.writeLong(mMailboxId);
        dest.writeString(mConversationId);
        // A null SearchParams is written as a null parcelable and reads back as null, so isSearch
        // survives the round trip.
        dest.writeParcelable(mSearchParams, flags);
        dest.writeLong(mSearchedMailbox);
    }

    public static final Creator<MessagesListInfo> CREATOR = new Creator<MessagesListInfo>() {
        @Override
        public MessagesListInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads run in the same order as the
            // writes in writeToParcel.
            return new MessagesListInfo(in.readLong(), in.readLong(), in.readString(),
                    in.readParcelable(SearchParams.class.getClassLoader()), in.readLong());
        }

        @Override
        public MessagesListInfo[] newArray(int size) {
            return new MessagesListInfo[size];
        }
    };
}
