/*
 * Loads one page at a time of messages, or of conversations built from messages, for an account's
 * mailbox, smart folder or search, and hands the list to the UI through the loader framework.
 * loadInBackground restores the account and mailboxes, builds a MessagesWrapper of UI flags in
 * preloadExtras, and may wipe expired RMS content or start a server search. It then runs a VIP id
 * query, an optional per-conversation count query and the main list query. deliverResult merges
 * each page into the cached mItems, appending when loadNextPage set mIsLoadMore and replacing
 * otherwise. Content changes on the open cursor pass through a 250 ms sampled processor and reach
 * onContentChanged on the main thread.
 */
package com.android.email.activity.messageslist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;
import androidx.loader.content.AsyncTaskLoader;

import com.android.email.AccountPreferences;
import com.android.email.Controller;
import com.android.email.MessagesListInfo;
import com.android.email.Preferences;
import com.android.email.RefreshManager;
import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Conversation;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.Body;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.SelectionBuilder;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.service.SearchParams;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * An AsyncTaskLoader whose result is a MessagesWrapper; the list cached in mItems grows by one
 * page per loadNextPage call and is rebuilt on other reloads.
 */
public class MessagesItemsLoader extends AsyncTaskLoader<MessagesWrapper> {
    /**
     * Number of rows read per load; calculateLimit rounds the cached list size up to a multiple of
     * this on a refresh.
     */
    public static final int PAGE_SIZE = 30;
    public static final int DEFAULT_CONVERSATION_SIZE = 1;
    /**
     * Sampling window, in milliseconds, that coalesces bursts of content-change notifications into
     * at most one reload per window.
     */
    private static final long REFRESH_TIMEOUT = 250;
    private static final String SORT_ORDER = "timeStamp DESC";

    private final Logger L = Logger.create(MessagesItemsLoader.class);

    private final ForceLoadContentObserver mObserver;
    private final Preferences mPreferences;
    private final AccountPreferences mAccountPreferences;
    private final DbContactsRepository mDbContactsRepository;
    protected MessagesListInfo mListInfo;
    /**
     * The results of a previous query; we watch the content URI(s) for
     * changes. This is null if we haven't done a query yet, or if the previous
     * results have been abandoned. Release this cursor in {@link #onReset} if
     * you override the method.
     */
    private Cursor mCursor;

    /**
     * This is where we cache the complete list of items provided to
     * {@link #deliverResult(MessagesWrapper)}. It is what is re-delivered if the
     * loader is restarted without {@link #loadInBackground()} being called
     * (eg. when the screen rotates), or when {@link #onStartLoading()} is
     * called.
     */
    private List<EmailContent.MessageDataHolder> mItems;

    protected long mAccountId;

    private Account mAccount;

    private final long mMailboxId;

    private Mailbox mMailbox;

    private final SelectionBuilder mSelectionBuilder;

    private final SelectionBuilder mVipSelectionBuilder;

    /**
     * Set around the RMS body and snippet wipe so that sendContentChangedEvent drops the
     * notifications that wipe produces.
     */
    private boolean mOwnUpdate;

    /**
     * Row count of the first main query that found rows, or 0 until then; deliverResult compares
     * page sizes against it to decide whether more pages exist.
     */
    private int mRealPageSize = 0;

    /**
     * Ids of rows read in a smart folder or search, passed to the selection builder as ids to keep
     * loading; cleared when the list switches between message and conversation mode.
     */
    private final Set<Long> mUpdatedMessageInSmartFolder = new HashSet<>();

    /**
     * Receives one item per content change; the subscription made in the constructor samples it
     * and triggers the reload.
     */
    private final PublishProcessor<Boolean> mRefreshProcessor = PublishProcessor.create();

    private final Disposable mRefreshDisposable;

