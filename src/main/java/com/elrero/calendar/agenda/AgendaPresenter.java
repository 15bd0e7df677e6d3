/*
 * Drives an agenda list by loading calendar instances for ranges of Julian days and merging them
 * into one ordered list of EventRow items held in mEventRows. A clean query covers seven days on
 * each side of mTime, while loadNext and loadPrevious extend past the loaded range kept in
 * mTotalQueryStart and mTotalQueryEnd. Each load builds a QuerySpec, reads rows in getEventsFromDb
 * inside a Single composed with RxUtils.ioToMainTransformerSingle, then onLoadEventsComplete
 * splices them in and postData sends the list and range to the view. Query types are plain ints: 0
 * previous, 1 next, 2 around a day.
 */
package com.elrero.calendar.agenda;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.email.Preferences;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.mvp.BasePresenterImpl;
import com.elrero.androidcommon.utils.Eas;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.calendar.CalendarPreferencesManager;
import com.elrero.calendar.Event;
import com.elrero.core.util.RxUtils;
import com.elrero.ews.base.EffectiveRights;
import com.elrero.ews.repository.model.DelegatedCalendar;
import com.elrero.ews.repository.model.EwsSensitivity;
import com.elrero.logger.Logger;
import com.elrero.permissions.PermissionsManager;
import com.elrero.util.Utils;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Named;

@ActivityScope
public class AgendaPresenter extends BasePresenterImpl<AgendaContract.View> implements AgendaContract.Presenter {
    /**
     * Target row count per load; calculateQueryDuration sizes the next window so it would hold
     * about this many rows at the density loaded so far.
     */
    private static final int IDEAL_NUM_OF_EVENTS = 50;
    /**
     * Also the half-width of a clean query: an around query spans this many days before and after
     * the day of mTime.
     */
    public static final int MIN_QUERY_DURATION = 7; // days
    private static final int MAX_QUERY_DURATION = 30; // days
    /**
     * Matches the order parseQueryComplete relies on when it interleaves a cursor's rows with
     * existing rows by day and then by start time.
     */
    private static final String AGENDA_SORT_ORDER = "startDay ASC, begin ASC, title ASC";
    /**
     * Bundle keys get the class name appended; only range, search flags, time, zone and query are
     * saved, never the rows.
     */
    private static final String EXTRA_TOTAL_QUERY_START = Intents.appendClass("EXTRA_TOTAL_QUERY_START", AgendaPresenter.class);
    private static final String EXTRA_TOTAL_QUERY_END = Intents.appendClass("EXTRA_TOTAL_QUERY_END", AgendaPresenter.class);
    private static final String EXTRA_SHOULD_USE_SPECIAL_SEARCH_DURATION_LOAD_NEXT = Intents.appendClass("EXTRA_SHOULD_USE_SPECIAL_SEARCH_DURATION_LOAD_NEXT", AgendaPresenter.class);
    private static final String EXTRA_SHOULD_USE_SPECIAL_SEARCH_DURATION_LOAD_PREV = Intents.appendClass("EXTRA_SHOULD_USE_SPECIAL_SEARCH_DURATION_LOAD_PREV", AgendaPresenter.class);
    private static final String EXTRA_TIME = Intents.appendClass("EXTRA_TIME", AgendaPresenter.class);
    private static final String EXTRA_TIME_ZONE = Intents.appendClass("EXTRA_TIME_ZONE", AgendaPresenter.class);
    private static final String EXTRA_SEARCH_QUERY = Intents.appendClass("EXTRA_SEARCH_QUERY", AgendaPresenter.class);
    private static final Logger L = Logger.create(AgendaPresenter.class);
    @NonNull
    private Context mContext;
    private Preferences mPreferences;
    @NonNull
    private List<EventRow> mEventRows = new ArrayList<>();
    @NonNull
    private Time mTime = new Time();
    /**
     * Inclusive Julian-day bounds of everything loaded so far, or UNINITIALIZED_STATE before the
     * first load; they only widen, even when a load returns no rows.
     */
    private int mTotalQueryStart = UNINITIALIZED_STATE;
    private int mTotalQueryEnd = UNINITIALIZED_STATE;
    /**
     * While a search is active, the first next or previous load uses the sync period from Eas
     * instead of the computed duration, then the flag is cleared.
     */
    private boolean mShouldUseSpecialSearchDurationLoadNext = true;
    private boolean mShouldUseSpecialSearchDurationLoadPrev = true;
    // milliseconds, time for which the data should be loaded
    private long mTimeInMillis = UNINITIALIZED_STATE;
    /**
     * Latest load subscription; reset disposes it so a result for the old list is not spliced into
     * a new one.
     */
    @Nullable
    private Disposable mLoadDisposable;
    @NonNull
    private String mTimeZone;
    @Nullable
    private String mSearchQuery;
    private static final int UNINITIALIZED_STATE = -1;

