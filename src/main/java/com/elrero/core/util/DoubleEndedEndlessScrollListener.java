/*
 * Requests more pages at either end of a RecyclerView list as the user scrolls near an edge. Each
 * scroll compares the position against a threshold and calls loadNext or loadPrevious on the
 * listener. It then marks that direction as loading, so the call fires once until the caller
 * reports completion or error. Both need-to-load flags start false, so nothing fires until reset()
 * is called. saveState and restoreState carry the four flags across a Bundle.
 */
package com.elrero.core.util;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.androidcommon.utils.Intents;

public class DoubleEndedEndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final String EXTRA_NEED_TO_LOAD_PREVIOUS = Intents.appendClass(
            "EXTRA_NEED_TO_LOAD_PREVIOUS",
            DoubleEndedEndlessScrollListener.class);

    private static final String EXTRA_NEED_TO_LOAD_NEXT = Intents.appendClass(
            "EXTRA_NEED_TO_LOAD_NEXT",
            DoubleEndedEndlessScrollListener.class);

    private static final String EXTRA_LOADING_PREVIOUS = Intents.appendClass(
            "EXTRA_LOADING_PREVIOUS",
            DoubleEndedEndlessScrollListener.class);

    private static final String EXTRA_LOADING_NEXT = Intents.appendClass(
            "EXTRA_LOADING_NEXT",
            DoubleEndedEndlessScrollListener.class);

    /**
     * Number of items from either edge at which a load is triggered.
     */
    private static final int DEFAULT_VISIBLE_USERS_THRESHOLD = 5;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private int mVisibleThreshold;
    /**
     * Set when a request is fired and cleared only by completion, error or reset, which blocks
     * duplicate requests while one is in flight.
     */
    private boolean mLoadingNext = false;
    private boolean mLoadingPrevious = false;
    /**
     * False once the caller reports that no further data exists in that direction.
     */
    private boolean mNeedToLoadNext = false;
    private boolean mNeedToLoadPrevious = false;
    private boolean mEnabled = true;
    private OnLoadListener mLoadListener;

    /**
     * The layout manager must already be set and be a LinearLayoutManager. It is read once here,
     * so a later replacement is not seen.
     */
    private DoubleEndedEndlessScrollListener(RecyclerView recyclerView,
            int visibleThreshold) {
        mRecyclerView = recyclerView;
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mVisibleThreshold = visibleThreshold;
        recyclerView.addOnScrollListener(this);
    }

    public static DoubleEndedEndlessScrollListener create(RecyclerView recyclerView) {
        return create(recyclerView, DEFAULT_VISIBLE_USERS_THRESHOLD);
    }

    public static DoubleEndedEndlessScrollListener create(RecyclerView recyclerView,
            int visibleThreshold) {
        return new DoubleEndedEndlessScrollListener(recyclerView, visibleThreshold);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (!mEnabled) {
            return;
        }

        int visibleItemCount = mRecyclerView.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

        // Example with 100 items, 10 visible and threshold 5: first visible 85 gives 90 <= 90, so
        // loadNext fires; first visible 84 gives 90 <= 89, so it does not.
        if (!mLoadingNext &&
                mNeedToLoadNext &&
                totalItemCount - visibleItemCount <= mVisibleThreshold + firstVisibleItem) {
            if (mLoadListener != null) {
                mLoadListener.loadNext();
            }
            // The flag is set even without a listener, so the request counts as pending until a
            // completion or error call.
            mLoadingNext = true;
        }

        // With threshold 5, first-visible positions 0 to 4 trigger loadPrevious. An empty list
        // reports -1 here, which also passes.
        if (!mLoadingPrevious &&
                mNeedToLoadPrevious &&
                firstVisibleItem < mVisibleThreshold) {
            if (mLoadListener != null) {
                mLoadListener.loadPrevious();
            }
            mLoadingPrevious = true;
        }
    }

    /**
     * Re-arms both directions and drops any pending state. This must be called before the first
     * load can fire.
     */
    public void reset() {
        mLoadingNext = false;
        mLoadingPrevious = false;
        mNeedToLoadNext = true;
        mNeedToLoadPrevious = true;
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(EXTRA_NEED_TO_LOAD_NEXT, mNeedToLoadNext);
        outState.putBoolean(EXTRA_NEED_TO_LOAD_PREVIOUS, mNeedToLoadPrevious);
        outState.putBoolean(EXTRA_LOADING_NEXT, mLoadingNext);
        outState.putBoolean(EXTRA_LOADING_PREVIOUS, mLoadingPrevious);
    }

    public void restoreState(Bundle savedInstanceState) {
        // State is restored only when both need flags were saved. A restored loading flag of true
        // suppresses triggers until the caller reports that load finished.
        if (savedInstanceState.containsKey(EXTRA_NEED_TO_LOAD_NEXT) &&
                savedInstanceState.containsKey(EXTRA_NEED_TO_LOAD_PREVIOUS)) {
            mNeedToLoadNext = savedInstanceState.getBoolean(EXTRA_NEED_TO_LOAD_NEXT);
            mNeedToLoadPrevious = savedInstanceState.getBoolean(EXTRA_NEED_TO_LOAD_PREVIOUS);
            mLoadingNext = savedInstanceState.getBoolean(EXTRA_LOADING_NEXT);
            mLoadingPrevious = savedInstanceState.getBoolean(EXTRA_LOADING_PREVIOUS);
        }
    }

    public void enable() {
        mEnabled = true;
    }

    /**
     * Stops scroll checks without touching the flags, so enable() resumes from the same state.
     */
    public void disable() {
        mEnabled = false;
    }

    public DoubleEndedEndlessScrollListener setOnLoadListener(
            OnLoadListener loadListener) {
        mLoadListener = loadListener;
        return this;
    }

    /**
     * Passing false stops further loadNext calls until reset.
     */
    public void onNextPageLoadComplete(boolean needToLoadNext) {
        mLoadingNext = false;
        mNeedToLoadNext = needToLoadNext;
    }

    public void onPreviousPageLoadComplete(boolean needToLoadPrevious) {
        mLoadingPrevious = false;
        mNeedToLoadPrevious = needToLoadPrevious;
    }

    /**
     * Keeps the need flag set, so the next qualifying scroll retries the load.
     */
    public void onNextPageLoadError() {
        mLoadingNext = false;
    }

    public void onPreviousPageLoadError() {
        mLoadingPrevious = false;
    }

    public interface OnLoadListener {
        void loadPrevious();

        void loadNext();
    }
}
