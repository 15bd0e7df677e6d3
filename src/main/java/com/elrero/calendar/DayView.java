/*
 * Draws one or seven day columns and handles taps on them. setEvents gives the first Julian day
 * and the events. eventRect turns an event and a column into a box, and both onDraw (to paint it)
 * and onTap (to find what was hit) use it. All geometry comes from dayLeft, dayWidth and minuteTop
 * in density-scaled pixels, with the hour labels on the left. The selected hour lives in static
 * fields, so a selection made in one day view shows in any other view covering that day.
 */
package com.elrero.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One or seven days side by side: a strip of all-day events on top, then the hours, with each
 * timed event drawn over its hours. A tap on an event opens it; a tap on an empty hour selects it
 * and a second tap there creates an event at that hour.
 */
public class DayView extends View {
    /**
     * Sizes are in dp and are multiplied by mDensity where used.
     */
    static final int ALL_DAY_HEIGHT_DP = 28;
    static final int HOUR_HEIGHT_DP = 48;
    private static final int HOUR_LABEL_WIDTH_DP = 40;

    /** The selected hour, as a Julian day and hour; shared by the day views like the platform's. */
    private static int sSelectedDay = -1;
    private static int sSelectedHour = -1;

    private final int mNumDays;
    private final CalendarListener mListener;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final List<Event> mEvents = new ArrayList<>();
    /**
     * Julian day of the leftmost column; column i shows day mFirstJulianDay + i.
     */
    private int mFirstJulianDay;

    public DayView(Context context, int numDays, CalendarListener listener) {
        super(context);
        mNumDays = numDays;
        mListener = listener;
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * mDensity);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Consuming the down event lets the detector receive the rest of the gesture, and
                // with it onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    /** Clears the selected hour of every day view. */
    public static void hideSelection() {
        sSelectedDay = -1;
        // Nothing is invalidated here, so a view keeps showing the old highlight until it next
        // redraws.
        sSelectedHour = -1;
    }

    public void setEvents(int firstJulianDay, List<Event> events) {
        mFirstJulianDay = firstJulianDay;
        mEvents.clear();
        // The events are copied into the view's own list, so later changes to the caller's list do
        // not reach the view.
        mEvents.addAll(events);
        invalidate();
    }

    public List<Event> getEvents() {
        return mEvents;
    }

    private float dayWidth() {
        // The width right of the labels is split evenly: 1080 px at density 3 leaves 1080 - 120 =
        // 960 px, about 137 px per day for seven days.
        return (getWidth() - HOUR_LABEL_WIDTH_DP * mDensity) / mNumDays;
    }

    private float dayLeft(int dayIndex) {
        return HOUR_LABEL_WIDTH_DP * mDensity + dayIndex * dayWidth();
    }

    private float minuteTop(int minute) {
        // Minutes are measured below the all-day strip: minute 90 at density 2 is (28 + 72) * 2 =
        // 200 px.
        return (ALL_DAY_HEIGHT_DP + minute * HOUR_HEIGHT_DP / 60f) * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always a full day, (28 + 24 * 48) dp, so the enclosing ScrollView scrolls
        // through the hours.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) minuteTop(24 * 60));
    }