    private Mailbox mDraftMailbox;
    private Mailbox mDelegatedDraftMailbox;
    /**
     * Result of the server search, or -1 before one ran; a negative value marks the first search
     * load and any other value lets a load-more page run searchMore.
     */
    private int mTotalCount = -1;
    private Mailbox mSearchedMailbox = null;
    private final Handler mRefreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Result count of the last search load, passed to searchMore as the starting point of the next
     * server page.
     */
    private int mResultsCount = 0;
    /**
     * VIP addresses fed to both selection builders; replaced only when the repository returns a
     * different set.
     */
    private Set<String> mPreparedVipEmails = new HashSet<>();

    protected boolean mIsLoadMore = false;

    /**
     * Ids of messages matched by the VIP selection in the latest load, used to set the VIP flag on
     * each item.
     */
    private Set<Long> mVipMessagesIds = new HashSet<>();

    private CancellationSignal mCancellationSignal;

    /**
     * Mode used in the previous load, so a change between message list and conversation list can
     * be detected.
     */
    private boolean mLastIsMessageListMode = false;

    public MessagesItemsLoader(
            final Context context,
            final MessagesListInfo listInfo,
            final Preferences preferences,
            final AccountPreferences accountPreferences,
            final DbContactsRepository dbContactsRepository) {
        super(context);
        mAccountPreferences = accountPreferences;
        mDbContactsRepository = dbContactsRepository;
        mPreferences = preferences;
        mListInfo = listInfo;
        mObserver = new ForceLoadContentObserver();
        mAccountId = listInfo.mAccountId;
        mMailboxId = getMailboxId();
        mSelectionBuilder = new SelectionBuilder(getContext(), mAccountId);
        mVipSelectionBuilder = new SelectionBuilder(getContext(), mAccountId);
        // sample emits only the latest change seen in each 250 ms window, and the reload is posted
        // to the main looper; errors are logged and end the subscription.
        mRefreshDisposable = mRefreshProcessor.sample(REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribe(changed -> mRefreshHandler.post(this::onContentChanged), L::e);
    }

    /**
     * Picks the mailbox id the queries filter on: the list's own mailbox for normal lists and
     * server searches, the pseudo id -10 for a local search over all synced mail, and otherwise
     * the searched mailbox.
     */
    protected long getMailboxId() {
        if (mListInfo.isSearch()) {
            if (mListInfo.getSearchParams().isServerSearch()) {
                return mListInfo.getMailboxId();
            }

            if (mListInfo.getSearchParams().getSearchScope() == SearchParams.SearchScope.ALL_SYNCED_MAILS) {
                // Pseudo mailbox id covering all synced mails
                return -10L;
            }
            return mListInfo.getSearchedMailbox();
        } else {
            return mListInfo.getMailboxId();
        }
    }

    /**
     * True when rows are shown as single messages rather than grouped into conversations; search
     * results and the mailboxes of types 3, 4 and 9 are always shown as messages.
     */
    private boolean isMessagesList() {
        return mListInfo.isMessagesList() || mListInfo.isSearch() || isDraftOrOutboxMailbox();
    }

    /**
     * Only valid once loadInBackground has restored mMailbox; before that it returns false.
     */
    private boolean isDraftOrOutboxMailbox() {
        return mMailbox != null && (mMailbox.isType(3)
                || mMailbox.isType(4) || mMailbox.isType(9));
    }

    /**
     * Also true while no type 3 mailbox is known, so deleted rows are then removed from the
     * selection as well.
     */
    private boolean isDraftMailbox() {
        return mDraftMailbox == null || mMailboxId == mDraftMailbox.getId();
    }

    /**
     * Matches against both the account's own type 3 mailbox and the type 9 one; a mailbox that was
     * not found never matches.
     */
    private boolean isMailboxDraft(long mailboxId) {
        return (mDraftMailbox != null && mailboxId == mDraftMailbox.getId())
            || (mDelegatedDraftMailbox != null && mailboxId == mDelegatedDraftMailbox.getId());
    }

    /**
     * Fills the shared builder with every filter and returns the WHERE clause; getArguments must
     * be called after this so the arguments match the last built selection. With
     * rulesForSmartFolder the pseudo id -10 replaces the mailbox id, which the conversation count
     * query uses.
     */
    private String getSelection(boolean rulesForSmartFolder, boolean isCountMessagesForConversations) {
        long rulesMailboxId = rulesForSmartFolder ? -10L : mMailboxId;
        return mSelectionBuilder.setRemoveDeleted(isDraftMailbox())
                .setConversationId(mListInfo.getConversationId())
                .setMailboxId(rulesMailboxId)
                .setIsCountMessagesForConversations(isCountMessagesForConversations)
                .setForcedToLoadIds(mUpdatedMessageInSmartFolder)
                .setIsOnlyMessages(isMessagesList())
                .setSearch(mListInfo.isSearch())
                .setSearchQuery(mListInfo.isSearch() ? mListInfo.getSearchParams().getFilter() : null)
                .setServerSearch(mListInfo.isSearch() && mListInfo.getSearchParams().isServerSearch())
                .setupPreparedVipEmails(mPreparedVipEmails)
                .buildSelection();
    }

    /**
     * Uses a separate builder so that its arguments do not overwrite those of the main selection.
     */
    protected String getVipSelection() {
        // Pseudo mailbox id covering all VIP messages
        return mVipSelectionBuilder.setMailboxId(-7L)
                .setSearchQuery(mListInfo.isSearch() ? mListInfo.getSearchParams().getFilter() : null)
                .setServerSearch(mListInfo.isSearch() && mListInfo.getSearchParams().isServerSearch())
                .setupPreparedVipEmails(mPreparedVipEmails)
                .setIsOnlyMessages(true)
                .buildSelection();
    }

    /**
     * Returns the arguments for the selection last built by getSelection.
     */
    protected String[] getArguments() {
        return mSelectionBuilder.buildArguments();
    }

    protected String[] getVipArguments() {
        return mVipSelectionBuilder.buildArguments();
    }

    @Override
    public MessagesWrapper loadInBackground() {
        // The account and mailboxes are restored once and reused on later loads; mMailbox is
        // restored only for positive ids, so pseudo ids leave it null.
        if (mAccount == null) {
            mAccount = Account.restoreAccountWithId(getContext(), mAccountId);
        }
        if (mMailboxId > 0 && mMailbox == null) {
            mMailbox = Mailbox.restoreMailboxWithId(getContext(), mMailboxId);
        }
        if (mDraftMailbox == null) {
            mDraftMailbox = Mailbox.restoreMailboxOfType(getContext(), mAccountId, 3);
        }
        if (mDelegatedDraftMailbox == null) {
            mDelegatedDraftMailbox = Mailbox.restoreMailboxOfType(getContext(), mAccountId, 9);
        }

        // Built before any query so that the early return below still gives the UI the account and
        // mailbox flags, with no items.
        MessagesWrapper wrapper = preloadExtras(mAccount);
        // With no type 3 mailbox, only collaborative accounts go on to query messages.
        if (mDraftMailbox == null && (mAccount == null || !mAccount.isCollaborative())) {
            return wrapper;
        }
        ContentResolver contentResolver;
        ContentValues values = new ContentValues();
        values.put("htmlContent", "");
        values.put("textContent", "");
        values.put("htmlReply", "");
        values.put("textReply", "");
        // Clears body content and then snippets of messages whose RMS license expiry date is
        // before the current local time; snippets are cleared only if some body row changed.
        if (mPreferences.isRMSEnable()) {
            // Wipe content of messages whose RMS license has expired
            mOwnUpdate = true;
            contentResolver = getContext().getContentResolver();
            if (contentResolver.update(
                        Body.CONTENT_URI,
                        values,
                        "LENGTH( htmlContent) > 0 and messageKey in ( select message_id from RMSLicense"
                            + " where strftime('%s', contentExpiryDate) < strftime('%s', datetime('now', 'localtime')) )",
                        null) > 0) {
                values.clear();
                values.put("snippet", "");
                contentResolver.update(
                        Message.CONTENT_URI,
                        values,
                        "LENGTH( snippet) > 0 and _id in ( select message_id from RMSLicense"
                            + " where strftime('%s', contentExpiryDate) < strftime('%s', datetime('now', 'localtime')) )",
                        null);
            }
            mOwnUpdate = false;
        }

        // The first search load restores the searched mailbox and, for a server search, records
        // the server's total count; a later load-more asks the server for the next results, with
        // the refresh manager's start and end notifications posted to the main thread.
        if (mListInfo.isSearch()) {
            final Controller controller = Controller.getInstance();
            if (mTotalCount < 0) {
                if (mSearchedMailbox == null && !mListInfo.getSearchParams().isSmartFolder()) {
                    mSearchedMailbox = Mailbox.restoreMailboxWithId(getContext(), mListInfo.getSearchedMailbox());
                }
                if (mListInfo.getSearchParams().isServerSearch()) {
                    mTotalCount = controller.searchMessages(mListInfo.mAccountId, mListInfo.getSearchParams());
                }
            } else if (mIsLoadMore) {
                RefreshManager refreshManager = Holder.get(EmailComponent.class).refreshManager();
                mRefreshHandler.post(() -> refreshManager.onStartSearchMoreMessages(mListInfo.mAccountId, mListInfo.getMailboxId()));
                controller.searchMore(mListInfo.mAccountId, mResultsCount);
                mRefreshHandler.post(() -> refreshManager.onEndSearchMoreMessages(mListInfo.mAccountId, mListInfo.getMailboxId(), false));
            }
        }

        // Checking for cancellation and creating the signal under the same lock as
        // cancelLoadInBackground keeps a cancel from falling between them; a canceled load throws
        // before any query.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            mCancellationSignal = new CancellationSignal();
        }
        List<EmailContent.MessageDataHolder> items;
        int count = 0;
        int loaded = 0;
        boolean isEasAccount = mAccountPreferences.isProtocolEas16(mAccountId);
        // Both values are taken before the queries, from the cached list size and the load-more
        // flag.
        final int limit = calculateLimit();
        final int offset = calculateOffset();
        try {
            // The previous cursor is unregistered before it is replaced, so changes to it no
            // longer trigger reloads.
            if (mCursor != null) {
                // Ensure the old cursor is no longer observed.
                mCursor.unregisterContentObserver(mObserver);
                // A favorite action can remove the message and it needed to
                // close cursor if it isn't already closed
                if (!mCursor.isClosed()) {
                    mCursor.close();
                }
            }

            List<String> vipEmails = mDbContactsRepository.getPreparedVipEmails(mAccountId);
            // Replaces the address set only when size or content differ; unchanged addresses keep
            // the same set for both builders.
            if (mPreparedVipEmails.size() != vipEmails.size() || !mPreparedVipEmails.containsAll(vipEmails)) {
                mPreparedVipEmails.clear();
                mPreparedVipEmails.addAll(vipEmails);
            }

            // Rebuilt on every load from the VIP query, which always returns message ids since the
            // VIP builder sets only-messages.
            mVipMessagesIds.clear();
            try (Cursor vipCursor = ContentResolverCompat.query(
                    getContext().getContentResolver(),
                    mListInfo.isLocalSearch() ? Message.CONTENT_SEARCH_URI : Message.CONTENT_URI,
                    mListInfo.isLocalSearch() ? new String[]{"Message._id", "htmlContent"} : new String[]{"_id"},
                    getVipSelection(),
                    getVipArguments(),
                    null, mCancellationSignal)) {
                if (vipCursor != null) {
                    if (vipCursor.moveToFirst()) {
                        do {
                            mVipMessagesIds.add(vipCursor.getLong(0));
                        } while (vipCursor.moveToNext());
                    }
                }
            }

            // On a switch between message and conversation mode the forced ids from the old mode
            // are dropped.
            boolean isMessagesListState = isMessagesList();
            if (isMessagesListState != mLastIsMessageListMode) {
                mUpdatedMessageInSmartFolder.clear();
                mLastIsMessageListMode = isMessagesListState;
            }

            // On a refresh, cached items whose VIP flag no longer matches mVipMessagesIds are
            // rebuilt with the new flag and, in a search, the draft flag; conversations are
            // rebuilt from their last message with the same message count. The stream runs
            // synchronously on this thread.
            if (mItems != null && !mIsLoadMore) {
                boolean finalIsMessageListState = isMessagesListState;
                Observable.fromIterable(mItems)
                        .map(it -> {
                            boolean isVip = mVipMessagesIds.contains(it.getMessageId());
                            if (it.isFromVipContact() != isVip) {
                                final Message msg = EmailContent.Message.fromMessage(finalIsMessageListState
                                        ? (Message) it : ((Conversation) it).getLastMessage());
                                msg.setFromVipContact(isVip);
                                if (mListInfo.isSearch() && !isEasAccount && mDraftMailbox != null) {
                                    msg.setIsDraft(
                                            ((finalIsMessageListState ? (Message) it : ((Conversation) it).getLastMessage())
                                                    .getMailboxId() == mDraftMailbox.getId()));
                                }
                                return finalIsMessageListState ? msg : new Conversation(msg, ((Conversation) it).getMessagesCount());
                            }
                            return it;
                        })
                        .toList()
                        .toCompletable()
                        .blockingAwait();
            }

            // In conversation mode, counts messages per conversation and mailbox so each
            // conversation row can show its size; the smart folder case uses the pseudo id -10 for
            // the rules.
            Map<String, Integer> resultMap = new HashMap<>();
            if (!isMessagesList()) {
                try (Cursor multipleMessagesCursor = ContentResolverCompat.query(
                        getContext().getContentResolver(),
                        mListInfo.isLocalSearch() ? Message.CONTENT_SEARCH_URI : Message.CONTENT_URI,
                        Conversation.INBOX_CONVERSATION_MESSAGE_COUNTER_PROJECTION,
                        getSelection(mListInfo.isSmartFolder(), true),
                        null,
                        SORT_ORDER,
                        mCancellationSignal)) {
                    if (multipleMessagesCursor != null) {
                        if (multipleMessagesCursor.moveToFirst()) {
                            int conversationIndex = multipleMessagesCursor.getColumnIndex("conversationId");
                            int mailboxIndexIndex = multipleMessagesCursor.getColumnIndex("mailboxKey");
                            int countMessageIndex = multipleMessagesCursor.getColumnIndex("countOfMessages");
                            do {
                                String key = multipleMessagesCursor.getString(conversationIndex) + multipleMessagesCursor.getLong(mailboxIndexIndex);
                                resultMap.put(key, multipleMessagesCursor.getInt(countMessageIndex));
                            } while (multipleMessagesCursor.moveToNext());
                        }
                    }
                }
            }
            // The main query; its projection depends on local search and on message or
            // conversation mode, and the builder is reset here so getArguments matches this
            // selection.
            mCursor = ContentResolverCompat.query(
                    getContext().getContentResolver(),
                    mListInfo.isLocalSearch() ? Message.CONTENT_SEARCH_URI : Message.CONTENT_URI,
                    mListInfo.isLocalSearch() ? Message.LOCAL_SEARCH_PROJECTION
                            : isMessagesList()
                            ? Message.LIST_PROJECTION : Conversation.LIST_PROJECTION,
                    getSelection(false, false),
                    getArguments(),
                    SORT_ORDER,
                    mCancellationSignal);
            items = new ArrayList<>();

            if (mCursor != null) {
                count = mCursor.getCount();
                // Moves to the first row after the items already shown; when offset equals the row
                // count the move fails and the page is empty.
                if (mCursor.getCount() >= offset && mCursor.moveToPosition(offset)) {
                    boolean isSmartOrSearchFolder = mListInfo.isSmartFolder()
                            || (mListInfo.isLocalSearch() && mListInfo.getSearchParams().isSmartFolder());
                    // Reads at most limit rows: loaded is incremented after each successful move,
                    // so with limit 30 the 30th row makes loaded 30 and the loop stops.
                    do {
                        EmailContent.Message message;
                        if (mListInfo.isLocalSearch()) {
                            message = Message.fromLocalSearchCursor(mCursor);
                        } else {
                            message = Message.fromListCursor(mCursor);
                        }
                        message.setFromVipContact(mVipMessagesIds.contains(message.getMessageId()));
                        // In searches outside EAS 16 accounts, rows from either draft mailbox are
                        // marked as drafts.
                        if (mListInfo.isSearch() && !isEasAccount && mDraftMailbox != null) {
                            message.setIsDraft(isMailboxDraft(message.getMailboxId()));
                        }
                        // Remembering these ids makes later selections keep loading them even if
                        // they stop matching the smart folder or search rules.
                        if (isSmartOrSearchFolder) {
                            mUpdatedMessageInSmartFolder.add(message.getMessageId());
                        }
                        if (isMessagesListState) {
                            items.add(message);
                        } else {
                            // A conversation missing from the count map, for example when the
                            // count query returned nothing, gets DEFAULT_CONVERSATION_SIZE.
                            String key = message.getConversationId() + message.getMailboxId();
                            items.add(new Conversation(message, resultMap.getOrDefault(key, DEFAULT_CONVERSATION_SIZE)));
                        }
                    } while (mCursor != null && !mCursor.isClosed() && mCursor.moveToNext()
                            && ++loaded < limit);
                }
                // Set from the first non-empty query only; count is the cursor's full row count,
                // not the number of rows read.
                if (mRealPageSize == 0) {
                    mRealPageSize = count;
                }
                // Ensure the cursor observes/unobserves when appropriate
                mCursor.registerContentObserver(mObserver);
            }
        } finally {
            // Cleared in finally so a late cancel does nothing once the queries are done or
            // failed.
            synchronized (this) {
                mCancellationSignal = null;
            }
        }

        // The result count is the cursor's full row count, or 0 when the query returned no cursor.
        wrapper.wrap(items).setResultsCount(count);
        if (mListInfo.isSearch()) {
            wrapper.setSearchedMailbox(mSearchedMailbox);
            // Stored so the next load-more passes it to searchMore as the number of results
            // already held.
            mResultsCount = wrapper.getResultsCount();
            wrapper.setTotalCount(mTotalCount);
        }

        return wrapper;
    }

