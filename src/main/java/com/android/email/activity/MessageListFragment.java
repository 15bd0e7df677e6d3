/*
 * Drives a recycler list from a MessagesItemsLoader built from the list info in the arguments;
 * each loader result sets the adapter's items, its footer mode and the empty view. The host
 * activity must implement MessagesListCallback, which gets opens, searches, compose and not-found
 * events. A tap goes to the footer, to selection or to opening a message, depending on the
 * position and on whether an action mode is open. A long click turns on selection mode, and the
 * first selected row starts the action mode whose menu deletes or moves the selected ids.
 * mLastResult keeps the latest result so refresh and the footer can act on it.
 */
package com.android.email.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.email.AccountPreferences;
import com.android.email.Controller;
import com.android.email.MessagesListInfo;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.activity.messageslist.ItemTouchHelperSwipeCallback;
import com.android.email.activity.messageslist.MessageInteractionListeners;
import com.android.email.activity.messageslist.MessagesItemsLoader;
import com.android.email.activity.messageslist.MessagesListCallback;
import com.android.email.activity.messageslist.MessagesWrapper;
import com.android.email.activity.messageslist.RecyclerMessagesAdapter;
import com.android.email.activity.messageslist.RecyclerMessagesAdapter.FooterMode;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.service.SearchParams;
import com.android.mi.email.R;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.logger.Logger;

import java.util.ArrayList;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * The list of messages of a mailbox, a conversation or a search: pull to refresh, swipe to
 * delete, long click to select, search from the menu, and a footer that loads more or goes on
 * searching on the server.
 */