    @Inject
    public AgendaPresenter(@Named("application") @NonNull Context context,
                           Preferences preferences) {
        mContext = context;
        // mTimeZone must be set here before mTime is switched to it on the next line.
        updateTimeZone();
        mTime.switchTimezone(mTimeZone);
        mTime.setToNow();
        mPreferences = preferences;
    }

    private void updateTimeZone() {
        mTimeZone = CalendarPreferencesManager.getTimeZone();
        // takeView calls this again after attaching a view, so a view attached after construction
        // also gets the zone.
        postToView(view -> view.updateTimezone(mTimeZone));
    }

    public List<EventRow> getEvents() {
        // Returns a copy, so callers cannot change the presenter's list.
        return new ArrayList<>(mEventRows);
    }

    /**
     * Disposes a pending load and returns rows, range and search flags to their start values;
     * mSearchQuery and mTime are left for the caller to set.
     */
    private void reset() {
        if (mLoadDisposable != null && !mLoadDisposable.isDisposed()) {
            mLoadDisposable.dispose();
        }
        mEventRows.clear();
        mTotalQueryEnd = UNINITIALIZED_STATE;
        mTotalQueryStart = UNINITIALIZED_STATE;
        mShouldUseSpecialSearchDurationLoadNext = true;
        mShouldUseSpecialSearchDurationLoadPrev = true;
    }

    @Override
    public boolean search(String newQuery, @Nullable Time timeOfEvent) {
        // An unchanged query resets nothing and returns false, so the caller knows no reload
        // began; a new query resets, optionally moves mTime and runs a clean query.
        if (newQuery.equals(mSearchQuery)) {
            return false;
        } else {
            reset();
            if (timeOfEvent != null) {
                mTime.set(timeOfEvent);
                mTimeInMillis = timeOfEvent.normalize(true);
            }
            mSearchQuery = newQuery;
            makeCleanQuery();
            return true;
        }
    }

    @Override
    public void initTime(long time) {
        // Only a changed time discards the loaded rows, so repeating the same value keeps the
        // list; no query starts here, loadEvents does that afterwards.
        if (mTimeInMillis != time) {
            reset();
        }
        if (time == 0) {
            // now
            mTime.setToNow();
        } else {
            mTime.set(time);
        }
        mTimeInMillis = time;
    }

    @Override
    public void loadNext() {
        // The next window starts on the day after mTotalQueryEnd.
        makeQuery(mTotalQueryEnd, 1);
    }

    @Override
    public void loadPrevious() {
        // The previous window ends on the day before mTotalQueryStart.
        makeQuery(mTotalQueryStart, 0);
    }

    @Override
    public void refreshForPosition(int position) {
        // Re-centres the list on the row's day and clock time; the else branch is reached only
        // with an empty list, where position 0 fails the size check, and still runs a clean query.
        if (position >= 0 && position < mEventRows.size()) {
            final EventRow row = mEventRows.get(position);
            reset();
            Time time = new Time(mTimeZone);
            time.set(row.getBegin());
            // calculation ugly because EventRow.getBegin is in POSIX time which always reflects UTC,
            // but Time#normalize(false) works only with calendar time.
            // Conversion move time into reference timezone so if you run app in TimeZone+13 we must ensure timezone diff
            long residue = (time.normalize(false) + (long) time.gmtoff * 1000) % DateUtils.DAY_IN_MILLIS;
            // Puts mTime on the row's display day, which for a multi-day copy differs from the day
            // of getBegin, at the row's local start time.
            mTime.set(row.getStartDayInMillis() + residue);
            makeCleanQuery();
        } else if (position == 0) {
            makeCleanQuery();
        }
    }

    @Override
    public void prepareOpenEventData(int position) {
        if (position >= 0 && position < mEventRows.size()) {
            final EventRow row = mEventRows.get(position);
            // Begin and end are passed from the row itself, so a multi-day copy opens with the
            // event's full span.
            postToView(view -> view.openEvent(row, row.getBegin(), row.getEnd()));
        }
    }