    /**
     * Adds an id that later selections keep loading, whatever the smart folder rules say.
     */
    public void addMessageIdForceToLoad(Long messageId) {
        mUpdatedMessageInSmartFolder.add(messageId);
    }

    /**
     * For a load-more the next page starts after the cached items, so with 45 cached items reading
     * starts at row 45; other loads start at 0.
     */
    protected int calculateOffset() {
        return mIsLoadMore && mItems != null ? mItems.size() : 0;
    }

    /**
     * On a refresh with more than one page cached, the limit is rounded up so all shown items come
     * back: 45 cached items give 30 * (45 / 30 + 1) = 60, and 60 give 90, while 30 or fewer keep
     * 30.
     */
    protected int calculateLimit() {
        int limit = PAGE_SIZE;
        if (!mIsLoadMore && mItems != null) {
            if (mItems.size() > PAGE_SIZE) {
                limit = PAGE_SIZE * (mItems.size() / PAGE_SIZE + 1);
            }
        }
        return limit;
    }

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(final MessagesWrapper items) {
        // Results that arrive after a reset are dropped without touching the cache.
        if (isReset()) {
            // An async query came in while the loader is stopped. We don't
            // need the result.
            return;
        }
        if (items == null) {
            return;
        }
        // We cache the items, so a later page can be appended to them
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        // A refresh replaces the cache; only a load-more keeps the existing items so the new page
        // is appended.
        if (!mIsLoadMore) {
            mItems.clear();
        }
        // More pages exist only when the page size is a multiple of mRealPageSize, or
        // mRealPageSize is still 0, and the new and cached items together are fewer than the total
        // count; with mRealPageSize 30, a page of 30 and a total of 100 on a fresh load, 30 < 100
        // gives true.
        items.setHasMoreMessages((mRealPageSize == 0 ||
                items.getItems().size() % mRealPageSize == 0) &&
                items.getItems().size() + mItems.size() < items.getTotalCount());

        mItems.addAll(items.getItems());
        // Clearing the flag here makes the next change-triggered reload a full refresh again.
        mIsLoadMore = false;
        // The client always receives the whole cached list, not just the new page.
        items.wrap(mItems);

        if (isStarted()) {
            super.deliverResult(items);
        }
    }

