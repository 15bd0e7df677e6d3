package com.android.email.activity.messageslist;

import com.android.email.MessagesListInfo;
import com.android.emailcommon.provider.Conversation;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.SearchParams;

import java.util.Collection;
import java.util.List;

/**
 * Callback for MessagesListFragment.
 * The host activity should implements this interface.
 */
public interface MessagesListCallback {
    /**
     * Called when mailbox not found.
     */
    void onMailboxNotFound();

    /**
     * Called when resuming MessagesListFragment.
     */
    void onMessageListResume();

    /**
     * Called when message item clicked.
     */
    void openMessage(final MessagesListInfo messageListInfo,
            final EmailContent.MessageDataHolder messageDataHolder,
            final int position,
            final Collection<Long> forcedToLoadIds,
            final List<Long> conversationMessageIds);

    /**
     * Opens the inbox.
     */
    void openInbox();

    /**
     * Opens the new message compose screen.
     */
    void openComposeMessageScreen();

    /**
     * Called when conversation item clicked.
     */
    void openConversation(Conversation conversation);

    /**
     * Called when a new search is submitted.
     * @param accountId accountId to search in.
     * @param mailboxId mailbox to start searching.
     * @param filter   the search filter
     * @param deepSearch do deep search or not.
     * @param searchScope the {@link SearchParams.SearchScope} to search in.
     */
    void submitSearch(final long accountId,
            final long mailboxId,
            final String filter,
            final boolean deepSearch,
            final SearchParams.SearchScope searchScope);
}
