/*
 * Hosts the agenda list and links it to the presenter. Arguments carry a start time and an
 * optional search query. Without a query, the presenter's time is set at attach and events load
 * once view state is restored. With a query, a search runs and endless scrolling is turned off.
 * Scroll-end triggers, load button clicks and event clicks go to the presenter, which answers
 * through setData; there the adapter is refilled and the scroll position is kept or restored.
 * Decorations read section dates and past state from the adapter through this fragment.
 */
package com.elrero.calendar.agenda;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract.Attendees;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.androidcommon.mvp.BaseViewImpl;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.calendar.CalendarController;
import com.elrero.calendar.CalendarPageListener;
import com.elrero.calendar.CalendarPreferencesManager;
import com.elrero.calendar.R;
import com.elrero.calendar.TitleUpdateCallback;
import com.elrero.calendar.ViewEventListener;
import com.elrero.core.util.DoubleEndedEndlessScrollListener;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AgendaFragment extends BaseViewImpl<AgendaContract
            .Presenter> implements AgendaContract.View, CalendarPageListener, DateStickyDecoration.SectionCallback,
        DateStickyDecoration.OnHeaderChangeListener, DoubleEndedEndlessScrollListener.OnLoadListener,
        OnLoadButtonClickListener, OnEventClickListener, TimelineDecorator.TimelineDecoratorCallbacks {
    private static final Logger L = Logger.create(AgendaFragment.class);
    /**
     * Bundle keys get the class name appended so they stay unique.
     */
    private static final String EXTRA_TIME_IN_MILLIS = Intents.appendClass("EXTRA_TIME_IN_MILLIS", AgendaFragment
            .class);
    private static final String EXTRA_SEARCH_QUERY = Intents.appendClass("EXTRA_SEARCH_QUERY", AgendaFragment
            .class);
    private static final String BUNDLE_LIST_STATE = Intents.appendClass("EXTRA_LIST_STATE", AgendaFragment.class);

    @Inject AgendaPresenter mPresenter;
    private LinearLayoutManager mLayoutManager;
    private AgendaAdapter mAdapter;
    private DoubleEndedEndlessScrollListener mDoubleEndedEndlessScrollListener;
    private ViewEventListener mViewEventListener;
    private TitleUpdateCallback mTitleUpdateCallback;

    private String mSearchQuery;
    private Parcelable mSavedListState;

    public static AgendaFragment newInstance(long timeInMillis, String searchQuery) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_TIME_IN_MILLIS, timeInMillis);
        bundle.putString(EXTRA_SEARCH_QUERY, searchQuery);

        AgendaFragment agendaFragment = new AgendaFragment();
        agendaFragment.setArguments(bundle);

        return agendaFragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so mPresenter is set before anything below uses
        // it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);

        mSearchQuery = getArguments().getString(EXTRA_SEARCH_QUERY, null);
        long timeInMillis = getArguments().getLong(EXTRA_TIME_IN_MILLIS);
        // Only outside search mode; in search mode mTitleUpdateCallback stays null, so
        // onMonthChanged does nothing.
        if (TextUtils.isEmpty(mSearchQuery)) {
            mPresenter.initTime(timeInMillis);
            mTitleUpdateCallback = bindInterfaceOrThrown(TitleUpdateCallback.class, context);
            onMonthChanged(timeInMillis);
        }
        // Created here, before onCreateView attaches it to the list.
        mAdapter = new AgendaAdapter(this, this);
        // The host context must implement ViewEventListener, or this cast throws
        // ClassCastException.
        mViewEventListener = (ViewEventListener)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.agenda_events_recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(mAdapter);

        // The header change listener is passed only outside search mode, so search results never
        // move the title date.
        recyclerView.addItemDecoration(new DateStickyDecoration(requireContext(), this,
                TextUtils.isEmpty(mSearchQuery) ? this : null, CalendarPreferencesManager.getTimeZone()));
        recyclerView.addItemDecoration(new TimelineDecorator(requireContext(), this));

        // Calls loadPrevious and loadNext here when either end of the list is reached.
        mDoubleEndedEndlessScrollListener = DoubleEndedEndlessScrollListener.create(recyclerView);
        mDoubleEndedEndlessScrollListener.setOnLoadListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLayoutManager != null) {
            // The saved layout state is not applied on restore but in setData, after the reloaded
            // rows arrive.
            Parcelable listState = mLayoutManager.onSaveInstanceState();
            outState.putParcelable(BUNDLE_LIST_STATE, listState);
        }

        mDoubleEndedEndlessScrollListener.saveState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            mSavedListState = savedInstanceState.getParcelable(BUNDLE_LIST_STATE);
            mDoubleEndedEndlessScrollListener.restoreState(savedInstanceState);
        }

        // A saved list state takes the normal loadEvents path even in search mode; otherwise a
        // query starts a fresh search.
        if (TextUtils.isEmpty(mSearchQuery) || mSavedListState != null) {
            mPresenter.loadEvents();
        } else if (!TextUtils.isEmpty(mSearchQuery)) {
            searchQuery(mSearchQuery, null);
        }
    }

    @Override
    public AgendaContract.Presenter getPresenter() {
        return mPresenter;
    }

    public void searchQuery(String query, Time selectedTime) {
        // If the presenter accepts the search, endless loading stops, both buttons are hidden with
        // -1, and the list is emptied with one refresh. setData re-enables the listener when
        // results arrive.
        if (mPresenter.search(query, selectedTime)) {
            mDoubleEndedEndlessScrollListener.disable();
            mDoubleEndedEndlessScrollListener.reset();
            mAdapter.setMillisNextStartLoadButton(-1, false);
            mAdapter.setMillisPreviousEndLoadButton(-1, false);
            mAdapter.setData(new ArrayList<>());
        }
    }

    @Override
    public void eventsChanged() {
        if (TextUtils.isEmpty(mSearchQuery)) {
            // Turns the first visible adapter position into an event index by removing the top
            // button, clamped at zero. Search results are not refreshed.
            final int firstPosition = mLayoutManager.findFirstVisibleItemPosition()
                    - (mAdapter.isShowLoadPreviousButton() ? 1 : 0);
            mPresenter.refreshForPosition(Math.max(0, firstPosition));
        }
    }

    @Override
    public void setData(QuerySpec querySpec, List<EventRow> events, List<EventRow> newEvents, int previousPosition, long millisPreviousEndLoadButton, long millisNextStartLoadButton) {
        int position = previousPosition;

        // A negative previousPosition means keeping the row now first on screen.
        if (previousPosition < 0)
            position = mLayoutManager.findFirstVisibleItemPosition();

        mAdapter.setMillisPreviousEndLoadButton(millisPreviousEndLoadButton, false);
        mAdapter.setMillisNextStartLoadButton(millisNextStartLoadButton, newEvents.isEmpty());
        mAdapter.setData(events);

        if (!newEvents.isEmpty()) {
            // Query types 0, 1 and 2 are handled; any other value only updates the adapter and
            // re-enables the listener.
            switch (querySpec.getQueryType()) {
                case 0: // previous page
                    mDoubleEndedEndlessScrollListener.onPreviousPageLoadComplete(true);

                    // We have to add the number of elements added at the top to maintain the scroll position
                    if (previousPosition < 0) {
                        position += newEvents.size();
                    }

                    if (mSavedListState != null) {
                        mLayoutManager.onRestoreInstanceState(mSavedListState);
                        mSavedListState = null;
                    } else {
                        // Example: first visible position 4 with 10 rows added at the top gives
                        // 14, plus 1 for a shown previous button, so the list scrolls to 15.
                        mLayoutManager.scrollToPositionWithOffset(position + (mAdapter.isShowLoadPreviousButton() ? 1 : 0), 0);
                    }
                    break;
                case 1: // next page
                    // Next-page rows are appended at the bottom, so the scroll position needs no
                    // change.
                    mDoubleEndedEndlessScrollListener.onNextPageLoadComplete(true);
                    break;
                case 2: // default query
                    // A saved state wins over scrolling and is used once, so later loads scroll
                    // normally.
                    if (mSavedListState != null) {
                        mLayoutManager.onRestoreInstanceState(mSavedListState);
                        mSavedListState = null;
                    } else {
                        mDoubleEndedEndlessScrollListener.onPreviousPageLoadComplete(true);
                        mDoubleEndedEndlessScrollListener.onNextPageLoadComplete(true);

                        mLayoutManager.scrollToPositionWithOffset(position + (mAdapter.isShowLoadPreviousButton() ? 1 : 0), 0);
                    }
                    break;
            }
        }

        // Runs on every call, which also turns loading back on after searchQuery disabled it.
        mDoubleEndedEndlessScrollListener.enable();
    }

    @Override
    public void goTo(Time timeToGoTo, long extraLong) {
        // extraLong is ignored.
        if (mPresenter != null)
            mPresenter.goToEvent(timeToGoTo);
    }

    @Override
    public void onDateChanged(long timeInMillis) {
    }

    @Override
    public void updateTimezone(String timeZone) {
        mAdapter.setTimezone(timeZone);
    }

    @Override
    public Long getSectionDateMillis(int position) {
        return mAdapter.getSectionDateMillis(position);
    }

    //------------------------------------------------------------------------
    // DoubleEndedEndlessScrollListener.OnLoadListener implementation
    //------------------------------------------------------------------------

    @Override
    public void loadNext() {
        mPresenter.loadNext();
    }

    @Override
    public void loadPrevious() {
        mPresenter.loadPrevious();
    }

    //------------------------------------------------------------------------
    // OnLoadButtonClickListener implementation
    //------------------------------------------------------------------------

    @Override
    public void onClickLoadPrevious() {
        mPresenter.loadPrevious();
    }

    @Override
    public void onClickLoadNext() {
        mPresenter.loadNext();
    }

    //------------------------------------------------------------------------
    // OnEventClickListener implementation
    //------------------------------------------------------------------------

    @Override
    public void onEventClicked(int position) {
        // Removes the previous-button offset so the presenter receives an index into its event
        // list.
        mPresenter.prepareOpenEventData(position - (mAdapter.isShowLoadPreviousButton() ? 1 : 0));
    }

    @Override
    public void openEvent(EventRow event, long startTime, long endTime) {
        mViewEventListener.viewEvent(
                event.getId(),
                startTime,
                endTime,
                CalendarController.EventInfo.buildViewExtraLong(Attendees.ATTENDEE_STATUS_NONE,event.isAllDay()),
                event.isPersonalEvent(),
                startTime);
    }

    @Override
    public void onMonthChanged(long timeInMillis) {
        // Null in search mode, so month changes are not shown then.
        if (mTitleUpdateCallback != null) {
            mTitleUpdateCallback.updateDate(timeInMillis);
        }
    }

    @Override
    public boolean isEventInPast(int position) {
        return mAdapter.isEventInPast(position);
    }
}