public class MessageListFragment extends Fragment implements MessageInteractionListeners,
        LoaderManager.LoaderCallbacks<MessagesWrapper>, ItemTouchHelperSwipeCallback.SwipeItemCallback {
    private static final Logger L = Logger.create(MessageListFragment.class);

    private static final String ARG_LIST_INFO = "list_info";
    private static final String ARG_FORCE_LOAD_MESSAGE_ID = "force_load_message_id";
    /**
     * The only loader here; onFooterClick looks it up by this id to ask for the next page.
     */
    private static final int LOADER_ID = 1;

    @Inject NotificationController mNotificationController;
    @Inject SnackBarManager mSnackBarManager;
    @Inject Controller mController;
    @Inject Preferences mPreferences;
    @Inject AccountPreferences mAccountPreferences;
    @Inject DbContactsRepository mDbContactsRepository;
    /**
     * Read once in onCreate and used for the colors of the refresh spinner.
     */
    int mAppColor;

    private MessagesListInfo mListInfo;
    private MessagesListCallback mCallback;
    private RecyclerMessagesAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private View mEmptyView;
    private MenuItem mSearchItem;
    private ActionMode mActionMode;
    /**
     * Latest result that was found; null until the first load finishes, which refresh and
     * onFooterClick both check for.
     */
    private MessagesWrapper mLastResult;

    public static MessageListFragment newInstance(MessagesListInfo listInfo) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LIST_INFO, listInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /** The list also shows the given message, though it may not match the list's rules. */
    public static MessageListFragment newInstanceWithForceLoadMessageId(MessagesListInfo listInfo,
            long messageId) {
        MessageListFragment fragment = newInstance(listInfo);
        // Adds to the bundle newInstance already set; onCreateLoader reads it with -1 as the
        // absent value, so an id of -1 cannot be forced.
        fragment.requireArguments().putLong(ARG_FORCE_LOAD_MESSAGE_ID, messageId);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        // Throws ClassCastException when the host activity does not implement
        // MessagesListCallback.
        mCallback = (MessagesListCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mListInfo = requireArguments().getParcelable(ARG_LIST_INFO);
        mAppColor = ContextCompat.getColor(requireContext(), R.color.app_primary);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_list_fragment, container, false);
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setColorSchemeColors(mAppColor);
        mSwipeRefresh.setOnRefreshListener(this::refresh);
        mEmptyView = view.findViewById(R.id.empty_view);
        RecyclerView list = view.findViewById(R.id.message_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Search lists hand their filter text to the adapter; other lists pass null.
        mAdapter = new RecyclerMessagesAdapter(this,
                mListInfo.isSearch() ? mListInfo.getSearchParams().getFilter() : null, false);
        // Restores what the adapter wrote in onSaveInstanceState, before the adapter is set on the
        // list.
        if (savedInstanceState != null) {
            mAdapter.loadState(savedInstanceState);
        }
        list.setAdapter(mAdapter);
        // The swipe callback asks isSwipeForItemEnabled and isItemViewSwipeEnabled whether a row
        // may move and reports a finished swipe to onSwiped.
        new ItemTouchHelper(new ItemTouchHelperSwipeCallback(this)).attachToRecyclerView(list);
        view.findViewById(R.id.compose).setOnClickListener(v -> mCallback.openComposeMessageScreen());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLoader reuses a loader that already has this id, as after a configuration change,
        // and hands back its last result; onCreateLoader runs only when none exists.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallback.onMessageListResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state can be saved before any view was created, while mAdapter is still null.
        if (mAdapter != null) {
            mAdapter.onSaveInstanceState(outState);
        }
    }

    @NonNull
    @Override
    public Loader<MessagesWrapper> onCreateLoader(int id, Bundle args) {
        MessagesItemsLoader loader = new MessagesItemsLoader(requireContext(), mListInfo,
                mPreferences, mAccountPreferences, mDbContactsRepository);
        long forced = requireArguments().getLong(ARG_FORCE_LOAD_MESSAGE_ID, -1L);
        if (forced != -1L) {
            loader.addMessageIdForceToLoad(forced);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<MessagesWrapper> loader, MessagesWrapper result) {
        // Stops the spinner for every result, including one that follows a refresh.
        mSwipeRefresh.setRefreshing(false);
        // When the list is not found the host is told and the items already shown stay as they
        // were.
        if (!result.isFound()) {
            mCallback.onMailboxNotFound();
            return;
        }
        mLastResult = result;
        // More pages give a "more" footer; with no more pages a local search offers to go on
        // searching on the server, and any other list has no footer. E.g. a local search whose
        // last page has arrived gets MODE_START_SERVER_SEARCH.
        mAdapter.setNewFooterMode(result.hasMoreMessages() ? FooterMode.MODE_MORE
                : mListInfo.isSearch() && !mListInfo.getSearchParams().isServerSearch()
                        ? FooterMode.MODE_START_SERVER_SEARCH : FooterMode.MODE_NONE, false);
        // The items are copied into a new list before the adapter gets them; the empty view is set
        // only when the adapter's update completes, and a failed update is only logged.
        mAdapter.updateItems(new ArrayList<>(result.getItems())).subscribe(
                () -> mEmptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE), L::e);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<MessagesWrapper> loader) {
        mAdapter.clearItems();
    }

    /** Asks the sync adapter for new mail in this mailbox now. */
    private void refresh() {
        // With nothing to refresh the spinner stops at once; otherwise it stays on, and
        // onLoadFinished is the only other call here that stops it.
        MessagesWrapper result = mLastResult;
        if (result == null || result.getMailbox() == null || !result.isRefreshable()) {
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        // The application context lets the thread use a context that outlives this fragment.
        final Context context = requireContext().getApplicationContext();
        final long mailboxId = result.getMailbox().mId;
        // updateMailbox runs on a new thread so the UI thread does not wait for it; nothing here
        // waits for it to finish.
        new Thread(() -> Mailbox.updateMailbox(context, mailboxId)).start();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Positions at or past the item count are the footer row: with 20 items, position 20 is
        // the footer.
        if (position >= mAdapter.getItems().size()) {
            onFooterClick();
        } else if (mActionMode != null) {
            // While the action mode is open, a tap flips the row's selection and redraws that row.
            mAdapter.onSelectedStateChanged(parent, view, position, id,
                    !mAdapter.getSelectedIdsSet().contains(id));
            mAdapter.notifyItemChanged(position);
        } else {
            mCallback.openMessage(mListInfo, mAdapter.getItem(position), position, null, null);
        }
    }

    private void onFooterClick() {
        // A local search whose last page is loaded goes on as a server search with the same filter
        // and scope, passing true where the menu search passes false; otherwise the footer shows
        // loading while the next page is asked for.
        if (mListInfo.isSearch() && !mListInfo.getSearchParams().isServerSearch()
                && (mLastResult == null || !mLastResult.hasMoreMessages())) {
            SearchParams params = mListInfo.getSearchParams();
            mCallback.submitSearch(mListInfo.getAccountId(), mListInfo.getMailboxId(),
                    params.getFilter(), true, params.getSearchScope());
        } else {
            mAdapter.setNewFooterMode(FooterMode.MODE_LOADING, true);
            ((MessagesItemsLoader) LoaderManager.getInstance(this).<MessagesWrapper>getLoader(LOADER_ID))
                    .loadNextPage();
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        // The footer row cannot be selected; false leaves the long click unhandled.
        if (position >= mAdapter.getItems().size()) {
            return false;
        }
        // Only the adapter's selection mode is turned on here; the action mode starts in
        // onSelectedStateChanged once a row is reported selected.
        mAdapter.setSelectionMode(true);
        return true;
    }

    @Override
    public void onSelectedStateChanged(RecyclerView parent, View itemView, int position, long id,
            boolean selected) {
        // The first selection starts the action mode; removing the last selection finishes it,
        // which runs onDestroyActionMode and resets the selection state.
        if (mActionMode == null && selected) {
            mActionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(mSelectionMode);
        } else if (mActionMode != null && !mAdapter.hasSelectedMessages()) {
            mActionMode.finish();
        }
        if (mActionMode != null) {
            // The title is the count of selected ids, e.g. "3" for three rows.
            mActionMode.setTitle(String.valueOf(mAdapter.getSelectedIdsSet().size()));
        }
    }

    private final ActionMode.Callback mSelectionMode = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.message_list_selection_option, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False means the menu is not changed when the mode is prepared.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Unboxes the selected ids into an array, which the move screen takes and the delete
            // loop walks.
            long[] ids = new long[mAdapter.getSelectedIdsSet().size()];
            int i = 0;
            for (Long id : mAdapter.getSelectedIdsSet()) {
                ids[i++] = id;
            }
            if (item.getItemId() == R.id.delete) {
                for (long id : ids) {
                    // Each id is deleted with its own call.
                    ActivityHelper.deleteMessage(requireContext(), id);
                }
            } else if (item.getItemId() == R.id.move) {
                MoveActivity.startMoveActivity(MessageListFragment.this, ids,
                        mListInfo.getMailboxId(), mListInfo.getAccountId());
            } else {
                // Other items are not handled and the mode stays open.
                return false;
            }
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing mActionMode lets taps open messages again and lets rows be swiped again.
            mActionMode = null;
            mAdapter.clearSelection();
            mAdapter.setSelectionMode(false);
        }
    };

    @Override
    public boolean isSwipeForItemEnabled(int viewHolderPosition) {
        // The footer row can never be swiped.
        return viewHolderPosition < mAdapter.getItems().size();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is off while rows are being selected.
        return mActionMode == null;
    }

    @Override
    public void onSwiped(int position) {
        EmailContent.MessageDataHolder message = mAdapter.getItem(position);
        ActivityHelper.deleteMessage(requireContext(), message.getMessageId());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.message_list_option, menu);
        mSearchItem = menu.findItem(R.id.search);
        // A search list hides the search item, so a search is not started from inside a search.
        mSearchItem.setVisible(!mListInfo.isSearch());
        SearchView searchView = (SearchView) mSearchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A search from the menu always looks in the current folder and passes false,
                // where the footer's server search passes true.
                mCallback.submitSearch(mListInfo.getAccountId(), mListInfo.getMailboxId(), query,
                        false, SearchParams.SearchScope.CURRENT_FOLDER);
                collapseSearchView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Does nothing until onCreateOptionsMenu has found the search item.
     */
    public void collapseSearchView() {
        if (mSearchItem != null) {
            mSearchItem.collapseActionView();
        }
    }
}