    @Override
    public void goToEvent(@Nullable Time timeOfEvent) {
        // A null time is ignored; otherwise the list is rebuilt around that moment in the
        // presenter's zone.
        if (timeOfEvent != null) {
            reset();
            mTime.set(timeOfEvent);
            mTime.switchTimezone(mTimeZone);
            mTime.normalize(true);
            makeCleanQuery();
        }
    }

    private int calculateQueryDuration(int totalQueryStart, int totalQueryEnd) {
        // Example: range 100..114 is 15 days; with 25 rows 15*50/25 = 30 days, with 150 rows
        // 15*50/150 = 5, raised to 7. An empty list uses 30.
        int possibleDuration;
        if (!mEventRows.isEmpty()) {
            possibleDuration = (totalQueryEnd - totalQueryStart + 1) * IDEAL_NUM_OF_EVENTS / mEventRows.size();
        } else {
            possibleDuration = MAX_QUERY_DURATION;
        }
        return (possibleDuration > MAX_QUERY_DURATION) ? MAX_QUERY_DURATION :
                (possibleDuration < MIN_QUERY_DURATION ? MIN_QUERY_DURATION : possibleDuration);
    }

    private void makeCleanQuery() {
        mTime.switchTimezone(mTimeZone);
        mTime.normalize(true);
        // The Julian day is taken at mTime's own offset, so day J yields the window J-7..J+7.
        makeQuery(Time.getJulianDay(mTime.toMillis(false), mTime.gmtoff), 2);
    }

    @Override
    public void takeView(AgendaContract.View view) {
        super.takeView(view);
        updateTimeZone();
    }

    @Override
    public void onSaveState(Bundle state) {
        super.onSaveState(state);
        state.putInt(EXTRA_TOTAL_QUERY_START, mTotalQueryStart);
        state.putInt(EXTRA_TOTAL_QUERY_END, mTotalQueryEnd);
        state.putBoolean(EXTRA_SHOULD_USE_SPECIAL_SEARCH_DURATION_LOAD_NEXT, mShouldUseSpecialSearchDurationLoadNext);
        state.putBoolean(EXTRA_SHOULD_USE_SPECIAL_SEARCH_DURATION_LOAD_PREV, mShouldUseSpecialSearchDurationLoadPrev);
        state.putLong(EXTRA_TIME, mTimeInMillis);
        state.putString(EXTRA_TIME_ZONE, mTimeZone);
        state.putString(EXTRA_SEARCH_QUERY, mSearchQuery);
    }

    @Override
    public void onRestoreState(Bundle state) {
        super.onRestoreState(state);
        if (state != null) {
            // Missing keys fall back to UNINITIALIZED_STATE and true; rows are not restored, so
            // the next loadEvents with an empty list runs a clean query.
            mTotalQueryStart = state.getInt(EXTRA_TOTAL_QUERY_START, UNINITIALIZED_STATE);
            mTotalQueryEnd = state.getInt(EXTRA_TOTAL_QUERY_END, UNINITIALIZED_STATE);
            mShouldUseSpecialSearchDurationLoadNext = state.getBoolean(EXTRA_SHOULD_USE_SPECIAL_SEARCH_DURATION_LOAD_NEXT, true);
            mShouldUseSpecialSearchDurationLoadPrev = state.getBoolean(EXTRA_SHOULD_USE_SPECIAL_SEARCH_DURATION_LOAD_PREV, true);
            mTimeInMillis = state.getLong(EXTRA_TIME);
            mTimeZone = state.getString(EXTRA_TIME_ZONE);
            mSearchQuery = state.getString(EXTRA_SEARCH_QUERY);
        }
    }

    @Override
    public void loadEvents() {
        // With no rows, query around mTime. Otherwise the rows already held are
        // reposted as an around-query with position -1, without touching the database.
        if (mEventRows.isEmpty()) {
            makeCleanQuery();
        } else {
            if (TextUtils.isEmpty(mSearchQuery) && !mEventRows.isEmpty()) {
                final EventRow row = mEventRows.get(0);
                postToView(view -> view.onMonthChanged(row.getStartDayInMillis()));
            }
            final QuerySpec querySpec = new QuerySpec(2);
            // The held rows go out as both full list and page, with UNINITIALIZED_STATE as the
            // position, as onLoadEventsComplete does for loads that don't start at 0.
            postData(querySpec, mEventRows, mEventRows, UNINITIALIZED_STATE);
        }
    }

