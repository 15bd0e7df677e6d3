/*
 * Shows one message at a time in a swipeable pager and keeps the list of message ids behind it in
 * step with the email provider. activate() builds a fresh adapter and starts LoadMessageListTask,
 * which gets an id holder either from ids passed in the arguments or from a content-provider
 * query, and onCursorOpenDone hands that holder to the adapter and positions the pager. A
 * throttled ContentObserver reloads the list when messages change, and both reloads and finished
 * loads are held back while the pager is being dragged or settling. The focused child
 * MessageViewFragment reports back through this fragment, which drives the options menu,
 * auto-advance, move, delete, print and phishing reporting and forwards reply and forward actions
 * to the host activity's Callback.
 */
package com.android.email.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.email.Controller;
import com.android.email.EmailUtils;
import com.android.email.MessagesListInfo;
import com.android.email.Preferences;
import com.android.email.Throttle;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MailboxType;
import com.android.emailcommon.provider.RightsManagementLicense;
import com.android.emailcommon.provider.SelectionBuilder;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.service.SearchParams;
import com.android.exchange.eas.EasOutboxSync;
import com.android.mi.email.R;
import com.elrero.androidcommon.architecture.BasePermissionFragmentSupport;
import com.elrero.androidcommon.utils.AsyncUtils;
import com.elrero.androidcommon.utils.EmailAsyncTask;
import com.elrero.core.util.RxUtils;
import com.elrero.ews.base.EffectiveRights;
import com.elrero.logger.Logger;
import com.elrero.util.PrinterManager;
import com.elrero.util.Utils;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class MessagePagerFragment extends BasePermissionFragmentSupport implements
        MessageViewFragment.MessageViewCallback, EmailUtils.DeleteConfirmationListener, MessagePagerCallbacks
{
    private static final Logger L = Logger.create(MessagePagerFragment.class);

    /**
     * ARG_MESSAGE_ID and ARG_FRAGMENT_DATA are also used as keys in the saved-instance Bundle, so
     * onCreate can read either source with the same keys.
     */
    private static final String ARG_MESSAGE_ID = "messageId";
    private static final String ARG_FRAGMENT_DATA = "fragmentData";
    private static final String ARG_MESSAGE_IDS = "messageIds";
    private static final String ARG_IS_COLLABORATIVE = "isCollaborative";

    // ids that are always loaded into the pager
    private static final String ARG_FORCED_TO_LOAD_IDS = "ARG_FORCED_TO_LOAD_IDS";

    private static final String ARG_LIST_INFO = "ARG_LIST_INFO";

    /**
     * The observer's handler is on the main looper, and the same handler is given to its Throttle,
     * so observer events reach onContentChanged on the main thread.
     */
    private final ContentObserver mObserver = new MessageObserver(new Handler(Looper.getMainLooper()));

    /**
     * True between activate() and deactivate(); load results, observer events and startTask all
     * check it before touching the pager.
     */
    private boolean mActive;
    /**
     * The id holder the adapter currently shows; it is replaced only through setCursor, which also
     * registers or unregisters the observer.
     */
    private MessageIdsHolder mCursor;
    /**
     * The most recently started load; onCursorOpenDone compares a finished task against this
     * reference and drops results from any other task.
     */
    private LoadMessageListTask mLoadMessageListTask;
    private MessagePager mMessagePager;
    private MessagePagerAdapter mAdapter;
    private Callback mCallback;
    /**
     * The child fragment that currently has focus; it gets this fragment as its callback while it
     * is current.
     */
    private MessageViewFragment mCurrentMessageView;
    private RightsManagementLicense mRMLicense;

    private PrinterManager mPrintManager;
    private Context mContext;

    private int mMailboxType;
    /**
     * Holds the inbox's create right from the last load; it decides whether reply, reply-all and
     * forward are visible on collaborative accounts.
     */
    private boolean mCanCreate;
    private boolean mIsCollaborativeAccount;
    /**
     * Set when Move is chosen so that the stop/start pair around the move screen does not
     * deactivate and reload the pager; onStop clears it afterwards.
     */
    private boolean mIsMovingMessage;

    /**
     * Filled from the arguments in onAttach and passed to SelectionBuilder on every query load.
     */
    private final List<Long> mForcedToLoadIds = new ArrayList<>();
    private MessagesListInfo mListInfo;

    /**
     * Mirrors the pager's scroll state; while it is not idle, reloads and new load results are
     * deferred instead of applied.
     */
    private int mPageScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Set when a reload was requested during scrolling; the page listener runs it once the pager
     * is idle.
     */
    private boolean mContentChanged;

    @Inject Controller mController;
    @Inject DbContactsRepository mDbContactsRepository;
    @Inject DbMailboxesRepository mMailboxesRepository;
    @Inject Preferences mPreferences;

    /**
     * Listener for the ViewPager. Content changes and new data that arrive while the pager
     * is scrolling are applied once the pager becomes idle again.
     */
    private final ViewPager.OnPageChangeListener mOnPageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                    L.d("onPageScrollStateChanged(), state = " + state);

                    // The state must be stored before the idle check, because onContentChanged and
                    // onCursorOpenDone read mPageScrollState and defer again unless it is idle.
                    mPageScrollState = state;

                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // A pending reload wins over pending data: the reload cancels the current
                        // task, so data already loaded would be stale anyway and is dropped at the
                        // end.
                        if (mContentChanged) {
                            L.d("onPageScrollStateChanged(), content was changed while "
                                    + "scrolling");
                            onContentChanged();
                        } else if (mNewCursorData != null) {
                            L.d("onPageScrollStateChanged(), new data arrived while " +
                                    "scrolling");
                            onCursorOpenDone(mNewCursorData);
                        }
                        mContentChanged = false;
                        mNewCursorData = null;
                    }
                }
            };
    /**
     * Id of the message the pager should show, with -1 meaning none; it comes from the arguments
     * or saved state and is refreshed whenever setCurrentMessageView gets a new view.
     */
    private long mMessageId = -1;
    /**
     * Only the latest result that arrived during scrolling is kept here; earlier ones are
     * overwritten.
     */
    private NewCursorData mNewCursorData;

    /**
     * Returns -1 for the id -1 or a null holder, otherwise whatever position the holder reports
     * for the id.
     */
    private static int findMessage(final MessageIdsHolder cursor, long messageId) {
        int position = -1;

        if (messageId == -1) {
            return position;
        }

        L.v("findMessage: messageId=" + messageId);
        if (cursor != null) {
            position = cursor.getMessagePosition(messageId);
        }

        return position;
    }

    private void onCursorOpenDone(NewCursorData cursorData) {
        onCursorOpenDone(cursorData.loadMessageListTask, cursorData.cursor, cursorData.messageId);
    }


    /**
     * While the pager is moving, the result is parked in mNewCursorData and replayed later by the
     * page listener, which then runs the checks below. A result from a task other than
     * mLoadMessageListTask, or one arriving after deactivate, is ignored. Saved child-fragment
     * state is handed to the adapter only once and then cleared.
     */
    void onCursorOpenDone(LoadMessageListTask loader, MessageIdsHolder cursor, long messageId){
        if (mPageScrollState != ViewPager.SCROLL_STATE_IDLE) {
            if (mNewCursorData == null) {
                mNewCursorData = new NewCursorData();
            }

            mNewCursorData.loadMessageListTask = loader;
            mNewCursorData.cursor = cursor;
            mNewCursorData.messageId = messageId;

            return;
        }

        if (mLoadMessageListTask != loader || !mActive) {
            return;
        }

        mLoadMessageListTask = null;

        L.v("onCursorOpenDone: cursor=" + cursor + ", messageId=" + messageId);

        if (mRestoredFragmentState != null) {
            mAdapter.setRestoredFragmentData(mRestoredFragmentState, mMessageId);
            mRestoredFragmentState = null;
        }

        // A caller passing -1 falls back to the id the fragment is tracking.
        if (messageId == -1) {
            messageId = mMessageId;
        }

        int position = -1;
        if (cursor != null && messageId != -1) {
            position = findMessage(cursor, messageId);
            // When the tracked message is missing from the new list, the pager first auto-advances
            // on the old holder. That moves the current view, so setCurrentMessageView can update
            // mMessageId, and the second lookup uses that id. For example, if the message at
            // position 3 was deleted and the preference says newer, the pager moves to 2 and the
            // new list is searched for that message's id.
            if (position < 0) {
                // The message may have been deleted
                if (mCursor != null) {
                    doAutoAdvance();
                }
                // doAutoAdvance may have called deactivate(), in which case nothing more may be
                // applied.
                if (!mActive) {
                    return;
                }
                // Try again after auto advance
                position = findMessage(cursor, mMessageId);
            }
        }

        setCursor(cursor);
        // The jump is made without animation so that a list refresh does not look like a swipe.
        if (cursor != null && position >= 0) {
            mMessagePager.setCurrentItem(position, false);
        }
    }

    /**
     * Any running load is cancelled first, so its result cannot land after the new one. The reload
     * passes forceFetch true, which skips the id list from the arguments and always queries the
     * provider.
     */
    void onContentChanged() {
        L.d("onContentChanged()");

        cancelTask();

        if (mPageScrollState == ViewPager.SCROLL_STATE_IDLE) {
            startTask(true);
        } else {
            L.d("onContentChanged() - postponing");
            mContentChanged = true;
        }
    }


    /**
     * When inactive, no load starts; the holder is cleared instead, which also unregisters the
     * observer.
     */
    private void startTask(boolean forceFetch) {
        if (mActive) {
            L.d("startTask");
            mLoadMessageListTask = new LoadMessageListTask(forceFetch);
            mLoadMessageListTask.executeParallel();
        } else {
            setCursor(null);
        }
    }

    /**
     * Clearing the field as well as cancelling means a result that still gets delivered fails the
     * identity check in onCursorOpenDone.
     */
    private void cancelTask() {
        L.d("cancelTask()");

        AsyncUtils.cancelTaskInterrupt(mLoadMessageListTask);
        mLoadMessageListTask = null;
    }

    public EmailContent.Message getMessage() {
        final EmailContent.Message message;

        if(mCurrentMessageView != null) {
            message = mCurrentMessageView.getMessage();
        } else {
            message = null;
        }
        return message;
    }

    /**
     * Returns -1 when no child view is current.
     */
    public long getMessageId() {
        long messageId = -1;
        if (mCurrentMessageView != null) {
            messageId = mCurrentMessageView.getMessageId();
        }
        return messageId;
    }

    public boolean isMessageOpen() {
        return mCurrentMessageView != null && mCurrentMessageView.isMessageOpen();
    }

    /**
     * Moves to the neighbouring message in the direction chosen in the preferences
     * (0 - newer, 1 - older). If that isn't possible, or no direction is chosen,
     * returns to the message list view.
     */
    protected final void doAutoAdvance() {
        L.d("doAutoAdvance");
        switch (Preferences.getPreferences().getAutoAdvanceDirection()) {
            case 0:
                if (moveToNewer()) {
                    return;
                }
                break;
            case 1:
                if (moveToOlder()) {
                    return;
                }
                break;
        }
        // Deactivating first stops loads and observer events before control leaves the message
        // view.
        deactivate();
        final FragmentActivity activity = getActivity();
        // Navigation is skipped when the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // If we couldn't auto-advance, return to the message list view.
        if (mCallback != null) {
            mCallback.goBackFromMessage();
        }
    }

    /**
     * Move to the next (newer) message in the list. If no next message, return false.
     */
    public boolean moveToNewer() {
        if (mMessagePager == null) {
            return false;
        }
        L.d("moveToNewer()");
        // Position 0 holds the newest message because the list query orders by timeStamp
        // descending, so newer means a lower position; from position 3 this moves to 2, and at 0
        // it returns false.
        final int pos = mMessagePager.getCurrentItem();
        if (pos > 0) {
            mMessagePager.setCurrentItem(pos - 1, false);
            return true;
        }
        return false;
    }

    /**
     * Move to the previous (older) message in the list. If no previous message, return false.
     */
    public boolean moveToOlder() {
        if (mMessagePager == null || mCursor == null) {
            return false;
        }
        L.d("moveToOlder()");
        // Needs the holder for its count; with 5 messages, position 4 is the last and the call
        // returns false.
        final int pos = mMessagePager.getCurrentItem();
        if (pos < mCursor.getCount() - 1) {
            mMessagePager.setCurrentItem(pos + 1, false);
            return true;
        }
        return false;
    }

    /**
     * Passing the same holder again does nothing, so the observer is not registered twice for one
     * holder. A non-null holder registers the observer on the search or regular message URI,
     * including descendant URIs; null unregisters it.
     */
    private void setCursor(MessageIdsHolder cursor) {
        if (mCursor == cursor) {
            return;
        }

        L.d("setCursor: cursor=" + cursor);

        mCursor = cursor;
        mAdapter.setData(cursor);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ContentResolver resolver = activity.getContentResolver();
            if (mCursor != null) {
                resolver.registerContentObserver(mListInfo.isLocalSearch()
                                ? EmailContent.Message.CONTENT_SEARCH_URI
                                : EmailContent.Message.CONTENT_URI,
                        true, mObserver);
            } else {
                resolver.unregisterContentObserver(mObserver);
            }
        }

        // Any deferred data or reload request refers to the holder that was just replaced, so both
        // are discarded.
        mNewCursorData = null;
        mContentChanged = false;
    }

    /**
     * The previous view loses this fragment as callback before the new one gains it, so only one
     * child reports at a time. When the current view is only being cleared while a host Callback
     * exists, the old view gets no onFocusLost call.
     */
    void setCurrentMessageView(MessageViewFragment messageView) {
        if (mCurrentMessageView == messageView) {
            return;
        }

        L.v("setCurrentMessageView: view=" + messageView
                + ", messageId=" + (messageView == null ? "none" :
                        messageView.getMessageId()));

        if (mCurrentMessageView != null) {
            mCurrentMessageView.setCallback(null);

            if (messageView != null || mCallback == null) {
                mCurrentMessageView.onFocusLost();
            }
        }
        mCurrentMessageView = messageView;
        if (mCurrentMessageView != null) {
            // Keeps mMessageId following what the user has paged to, so reloads, saved state and
            // auto-advance use the visible message.
            mMessageId = mCurrentMessageView.getMessageId();
            mCurrentMessageView.setCallback(this);
            mCurrentMessageView.onFocusGained();
        }
    }

    /**
     * A new adapter is built each time because deactivate() drops the old one. It needs the pager
     * view, so before onCreateView or after onDestroyView this does nothing. The first load passes
     * forceFetch false, so ids passed in the arguments can be used.
     */
    public void activate(){
        if(!mActive && mMessagePager != null) {
            // Recreate the adapter
            mAdapter = new MessagePagerAdapter(getChildFragmentManager());
            mMessagePager.setAdapter(mAdapter);
            mAdapter.setMessagePagerFragment(this);

            mActive = true;
            startTask(false);
        }
    }

    /**
     * The order matters: the load is cancelled before the adapter is detached, the current view is
     * cleared before its adapter goes away, and setCursor(null) unregisters the observer.
     */
    public void deactivate(){
        if (mActive && mMessagePager != null) {
            mActive = false;

            cancelTask();
            mMessagePager.setAdapter(null);
            setCurrentMessageView(null);
            setCursor(null);

            mAdapter.setMessagePagerFragment(null);
            mAdapter = null;
        }
    }

    /**
     * -1 is rejected because the rest of the class uses -1 to mean no message. The collections are
     * copied into ArrayLists so they can be stored as Serializable arguments.
     */
    public static MessagePagerFragment newInstance(
            MessagesListInfo listInfo,
            boolean isCollaborative,
            long messageId,
            Collection<Long> forcedToLoadIds,
            Collection<Long> messageIds) {

        if (messageId == -1){
            throw new IllegalArgumentException();
        }

        MessagePagerFragment fragment = new MessagePagerFragment();
        Bundle args = new Bundle();

        args.putLong(ARG_MESSAGE_ID, messageId);
        args.putBoolean(ARG_IS_COLLABORATIVE, isCollaborative);
        args.putParcelable(ARG_LIST_INFO, listInfo);

        if(forcedToLoadIds != null) {
            ArrayList<Long> additionalIds = new ArrayList<>(forcedToLoadIds);
            args.putSerializable(ARG_FORCED_TO_LOAD_IDS, additionalIds);
        }

        if(messageIds != null) {
            args.putSerializable(ARG_MESSAGE_IDS, new ArrayList<>(messageIds));
        }

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the forced-to-load ids, the list description and the collaborative flag from the
     * arguments; the message id and argument id list are read elsewhere.
     */
    public void processArguments() {
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey(ARG_FORCED_TO_LOAD_IDS)) {
                mForcedToLoadIds.addAll((ArrayList<Long>)getArguments().getSerializable(ARG_FORCED_TO_LOAD_IDS));
            }
            mListInfo = args.getParcelable(ARG_LIST_INFO);
            mIsCollaborativeAccount = args.getBoolean(ARG_IS_COLLABORATIVE);
        }
    }

    /**
     * Injection runs before anything uses the injected repositories and preferences. The forced id
     * list is cleared first so that attaching again does not add the same ids twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AndroidSupportInjection.inject(this);

        mForcedToLoadIds.clear();
        processArguments();

        // Reply, forward, calendar and navigation actions go through this Callback, so the host
        // activity is expected to implement it; otherwise only an error is logged.
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        } else {
            L.e("Callback missed");
        }
        mContext = context;
        mPrintManager = new PrinterManager(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            mMessageId = savedInstanceState.getLong(ARG_MESSAGE_ID, -1);
            mRestoredFragmentState = savedInstanceState.getParcelable(ARG_FRAGMENT_DATA);
        }

        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof AppCompatActivity) {
                setupActionBarTitle("");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager is the fragment's whole view, and the page listener is attached here so scroll
        // state is tracked from the start.
        mMessagePager = (MessagePager) inflater.inflate(R.layout.message_pager_fragment, container, false);
        mMessagePager.setOnPageChangeListener(mOnPageChangeListener);
        return mMessagePager;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.message_view_fragment_option, menu);
    }

    /**
     * With no current message, no rights are granted, so on collaborative accounts move and delete
     * are hidden.
     */
    private EffectiveRights getEffectiveRightsForMessages(){
        EmailContent.Message message = getMessage();
        return message != null ? message.effectiveRights() : EffectiveRights.none();
    }

    /**
     * Non-collaborative accounts always allow these actions; only collaborative ones check rights.
     */
    private boolean havePermissionForDelete(){
        if (!mIsCollaborativeAccount) {
            return true;
        }

        return getEffectiveRightsForMessages().canDelete();
    }

    private boolean havePermissionForMove(){
        if (!mIsCollaborativeAccount) {
            return true;
        }

        return getEffectiveRightsForMessages().canModify();
    }

    /**
     * Uses the inbox create right cached by the last load rather than the current message's
     * rights.
     */
    private boolean havePermissionForReplyReplyAllForward(){
        if (!mIsCollaborativeAccount) {
            return true;
        }

        return mCanCreate;
    }

    /**
     * Rights decide whether reply, reply-all and forward are visible, while the rights-management
     * license decides whether they are enabled. A license disables an action if it forbids it or
     * its content has expired, and no license leaves it enabled. Delete is also hidden for server
     * searches.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.move);
        // The mailbox type is cached in a field because reportPhishing uses it again later.
        mMailboxType = Mailbox.getMailboxType(getContext(), mListInfo.getMailboxId());
        final boolean isServerSearch = mListInfo.isServerSearch();
        if (item != null) {
            item.setVisible(Mailbox.canHaveMessagesMoved(mMailboxType) && havePermissionForMove());
        }

        item = menu.findItem(R.id.delete);
        if (item != null) {
            item.setVisible(!isServerSearch && havePermissionForDelete());
        }
        item = menu.findItem(R.id.reply);
        if (item != null) {
            item.setEnabled(mRMLicense == null || (mRMLicense.isReplyAllowed() && !mRMLicense.isContentExpired()));
            item.setVisible(havePermissionForReplyReplyAllForward());
        }
        item = menu.findItem(R.id.reply_all);
        if (item != null){
            item.setEnabled(mRMLicense == null || (mRMLicense.isReplyAllAllowed() && !mRMLicense.isContentExpired()));
            item.setVisible(havePermissionForReplyReplyAllForward());
        }
        item = menu.findItem(R.id.forward);
        if (item != null){
            item.setEnabled(mRMLicense == null || (mRMLicense.isForwardAllowed() && !mRMLicense.isContentExpired()));
            item.setVisible(havePermissionForReplyReplyAllForward());
        }

        //remove print if print is blocked in the preferences
        //remove print for collaborative accounts
        if (mPreferences.shouldBlockPrint() || mIsCollaborativeAccount) {
            menu.removeItem(R.id.print);
        } else {
            item = menu.findItem(R.id.print);
            if (item != null) {
                item.setEnabled(mRMLicense == null || (mRMLicense.isPrintAllowed() && !mRMLicense.isContentExpired()));
            }
        }

        // mark as unread is not offered in mailboxes of type 4
        if (mMailboxType == 4) {
            menu.removeItem(R.id.mark_as_unread);
        }
        item = menu.findItem(R.id.report_phishing);
        if (item != null) {
            item.setVisible(Mailbox.canMarkAsPhishingEmail(mMailboxType) && mPreferences.isReportFishingOn() && !mIsCollaborativeAccount);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped while a move is in progress so the pager keeps its state across the move screen.
        if (!mIsMovingMessage) {
            activate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!mIsMovingMessage) {
            deactivate();
        }
        // Cleared on every stop, so only the stop caused by the move screen is skipped.
        mIsMovingMessage = false;
        Utils.enableScreenCapture(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the pager null, activate, deactivate and both move methods do nothing until a new
        // view is created.
        mMessagePager.setOnPageChangeListener(null);
        mMessagePager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e("onDestroy");
        // The print manager was created in onAttach and is released here.
        mPrintManager.destroy();
    }

    /**
     * The current child's state is saved only if the adapter's fragment manager still holds it,
     * and it is also kept in mRestoredFragmentState. With no current child, the previously
     * restored state is saved again, so it survives a second save made before the list has loaded.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(ARG_MESSAGE_ID, mMessageId);

        final Fragment.SavedState fragmentData;

        if (mCurrentMessageView != null) {
            FragmentManager fragmentManager = mAdapter.getFragmentManager();
            if (fragmentManager.getFragments().contains(mCurrentMessageView)) {
                fragmentData = fragmentManager.saveFragmentInstanceState(mCurrentMessageView);
                mRestoredFragmentState = fragmentData;
            } else {
                fragmentData = null;
            }
        } else {
            fragmentData = mRestoredFragmentState;
        }

        if (fragmentData != null) {
            outState.putParcelable(ARG_FRAGMENT_DATA, fragmentData);
        }
    }

    /**
     * Consumed once by onCursorOpenDone, which passes it to the adapter together with mMessageId.
     */
    private Fragment.SavedState mRestoredFragmentState;

    /* package */
    final class NewCursorData {
        LoadMessageListTask loadMessageListTask; // for compare if it's relevant

        MessageIdsHolder cursor;
        long messageId;
    }

    /**
     * Loads in the background and returns the id holder together with the inbox's create right.
     */
    private class LoadMessageListTask extends EmailAsyncTask<Void, Void, Pair<MessageIdsHolder, Boolean>> {

        private final boolean mForceFetch;

        public LoadMessageListTask(boolean forceFetch) {
            super(null);
            mForceFetch = forceFetch;
        }

        @Override
        protected Pair<MessageIdsHolder, Boolean> doInBackground(Void... params) {
            FragmentActivity activity = getActivity();

            if (activity == null) {
                return null;
            }
            // Without an inbox the create right stays false.
            Mailbox mailbox = mMailboxesRepository.getMailboxForAccountOrNullBlocking(mListInfo.mAccountId,
                    MailboxType.Inbox);
            boolean canCreate = false;
            if(mailbox != null) {
                canCreate = mailbox.getEffectiveRights().canCreate();
            }
            // The fixed id list from newInstance is used only for non-forced loads; after a
            // content change the provider is always queried. The holder is passed the current id
            // through lockSingle.
            if (!mForceFetch) {
                final Bundle bundle = getArguments();
                if (bundle != null && bundle.containsKey(ARG_MESSAGE_IDS)) {
                    final List<Long> messageIds =
                            (List<Long>)bundle.getSerializable(ARG_MESSAGE_IDS);
                    if (messageIds != null) {
                        MessageIdsHolder holder = new MessageIdsHolder(messageIds);
                        holder.lockSingle(mMessageId);
                        return new Pair<>(holder, canCreate);
                    }
                }
            }

            long mailboxId = mListInfo.getMailboxId();
            String filter = null;

            // A server search loads just the current message by id. A local search is scoped
            // either to the searched mailbox or to the wider-scope mailbox id set here.
            if (mListInfo.isSearch()) {
                if (mListInfo.getSearchParams().isServerSearch()) {
                    filter = "_id = " + mMessageId;
                } else {
                    if (mListInfo.getSearchParams().getSearchScope() == SearchParams.SearchScope.CURRENT_FOLDER) {
                        mailboxId = mListInfo.getSearchedMailbox();
                    } else {
                        mailboxId = -10L;
                    }
                }
            }

            // The builder is used only when no raw id filter was set; in that case the query takes
            // the builder's selection and arguments, otherwise the filter with no arguments.
            SelectionBuilder builder = null;
            if (TextUtils.isEmpty(filter)) {
                builder = new SelectionBuilder(activity, mListInfo.getAccountId())
                        .setMailboxId(mailboxId)
                        .setConversationId(mListInfo.getConversationId())
                        .setSearchQuery(mListInfo.isSearch() ? mListInfo.getSearchParams().getFilter() : null)
                        .setServerSearch(mListInfo.isSearch() && mListInfo.getSearchParams().isServerSearch())
                        .setupPreparedVipEmails(mailboxId == -7L
                                ? mDbContactsRepository.getPreparedVipEmails(mListInfo.getAccountId()) : null)
                        .setIsOnlyMessages(true)
                        .setForcedToLoadIds(mForcedToLoadIds);
            }

            // Local searches use the search URI and also fetch htmlContent. Sorting newest first
            // is what the move methods rely on for their direction.
            Cursor cursor = activity.getContentResolver().query(mListInfo.isLocalSearch() ?
                    EmailContent.Message.CONTENT_SEARCH_URI : EmailContent.Message.CONTENT_URI,
                    mListInfo.isLocalSearch() ? new String[]{"Message._id", "htmlContent"} :
                            new String[]{"Message._id"},
                    builder != null ? builder.buildSelection() : filter,
                    builder != null ? builder.buildArguments() : null,
                    "timeStamp DESC");

            return new Pair<>(new MessageIdsHolder(cursor), canCreate);
        }

        @Override
        protected void onSuccess(Pair<MessageIdsHolder, Boolean> messageIdsHolderAndCanCreate) {
            if (messageIdsHolderAndCanCreate == null) {
                return; // the fragment was detached before the load ran
            }
            MessageIdsHolder messageIdsHolder = messageIdsHolderAndCanCreate.first;

            if (messageIdsHolder != null) {
                onCursorOpenDone(this, messageIdsHolder, mMessageId);
            }

            // The create right is stored after the list is applied, and the menu is rebuilt so
            // reply visibility matches it.
            mCanCreate = messageIdsHolderAndCanCreate.second;
            if (getActivity() != null){
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Set in the observer's constructor, so the first onChange after construction is swallowed.
     */
    private boolean mIsRegistering;
    /* package */
    class MessageObserver extends ContentObserver implements Runnable {
        private final Throttle mThrottle;

        public MessageObserver(Handler handler) {
            super(handler);

            mThrottle = new Throttle("MessagePagerFragment.MessageObserver", this, handler);
            mIsRegistering = true;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mIsRegistering) {
                mIsRegistering = false;
            } else if (mActive) {
                mThrottle.onEvent();
            }
        }

        @Override
        public void run() {
            MessagePagerFragment.this.onContentChanged();
        }
    }

    /**
     * The shown message no longer exists, so the pager moves on as set in the preferences or
     * returns to the list.
     */
    @Override
    public void onMessageNotExists() {
        L.d("onMessageNotExists");
        doAutoAdvance();
    }

    @Override
    public void onCalendarLinkClicked(long timestamp) {
        mCallback.onCalendarLinkClicked(timestamp);
    }

    @Override
    public void onRespondedToInvite() {
        L.d("onRespondedToInvite");
        doAutoAdvance();
    }

    /**
     * The menu is invalidated so onPrepareOptionsMenu re-evaluates the enabled states against the
     * new license.
     */
    @Override
    public void setupRMLicence(RightsManagementLicense licence) {
        mRMLicense = licence;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void printEmailText(String emailText) {
        mPrintManager.print("email://", emailText);
    }

    @Override
    public void onForward() {
        mCallback.onForward();
    }

    @Override
    public void onReply() {
        mCallback.onReply();
    }

    @Override
    public void onReplyAll() {
        mCallback.onReplyAll();
    }

    /**
     * Ignored after deactivate(), when the adapter is null.
     */
    @Override
    public void onLoaded() {
        if (mAdapter != null) {
            mAdapter.unlock();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions are handled only while a message is open; otherwise they fall through to
        // the superclass.
        if (isMessageOpen()) {
            int itemId = item.getItemId();

            if (itemId == R.id.move) {
                mIsMovingMessage = true;
                onMove();
                return true;
            } else if (itemId == R.id.delete) {
                // The dialog reports back through deleteEmailMessage, which deletes the currently
                // shown id.
                EmailUtils.showDeleteEmailConfirmationDialogIfNeed(getContext(),this, -1);
                return true;
            } else if (itemId == R.id.mark_as_unread) {
                mCurrentMessageView.onMarkMessageAsRead(false, true);
                return true;
            } else if (itemId == R.id.reply) {
                mCallback.onReply();
                return true;
            } else if (itemId == R.id.reply_all) {
                mCallback.onReplyAll();
                return true;
            } else if (itemId == R.id.forward) {
                mCallback.onForward();
                return true;
            } else if (itemId == R.id.report_phishing) {
                reportPhishing();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The message, report mailbox and account are read on the calling thread, and the report runs
     * on an io thread with the result delivered on the main thread. On success, the local message
     * is deleted unless the cached mailbox type matches the checked value, in which case the view
     * returns to the list. A sync of the report mailbox is then requested. Errors are only logged.
     */
    private void reportPhishing() {
        final EmailContent.Message message = getMessage();
        final long phishingMailboxId = Mailbox.findMailboxOfType(mContext, mListInfo.mAccountId, 4);
        final Account account = Account.restoreAccountWithId(mContext, mListInfo.getAccountId());

        addDisposable(Single.fromCallable(
                () -> mController.reportPhishing(account, phishingMailboxId,
                        mPreferences.getSecurityReviewEmailAddress(), message))
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(uri -> {
                    if (mMailboxType != 6) {
                        ActivityHelper.deleteMessage(mContext, message.mId);
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity != null && !activity.isFinishing() && mCallback != null) {
                            mCallback.goBackFromMessage();
                        }
                    }
                    EasOutboxSync.requestSync(phishingMailboxId, account);
                }, L::e));
    }

    /**
     * Moves only the current message; the result comes back in onActivityResult.
     */
    private void onMove() {
        if (getActivity() == null) {
            return;
        }
        MoveActivity.startMoveActivity(this, new long[]{getMessageId()}, mListInfo.getMailboxId(), mListInfo.mAccountId);
    }

    /**
     * An OK result with this request code advances the pager, since the message shown may no
     * longer belong in the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12
                && resultCode == Activity.RESULT_OK) {
            doAutoAdvance();
        }
    }

    /**
     * Called by the delete confirmation flow; it deletes whichever message is current when the
     * confirmation arrives.
     */
    @Override
    public void deleteEmailMessage() {
        long messageId = getMessageId();
        ActivityHelper.deleteMessage(mContext, messageId);
    }

    /**
     * Implemented by the host activity; onAttach picks it up from the context.
     */
    public interface Callback {
        void goBackFromMessage();
        void onCalendarLinkClicked(long linkId);
        void onForward();
        void onReply();
        void onReplyAll();
    }
}
