/*
 * Shows one or seven days of events. The arguments carry the time and the day count; onCreateView
 * wraps a DayView in a ScrollView; reload works out the Julian day range and hands the loaded
 * events to that view. loadEvents is the static query behind the range, adding device calendar
 * events only under the checks below.
 */
package com.elrero.calendar;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.android.email.Preferences;
import com.elrero.calendar.month.MonthByWeekEventLoader;
import com.elrero.permissions.PermissionsManager;

import java.util.List;

/** The one-day and seven-day views: a DayView over the days from the selected one on. */
public class DayFragment extends EventsPageFragment {
    private static final String ARG_NUM_DAYS = "num_days";
    /**
     * Instances are sorted by start, longer ones first when starts are equal, then by title.
     */
    static final String INSTANCES_SORT_ORDER = "begin ASC, end DESC, title ASC";

    private DayView mDayView;
    private int mNumDays;

    public static DayFragment newInstance(long timeMillis, int numDays) {
        DayFragment fragment = new DayFragment();
        Bundle args = timeArgs(timeMillis);
        args.putInt(ARG_NUM_DAYS, numDays);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The count is read here, before onCreateView builds the DayView with it; a missing
        // argument means one day.
        mNumDays = requireArguments().getInt(ARG_NUM_DAYS, 1);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        mDayView = new DayView(getContext(), mNumDays, mListener);
        mDayView.setId(R.id.day_view);
        scrollView.addView(mDayView);
        return scrollView;
    }

    /** The Julian day the view starts on: the day itself, or the first day of its week. */
    int firstJulianDay() {
        Time time = new Time(CalendarPreferencesManager.getTimeZone());
        time.set(mTime);
        // Counts the Julian day in the calendar zone, using the offset that the set call above
        // filled in.
        int day = Time.getJulianDay(mTime, time.gmtoff);
        // Seven days start on the week's day with weekDay 0: a day with weekDay 3 on Julian day
        // 100 gives 97. Any other count starts on the day itself.
        return mNumDays == 7 ? day - time.weekDay : day;
    }

    @Override
    protected void reload() {
        int first = firstJulianDay();
        // The range is inclusive, e.g. 97 to 103 for a week, and first is passed along so the view
        // lays out the events against the same day.
        load(first, first + mNumDays - 1, events -> mDayView.setEvents(first, events));
    }

    /**
     * The instances on the days, from the app's calendars and, with the overlay on and the
     * permission given, from the device's.
     */
    public static List<Event> loadEvents(Context context, Preferences preferences, int firstDay, int lastDay) {
        Time time = new Time(CalendarPreferencesManager.getTimeZone());
        // setJulianDay returns the millis of that day's midnight in the calendar zone. end is the
        // midnight after lastDay, so the range covers all of lastDay.
        long start = time.setJulianDay(firstDay);
        long end = time.setJulianDay(lastDay + 1);
        MonthByWeekEventLoader loader = new MonthByWeekEventLoader(context, INSTANCES_SORT_ORDER,
                "visible=1", firstDay, lastDay, preferences);
        List<Event> events = loader.loadEvents(false, start, end);
        // Device events are added only when the overlay is on, not disabled, and READ_CALENDAR is
        // granted; otherwise the list holds the app's events alone.
        if (preferences.isOverlayPersonalEvents() && !preferences.isOverlayPersonalEventsDisabled()
                && PermissionsManager.hasPermissions(context, Manifest.permission.READ_CALENDAR)) {
            events.addAll(loader.loadEvents(true, start, end));
        }
        return events;
    }
}