    private void makeQuery(int juldayStart, int queryType) {
        // queryDuration is used only by types 0 and 1; type 2 always spans MIN_QUERY_DURATION on
        // each side.
        final QuerySpec querySpec = new QuerySpec(queryType);
        int queryDuration = UNINITIALIZED_STATE;
        querySpec.setSearchQuery(mSearchQuery);
        switch (querySpec.getQueryType()) {
            case 0: // previous
                // After a completed around query with rows, both flags are already false, so the
                // sync period applies only before that or when the around query found nothing.
                if (!TextUtils.isEmpty(mSearchQuery) && mShouldUseSpecialSearchDurationLoadPrev) {
                    mShouldUseSpecialSearchDurationLoadPrev = false;
                    queryDuration = Eas.getSyncCalendarPeriodDays();
                } else {
                    queryDuration = calculateQueryDuration(mTotalQueryStart, mTotalQueryEnd);
                }
                calculateQueryDuration(mTotalQueryStart, mTotalQueryEnd);
                // Example: mTotalQueryStart 100 and duration 10 give end 99 and start 89.
                querySpec.setEnd(juldayStart - 1);
                querySpec.setStart(querySpec.getEnd() - queryDuration);
                break;
            case 1: // next
                if (!TextUtils.isEmpty(mSearchQuery) && mShouldUseSpecialSearchDurationLoadNext) {
                    mShouldUseSpecialSearchDurationLoadNext = false;
                    queryDuration = Eas.getSyncCalendarPeriodDays();
                } else {
                    queryDuration = calculateQueryDuration(mTotalQueryStart, mTotalQueryEnd);
                }
                // Example: mTotalQueryEnd 114 and duration 10 give start 115 and end 125.
                querySpec.setStart(juldayStart + 1);
                querySpec.setEnd(querySpec.getStart() + queryDuration);
                break;
            case 2: // around the given day
                querySpec.setStart(juldayStart - MIN_QUERY_DURATION);
                querySpec.setEnd(juldayStart + MIN_QUERY_DURATION);
                break;
        }
        mLoadDisposable =
                Single.fromCallable(() -> getEventsFromDb(querySpec))
                        .compose(RxUtils.ioToMainTransformerSingle())
                        .subscribe(eventsData -> onLoadEventsComplete(querySpec, eventsData), mOnError);
        // The load is also registered through addDisposable, besides being kept in mLoadDisposable
        // for reset.
        addDisposable(mLoadDisposable);
    }

    @NonNull
    public List<EventRow> getEventsFromDb(QuerySpec querySpec) {
        List<EventRow> result = new ArrayList<>();
        try (Cursor personalNativeCalendarEventsCursor = mContext.getContentResolver()
                .query(buildQueryUri(querySpec.getStart(), querySpec.getEnd(), querySpec.getSearchQuery(), false),
                        EventRow.PROJECTION, buildQuerySelection(false), buildQuerySelectionArguments(),
                        AGENDA_SORT_ORDER)) {
            parseQueryComplete(querySpec, personalNativeCalendarEventsCursor, result, false);
        }
        if (mPreferences.isOverlayPersonalEvents() &&
                !mPreferences.isOverlayPersonalEventsDisabled() &&
                PermissionsManager.hasPermissions(mContext, android.Manifest.permission.READ_CALENDAR)) {
            try (Cursor personalAndroidCalendarEvents = mContext.getContentResolver()
                    .query(buildQueryUri(querySpec.getStart(), querySpec.getEnd(), querySpec.getSearchQuery(), true),
                            EventRow.PROJECTION, buildQuerySelection(true), null,
                            AGENDA_SORT_ORDER)) {
                parseQueryComplete(querySpec, personalAndroidCalendarEvents, result, true);
            }
        }
        return result;
    }