    /** The box of an event on one of its days, or null when it is not shown that day. */
    RectF eventRect(Event event, int dayIndex) {
        int day = mFirstJulianDay + dayIndex;
        // An event whose days miss this column gives null, and onDraw and onTap both skip on null.
        if (event.startDay > day || event.endDay < day) {
            return null;
        }
        // A one-pixel inset on each side keeps the boxes in neighbouring columns apart.
        float left = dayLeft(dayIndex) + 1;
        float right = left + dayWidth() - 2;
        if (event.allDay) {
            return new RectF(left, 0, right, ALL_DAY_HEIGHT_DP * mDensity - 2);
        }
        // Events spanning days are cut at midnight: the start day runs to the bottom, middle days
        // are full, and the end day starts at the top.
        int start = event.startDay < day ? 0 : event.startTime;
        // Short events get at least 15 minutes of height: an event from minute 600 to 605 draws as
        // 600 to 615.
        int end = event.endDay > day ? 24 * 60 : Math.max(event.endTime, start + 15);
        return new RectF(left, minuteTop(start), right, minuteTop(end));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.LTGRAY);
        for (int hour = 0; hour <= 24; hour++) {
            float y = minuteTop(hour * 60);
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
        for (int i = 0; i <= mNumDays; i++) {
            canvas.drawLine(dayLeft(i), 0, dayLeft(i), getHeight(), mPaint);
        }
        // The selection is static and shared, so it is drawn only when its day falls inside this
        // view's days.
        if (sSelectedHour >= 0 && sSelectedDay >= mFirstJulianDay
                && sSelectedDay < mFirstJulianDay + mNumDays) {
            mPaint.setColor(0x332196F3);
            int index = sSelectedDay - mFirstJulianDay;
            canvas.drawRect(dayLeft(index), minuteTop(sSelectedHour * 60),
                    dayLeft(index + 1), minuteTop(sSelectedHour * 60 + 60), mPaint);
        }
        // The paint is shared, so each block sets its colour before drawing; this order puts grid,
        // selection and labels under the events.
        mPaint.setColor(Color.DKGRAY);
        for (int hour = 0; hour < 24; hour++) {
            canvas.drawText(String.valueOf(hour), 4 * mDensity, minuteTop(hour * 60) + mPaint.getTextSize(), mPaint);
        }
        for (Event event : mEvents) {
            for (int i = 0; i < mNumDays; i++) {
                RectF rect = eventRect(event, i);
                if (rect == null) {
                    continue;
                }
                mPaint.setColor(event.color);
                canvas.drawRect(rect, mPaint);
                mPaint.setColor(Color.WHITE);
                // Titles are drawn in white at the box's top-left over the event colour; an empty
                // title uses the no-title string.
                String title = TextUtils.isEmpty(event.title)
                        ? getContext().getString(R.string.no_title_label) : event.title;
                canvas.drawText(title, rect.left + 2 * mDensity, rect.top + mPaint.getTextSize(), mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    void onTap(float x, float y) {
        // The cast truncates toward zero, so a tap just left of dayLeft(0) would also give index
        // 0; the x check below rejects those taps.
        int dayIndex = (int) ((x - dayLeft(0)) / dayWidth());
        if (x < dayLeft(0) || dayIndex >= mNumDays) {
            return;
        }
        // Events are checked first: a tap inside any drawn box opens the first matching event in
        // list order and leaves the selection as it was.
        for (Event event : mEvents) {
            RectF rect = eventRect(event, dayIndex);
            if (rect != null && rect.contains(x, y)) {
                mListener.viewEvent(event.id, event.startMillis, event.endMillis,
                        CalendarController.EventInfo.buildViewExtraLong(event.selfAttendeeStatus, event.allDay),
                        event.isPersonal, event.startMillis);
                return;
            }
        }
        // A tap on an empty spot of the all-day strip does nothing.
        if (y < minuteTop(0)) {
            return;
        }
        int day = mFirstJulianDay + dayIndex;
        // Clamped so a tap on the bottom edge maps to hour 23. At density 2, y = 300 gives (300 -
        // 56) / 96, hour 2.
        int hour = Math.min(23, (int) ((y - minuteTop(0)) / (HOUR_HEIGHT_DP * mDensity)));
        // Only a second tap on the hour already selected creates an event, one hour long from that
        // hour in the calendar zone; either way the tapped hour becomes the selection.
        if (day == sSelectedDay && hour == sSelectedHour) {
            Time time = new Time(CalendarPreferencesManager.getTimeZone());
            time.setJulianDay(day);
            time.hour = hour;
            long begin = time.normalize(true);
            mListener.createEvent(begin, begin + 60 * 60 * 1000, 0);
        }
        sSelectedDay = day;
        sSelectedHour = hour;
        invalidate();
    }
}