    /**
     * Marks the next load as an append and triggers it through onContentChanged, which forces a
     * load when the loader is started.
     */
    public void loadNextPage() {
        mIsLoadMore = true;
        onContentChanged();
    }

    /**
     * Besides the framework's cancel, it cancels the running query through the signal created in
     * loadInBackground.
     */
    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();

        synchronized (this) {
            if (mCancellationSignal != null) {
                mCancellationSignal.cancel();
            }
        }
    }

    /**
     * Starts an asynchronous load of the messages list data. When the result is ready the
     * callbacks will be called on the UI thread. If a previous load has been completed and is
     * still valid the result may be passed to the callbacks immediately. Must be called from
     * the UI thread.
     */
    @Override
    protected void onStartLoading() {
        // A content change seen while stopped, or no cached data yet, leads to a new load;
        // otherwise nothing is reloaded here.
        final boolean takeContentChanged = takeContentChanged();
        L.d("onStartLoading " + takeContentChanged + " " + (mItems == null));
        if (takeContentChanged || mItems == null) {
            forceLoad();
        }
    }

    /**
     * Stops the current load. Must be called from the UI thread.
     */
    @Override
    protected void onStopLoading() {
        // Cancels any running load; the cached items and cursor are kept.
        cancelLoad();
    }

    /**
     * Called if the task was canceled before it was completed. Gives the class a
     * chance to properly dispose of the result.
     */
    @Override
    public void onCanceled(MessagesWrapper items) {
        // A canceled search load-more still reports its end to the refresh manager, with the
        // canceled flag set to true.
        if (mListInfo.isSearch() && mIsLoadMore) {
            mRefreshHandler.post(() -> Holder.get(EmailComponent.class).refreshManager().onEndSearchMoreMessages(mListInfo.mAccountId, mListInfo.getMailboxId(), true));
        }
    }

    @Override
    protected void onAbandon() {
        L.d("onAbandon");
        super.onAbandon();

        // Unregistering can throw IllegalStateException if the observer is not registered; it is
        // logged so the cursor is still closed and released.
        if (mCursor != null && !mCursor.isClosed()) {
            try {
                mCursor.unregisterContentObserver(mObserver);
            } catch (IllegalStateException e) {
                L.e(e);
            }
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Must be called from the UI thread
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
        // Ends the sampled refresh subscription, so change events after a reset no longer reach
        // onContentChanged.
        mRefreshDisposable.dispose();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    /**
     * Pre-loads some additional information needed by the UI. All loads here are local with a tiny
     * amount of data, so they should be negligible in cost.
     */
    private MessagesWrapper preloadExtras(Account account) {
        // Works out, for the current mailbox id, the mailbox shown, whether it can be refreshed,
        // whether the account is synced and whether the user may create messages there.
        Mailbox mailbox;
        final boolean isRefreshable;
        final boolean isAccountSynced;
        final boolean isCreateRight;

        // Non-negative ids load the mailbox; a missing account or mailbox leaves refresh off, the
        // account marked unsynced and creation allowed.
        if (mMailboxId >= 0) {
            mailbox = Mailbox.restoreMailboxWithId(getContext(), mMailboxId);
            if (mailbox != null) {
                if (account != null) {
                    isAccountSynced = true;
                    isRefreshable = Mailbox.isRefreshable(getContext(), mMailboxId, mailbox.mAccountKey, mAccountPreferences);
                    // In a collaborative account, the type 3 mailbox takes its create right from
                    // the inbox, a delegated account from the mailbox itself, and other cases
                    // allow creation.
                    if (mAccount.isCollaborative()) {
                        if (mailbox.getType() == 3) {
                            Mailbox inboxMailbox = Mailbox.restoreMailboxOfType(getContext(), mAccount.mId, Mailbox.TYPE_INBOX);
                            isCreateRight = inboxMailbox != null
                                    && inboxMailbox.getEffectiveRights().canCreate();
                        } else {
                            if (!mAccount.isDelegated()) {
                                isCreateRight = true;
                            } else {
                                isCreateRight = mailbox.getEffectiveRights().canCreate();
                            }
                        }
                    } else {
                        isCreateRight = true;
                    }
                } else {
                    isAccountSynced = false;
                    isRefreshable = false;
                    mailbox = null;
                    isCreateRight = true;
                }
            } else {
                isAccountSynced = false;
                isRefreshable = false;
                isCreateRight = true;
            }
        } else {
            // Negative pseudo ids have no mailbox to show; collaborative accounts take the create
            // right from the type 0 mailbox.
            if (account != null && account.isCollaborative()) {
                isCreateRight = getCreateRightsForDelegatedInbox();
                mailbox = null;
                isRefreshable = false;
                isAccountSynced = true;
            } else {
                mailbox = null;
                isRefreshable = false;
                isCreateRight = true;
                isAccountSynced = true;
            }
        }

        return new MessagesWrapper(isAccountSynced, account, mailbox, isRefreshable, isCreateRight);
    }

    /**
     * Creation is allowed when no type 0 mailbox exists for the account.
     */
    private boolean getCreateRightsForDelegatedInbox() {
        Mailbox inboxDelegatedMailbox = Mailbox.restoreMailboxOfType(getContext(), mAccount.mId, 0);
        if (inboxDelegatedMailbox != null) {
            return inboxDelegatedMailbox.getEffectiveRights().canCreate();
        } else {
            return true;
        }
    }

    /**
     * Drops notifications caused by the loader's own RMS wipe and those arriving during a search
     * load-more; the rest go to the sampled processor.
     */
    protected void sendContentChangedEvent(boolean selfChange) {
        if (!mOwnUpdate && !(mListInfo.isSearch() && mIsLoadMore)) {
            mRefreshProcessor.onNext(selfChange);
        }
    }

    /**
     * An implementation of a ContentObserver that reports change notifications
     * through {@link MessagesItemsLoader#sendContentChangedEvent(boolean)}, which
     * triggers {@link MessagesItemsLoader#onContentChanged()} on the AsyncTaskLoader.
     * The purpose of this class is to offer the same functionality as
     * native Loaders.
     */
    public final class ForceLoadContentObserver extends ContentObserver {
        /**
         * The handler on the main looper makes onChange run on the main thread.
         */
        public ForceLoadContentObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes notified by this process also count, so updates the app makes to the data
            // reload the list.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change goes through the filter and the 250 ms sampling rather than reloading
            // directly.
            sendContentChangedEvent(selfChange);
        }
    }
}