    // Merges the cursor's rows into allEvents, sorted by day and begin time, copying multiple day events into each day.
    @NonNull
    private List<EventRow> parseQueryComplete(
            QuerySpec querySpec,
            Cursor cursor,
            Collection<EventRow> allEvents,
            boolean isPersonalEvent) {
        // lastStartDay -1 marks that no row has been handled yet; index is the next unmerged row
        // of tmpAllEvents.
        long lastStartDay = -1;
        long lastEndDay = -1;
        int index = 0;
        // Existing rows are copied because allEvents is overwritten with the merged result at the
        // end.
        List<EventRow> tmpAllEvents = new ArrayList<>(allEvents);
        // after computation result will be here.
        List<EventRow> result = new ArrayList<>();
        // construct list of EventRows with colors and convert multiday events.
        if (cursor != null && cursor.getCount() > 0) {
            List<EventRow> multipleDayEvents = new ArrayList<>();
            cursor.moveToFirst();
            // Per-call cache keyed by legend color, so blended colors are computed once per
            // distinct color.
            SparseArray<Pair<Integer, Integer>> colors = new SparseArray<>();
            String timeZone = CalendarPreferencesManager.getTimeZone();
            do {
                final EventRow row = EventRow.fetch(cursor).setPersonalEvent(isPersonalEvent);
                // process color
                Integer colorForLegend = Event.getColorForEvent(isPersonalEvent, row.getCalendarId(), row.getCalendarColor(), row.getEventColor(), mPreferences);
                Pair<Integer, Integer> gotData = colors.get(colorForLegend);
                if (gotData != null) {
                    row.setCalendarPrimaryColor(gotData.first);
                    row.setCalendarSecondaryColor(gotData.second);
                } else {
                    // Primary and secondary colors are the legend color blended with white at 0.25
                    // and 0.75.
                    row.setCalendarPrimaryColor(Utils.blendAlphaWithWhite(colorForLegend, 0.25));
                    row.setCalendarSecondaryColor(Utils.blendAlphaWithWhite(colorForLegend, 0.75));
                    colors.put(colorForLegend, new Pair<>(row.getCalendarPrimaryColor(), row.getCalendarSecondaryColor()));
                }
                // if current start day less than requested start day we shift event to requested start day
                // because we copy all multiple day events at beginning of the day
                long startDay = Math.max(row.getStartDay(), querySpec.getStart());
                row.setStartDay(startDay, timeZone);
                // Example: a day 100..102 event is followed by a row on day 103; days 101, 102 and
                // 103 are walked, adding copies on 101 and 102, and on 103 the event is dropped.
                if (lastStartDay > 0 && (startDay != lastStartDay)) {
                    // first add all multiple day events before new day
                    // if query days were skipped then all previous days are evaluated.
                    for (long tmpStartDay = lastStartDay + 1; tmpStartDay <= startDay; tmpStartDay++) {
                        // update index for quick search in tmpAllEvents.
                        // rows of earlier days go before the copies of this day.
                        while (tmpAllEvents.size() > index && tmpAllEvents.get(index).getStartDay() < tmpStartDay) {
                            result.add(tmpAllEvents.get(index));
                            ++index;
                        }
                        addFromMultipleDaysEvent(multipleDayEvents, tmpStartDay, result);
                    }
                }
                // The end is clamped to the window, and only an event still spanning past its
                // clamped start day is carried as multi-day.
                long endDay = Math.min(row.getEndDay(), querySpec.getEnd());
                if (endDay > startDay) {
                    if (endDay > lastEndDay) {
                        lastEndDay = endDay;
                    }
                    multipleDayEvents.add(row);
                }

                // Existing rows of this day or earlier that start no later than the new row go
                // first; on a tie the existing row comes before it.
                while (tmpAllEvents.size() > index && tmpAllEvents.get(index).getStartDay() <= startDay &&
                        tmpAllEvents.get(index).getStartDayInMillis() + tmpAllEvents.get(index).getBegin()
                                <= row.getStartDayInMillis() + row.getBegin()
                ) {
                    result.add(tmpAllEvents.get(index));
                    ++index;
                }

                result.add(row);
                lastStartDay = startDay;
            } while (cursor.moveToNext());

            // if multiple day events continue past the last start day
            if (lastStartDay < lastEndDay) {
                // Carried events are copied onto each remaining day up to the latest clamped end,
                // merging earlier existing rows before each day.
                for (long tmpDay = lastStartDay + 1; tmpDay <= lastEndDay; ++tmpDay) {
                    while (tmpAllEvents.size() > index && tmpAllEvents.get(index).getStartDay() < tmpDay) {
                        result.add(tmpAllEvents.get(index));
                        ++index;
                    }
                    addFromMultipleDaysEvent(multipleDayEvents, tmpDay, result);
                }
            }
        }
        // fill rest
        while (tmpAllEvents.size() > index) {
            result.add(tmpAllEvents.get(index++));
        }
        // allEvents is replaced in place, which is how the second cursor in getEventsFromDb merges
        // into the first cursor's rows.
        allEvents.clear();
        allEvents.addAll(result);
        return result;
    }

