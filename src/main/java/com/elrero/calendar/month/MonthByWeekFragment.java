/*
 * The month page. reload() takes the month of mTime, finds the Julian day of the Sunday on or
 * before the 1st, and asks load() for the events of the 42 days from there. When they arrive, it
 * replaces mEvents and redraws the whole grid. The adapter turns each cell position back into a
 * day: it lists the titles of the events covering that day in each event's colour, bolds the days
 * of the shown month and sends taps to mListener.goTo.
 */
package com.elrero.calendar.month;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.calendar.CalendarPreferencesManager;
import com.elrero.calendar.Event;
import com.elrero.calendar.EventsPageFragment;
import com.elrero.calendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The month view: six weeks from the week of the month's first day, each day with the titles of
 * its events. A tap on a day opens that day.
 */
public class MonthByWeekFragment extends EventsPageFragment {
    /**
     * Six rows of seven cover every month layout. For example, a 31-day month whose 1st is a
     * Saturday (weekDay 6) needs 6 + 31 = 37 cells.
     */
    static final int DAYS = 42;

    /**
     * Julian day of the grid's first cell, set by reload and read by every cell bind; cell n shows
     * day mFirstDay + n.
     */
    private int mFirstDay;
    /**
     * Month index (0 to 11) of the shown month, compared with each cell's month to bold only its
     * own days.
     */
    private int mMonth;
    /**
     * Final and refilled in place, so the list getEvents returned earlier keeps showing the latest
     * load.
     */
    private final List<Event> mEvents = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new DaysAdapter();

    public static MonthByWeekFragment newInstance(long timeMillis) {
        MonthByWeekFragment fragment = new MonthByWeekFragment();
        fragment.setArguments(timeArgs(timeMillis));
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setId(R.id.month_grid);
        // Seven columns, so each row of the grid is one week, Sunday first.
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 7));
        grid.setAdapter(mAdapter);
        return grid;
    }

    @Override
    protected void reload() {
        Time time = new Time(CalendarPreferencesManager.getTimeZone());
        time.set(mTime);
        mMonth = time.month;
        // The 1st of the same month; normalize(true) recomputes weekDay for that date, which the
        // next line needs.
        time.monthDay = 1;
        time.normalize(true);
        // time.weekDay counts from 0 for Sunday, so subtracting it steps back to the Sunday. For
        // example, if the 1st is Julian day 2460000 and a Wednesday (weekDay 3), the grid starts
        // at 2459997.
        mFirstDay = Time.getJulianDay(time.toMillis(true), time.gmtoff) - time.weekDay;
        // Both ends are inclusive days: mFirstDay to mFirstDay + 41.
        load(mFirstDay, mFirstDay + DAYS - 1, events -> {
            mEvents.clear();
            mEvents.addAll(events);
            mAdapter.notifyDataSetChanged();
        });
    }

    public List<Event> getEvents() {
        return mEvents;
    }

    private class DaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setMinHeight(parent.getResources().getDimensionPixelSize(R.dimen.calendar_month_cell_height));
            // Four lines fit the day number and up to three single-line event titles.
            cell.setMaxLines(4);
            return new RecyclerView.ViewHolder(cell) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int day = mFirstDay + position;
            Time time = new Time(CalendarPreferencesManager.getTimeZone());
            // A fresh Time per bind, so the click listener below keeps the day of this cell even
            // after the holder is rebound.
            time.setJulianDay(day);
            SpannableStringBuilder text = new SpannableStringBuilder(String.valueOf(time.monthDay));
            for (Event event : mEvents) {
                // An event is listed on every day from its startDay through its endDay, both ends
                // included.
                if (event.startDay <= day && event.endDay >= day) {
                    int start = text.length();
                    text.append('\n').append(TextUtils.isEmpty(event.title)
                            ? getString(R.string.no_title_label) : event.title);
                    // Only the newly appended text, the newline and the title, takes the event's
                    // colour; the day number keeps the default colour.
                    text.setSpan(new ForegroundColorSpan(event.color), start, text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            TextView cell = (TextView) holder.itemView;
            cell.setText(text);
            // Leading and trailing days from the neighbouring months are drawn normal weight.
            cell.setTypeface(null, time.month == mMonth ? Typeface.BOLD : Typeface.NORMAL);
            cell.setOnClickListener(v -> mListener.goTo(time, 0, true));
        }

        @Override
        public int getItemCount() {
            return DAYS;
        }
    }
}