    // add multiple day events in corresponding day
    private void addFromMultipleDaysEvent(List<EventRow> multipleDayEvents, long day, List<EventRow> result) {
        Iterator<EventRow> iterator = multipleDayEvents.iterator();
        while (iterator.hasNext()) {
            EventRow multipleDayEvent = iterator.next();
            // The unclamped end day is compared, so an event is dropped on the first day after it
            // ends.
            if (multipleDayEvent.getEndDay() < day) {
                iterator.remove();
            } else {
                // Each day gets its own copy with the start day moved, leaving the carried row
                // unchanged.
                result.add(new EventRow(multipleDayEvent).setStartDay(day));
            }
        }
    }

    private void onLoadEventsComplete(QuerySpec querySpec, List<EventRow> eventsData) {
        // Defaults to the old size; it is also 0 when the list was empty before a next or previous
        // load.
        int dataPosition = mEventRows.size();
        if (!eventsData.isEmpty()) {
            switch (querySpec.getQueryType()) {
                case 0: // previous
                    // Older rows are kept after the new rows, so a previous load prepends.
                    ArrayList<EventRow> oldEvents = new ArrayList<>(mEventRows);
                    mEventRows.clear();
                    mEventRows.addAll(eventsData);
                    mEventRows.addAll(oldEvents);
                    break;
                case 1: // next
                    mEventRows.addAll(eventsData);
                    break;
                case 2: // around the given day
                    dataPosition = 0;
                    // A completed around query with rows ends the special search duration in both
                    // directions.
                    mShouldUseSpecialSearchDurationLoadNext = false;
                    mShouldUseSpecialSearchDurationLoadPrev = false;
                    mEventRows.clear();
                    mEventRows.addAll(eventsData);
                    break;
            }
        }
        // The range widens even when eventsData is empty, so the next load continues past an empty
        // window instead of repeating it.
        if (mTotalQueryEnd == UNINITIALIZED_STATE || mTotalQueryEnd < querySpec.getEnd()) {
            mTotalQueryEnd = querySpec.getEnd();
        }
        if (mTotalQueryStart == UNINITIALIZED_STATE || mTotalQueryStart > querySpec.getStart()) {
            mTotalQueryStart = querySpec.getStart();
        }
        // A scroll target is computed only when the data starts at position 0; otherwise the view
        // gets UNINITIALIZED_STATE.
        int pos = (dataPosition == 0)? findNearestTimeEventPosition(mEventRows, mTime, UNINITIALIZED_STATE) : UNINITIALIZED_STATE;
        postData(querySpec, mEventRows, eventsData, pos);
    }

    private void postData(QuerySpec querySpec, List<EventRow> eventRowsData, List<EventRow> paginatedSpecData, int position) {
        Time time = new Time(mTimeZone);
        // Julian bounds become the start-of-day millis in the presenter's zone for the view's
        // minimum and maximum.
        time.setJulianDay(mTotalQueryStart);
        long minTimeInMillis = time.toMillis(false);
        time.setJulianDay(mTotalQueryEnd);
        long maxTimeInMillis = time.toMillis(false);
        postToView(view -> view.setData(querySpec, eventRowsData, paginatedSpecData, position, minTimeInMillis, maxTimeInMillis));
    }

    /**
     * Chooses the row to scroll to for the moment in time; an empty list gives 0.
     */
    int findNearestTimeEventPosition(List<EventRow> rows, Time time, int pivotDay) {
        if (rows.isEmpty()) {
            return 0;
        }
        long millis = time.toMillis(false);
        int todayJulianDay = Time.getJulianDay(millis, time.gmtoff);
        // find position for scroll
        long nearestPosMillis = Long.MAX_VALUE;
        int nearestPosIndex = 0;
        long nearestStartDay = 0;
        int eventOfDayIndex = -1;
        long eventOfDayStartDay = 0;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
        if (pivotDay < 0) {
            // default to the current day of month
            pivotDay = cal.get(Calendar.DAY_OF_MONTH);
        }
        for (int index = 0, rowsSize = rows.size(); index < rowsSize; ++index) {
            final EventRow row = rows.get(index);
            int dayOfMonth;
            long rowStartMillis;
            cal.setTimeInMillis(row.getBegin());
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            // all day and multiple-day
            if (dayOfMonth == pivotDay) {
                // A row on the pivot day is measured from the start of its start day, so all-day
                // and multi-day copies count as under way.
                rowStartMillis = row.getStartDayStartTimeInMillis(mTimeZone);
            } else {
                rowStartMillis = row.getBegin();
            }
            if ((millis >= rowStartMillis) && (millis <= row.getEnd())) {
                // a timed event in progress wins, otherwise remember the first ongoing event of today
                if (!row.isAllDay() && dayOfMonth >= pivotDay) {
                    return index;
                }
                if (eventOfDayIndex == -1 && row.getStartDay() == todayJulianDay) {
                    eventOfDayIndex = index;
                    eventOfDayStartDay = row.getStartDay();
                }
            } else {
                // Rows not under way compete by absolute distance; on equal distance the earlier
                // index stays.
                long currNearestPosMillis = Math.abs(millis - rowStartMillis);
                if (currNearestPosMillis < nearestPosMillis) {
                    nearestPosIndex = index;
                    nearestStartDay = row.getStartDay();
                    nearestPosMillis = currNearestPosMillis;
                }
            }
        }
        // A row under way on the day of time wins over a nearer row that starts on another day.
        if ((eventOfDayIndex != -1) && (nearestStartDay != eventOfDayStartDay)) {
            nearestPosIndex = eventOfDayIndex;
        }
        return nearestPosIndex;
    }

    private String buildQuerySelection(boolean androidCalendar) {
        if (androidCalendar) {
            // Excludes disabled native calendars and events the user declined.
            return Event.buildNativeCalendarSelection(mPreferences.getDisabledNativeCalendars()) + " AND " +
                    CalendarContract.Events.SELF_ATTENDEE_STATUS + "!=" + CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;
        }
        if (mPreferences.supportCalendarDelegation()) {
            // The six placeholders take buildQuerySelectionArguments' values in order: declined
            // status, account path, private sensitivity ordinal, account path, that ordinal again,
            // then the ViewPrivateItems rights value.
            return "visible = 1 AND selfAttendeeStatus != ?  AND ( account_type != ? OR accessLevel < ? OR ( account_type = ? AND accessLevel = ? AND calendar_folder_effective_rights >= ?  ))";
        }
        // Without delegation, only visible instances not declined by the user are selected.
        return CalendarContract.Instances.VISIBLE + "=1" + " AND " +
                CalendarContract.Instances.SELF_ATTENDEE_STATUS + "!=" + CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;
    }

    @Nullable
    private String[] buildQuerySelectionArguments() {
        if (mPreferences.supportCalendarDelegation()) {
            // Order must match the placeholders in buildQuerySelection's delegation branch.
            return new String[]{String.valueOf(CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED),
                    DelegatedCalendar.getAccountPath(),
                    String.valueOf(EwsSensitivity.Private.ordinal()),
                    DelegatedCalendar.getAccountPath(),
                    String.valueOf(EwsSensitivity.Private.ordinal()),
                    String.valueOf(EffectiveRights.Entry.ViewPrivateItems.getIntValue())
            };
        } else {
            return null;
        }
    }

    private Uri buildQueryUri(int start, int end, @Nullable String searchQuery, boolean android) {
        Uri uri;
        if (android) {
            // The platform contract is used for the personal overlay, the app's own contract
            // otherwise; only a null query picks the non-search URI.
            uri = searchQuery == null ? CalendarContract.Instances.CONTENT_BY_DAY_URI : CalendarContract.Instances.CONTENT_SEARCH_BY_DAY_URI;
        } else {
            uri = searchQuery == null ? com.elrero.androidcommon.provider.CalendarContract.Instances.CONTENT_BY_DAY_URI: com.elrero.androidcommon.provider.CalendarContract.Instances.CONTENT_SEARCH_BY_DAY_URI;
        }
        Uri.Builder builder = uri.buildUpon();
        // Start and end Julian days become path segments, e.g. 100 and 114 are appended as
        // /100/114.
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);
        if (searchQuery != null) {
            // Any non-null query, including an empty one, is appended as a further path segment.
            builder.appendPath(searchQuery);
        }
        return builder.build();
    }
}
