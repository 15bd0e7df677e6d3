/*
 * Draws sticky day badges and month headers over an agenda RecyclerView, and reports the topmost
 * visible date to a listener. getItemOffsets leaves a top gap above each row whose date differs
 * from the row before. onDrawOver then walks the visible children from top to bottom. It draws a
 * month name into the space above any row that starts a new month, and a day badge beside each new
 * date. The badge clamps to the top edge so it sticks while its rows scroll. Dates come only from
 * SectionCallback, and all formatting and month comparison use the zone from setTimeZone.
 */
package com.elrero.calendar.agenda;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrero.androidcommon.utils.RtlUtils;
import com.elrero.calendar.R;
import com.elrero.logger.Logger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Months;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Helper class for date entries in the agenda list with month header changes
 */
class DateStickyDecoration extends RecyclerView.ItemDecoration {

    private static final Logger L = Logger.create(DateStickyDecoration.class);

    /**
     * Gives the date in millis for an adapter position, where null means the row has no date; both
     * getItemOffsets and onDrawOver also ask it about the positions just before and after a row.
     */
    private final SectionCallback mSectionCallback;
    /**
     * Pixel gap added above a row whose date differs from the known date of the previous row;
     * drawMonth paints the month header upward from the row's top edge into this space.
     */
    private final int mHeaderOffset;

    /**
     * These header views are inflated on the first onDrawOver and reused after that; they are
     * never attached to the RecyclerView, so fixLayoutSize measures and lays them out by hand
     * before they are drawn straight onto the canvas.
     */
    private TextView mHeaderDayOfMonth;
    private TextView mHeaderDayOfWeekName;

    private TextView mMonthHeaderView;

    private OnHeaderChangeListener mOnHeaderChangeListener;
    private View mDateView;

    /**
     * Used both to print dates and to decide month changes; a new zone from setTimeZone takes
     * effect on the next draw.
     */
    private DateTimeZone mTimeZone;

    private static final DateTimeFormatter DAY_OF_MONTH_FORMAT = DateTimeFormat.forPattern("dd");
    private static final DateTimeFormatter DAY_OF_WEEK_NAME_FORMAT = DateTimeFormat.forPattern("EEE");
    private static final DateTimeFormatter MONTH_NAME_FORMAT = DateTimeFormat.forPattern("MMMM");

    private boolean isRtl;


    public DateStickyDecoration(Context context, SectionCallback sectionCallback, OnHeaderChangeListener onHeaderChangeListener, String timeZone) {
        mHeaderOffset = context.getResources().getDimensionPixelSize(R.dimen.item_agenda_date_margin);

        mSectionCallback = sectionCallback;
        mOnHeaderChangeListener = onHeaderChangeListener;

        isRtl = RtlUtils.isLayoutRTL(context);

        setTimeZone(timeZone);
    }

    public void setTimeZone(String timeZone) {
        // Joda's forID returns the default zone for null and throws IllegalArgumentException for
        // an unknown ID, so a bad ID fails here rather than during drawing.
        mTimeZone = DateTimeZone.forID(timeZone);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildAdapterPosition(view);

        Long sectionDate = mSectionCallback.getSectionDateMillis(pos);
        Long rightBefore = mSectionCallback.getSectionDateMillis(pos - 1);

        // Only a row whose date differs from a non-null previous date gets the gap, so the first
        // row and a row after a dateless one get none; for the first row pos - 1 is -1, so the
        // callback must handle that position.
        if (rightBefore != null && sectionDate != null && !sectionDate.equals(rightBefore)) {
            outRect.top = mHeaderOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // Reset every frame; because children are visited top to bottom, consecutive rows with the
        // same date draw the badge only once, on the topmost.
        long nLastDrawnDateMillis = -1;

        if (mDateView == null) {
            mDateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agenda_date_sticky_decoration, parent, false);
            mMonthHeaderView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agenda_month_sticky_decoration, parent, false);

            mHeaderDayOfMonth = (TextView) mDateView.findViewById(R.id.date);
            mHeaderDayOfWeekName = (TextView) mDateView.findViewById(R.id.day_of_week);

            // Both views are measured only here, against the parent's size at first draw, and keep
            // that size afterwards.
            fixLayoutSize(mDateView, parent);

            fixLayoutSize(mMonthHeaderView, parent);
        }


        for (int i = 0; i < parent.getChildCount(); i++) {

            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            // Null dates skip the row entirely, with no badge, no month header and no listener
            // call.
            Long millis = mSectionCallback.getSectionDateMillis(position);
            Long previousMillis = mSectionCallback.getSectionDateMillis(position - 1);

            if (millis != null) {
                DateTime dtDate = new DateTime(millis).withZone(mTimeZone);

                /* as you enter a new item (scrolling downwards),
                    if the month of the previous item's date (adjusted to day 01) is different
                    from the current item's date (adjusted to day 01),
                    then draw a month header right at the top of new item
                */
                boolean hasMonthChanged = false;
                if (previousMillis != null) {

                    DateTime dtPrevDate = new DateTime(previousMillis).withZone(mTimeZone);

                    // get diff in months, using copies of item dates with day of month 1
                    Months nMonths = Months.monthsBetween(dtPrevDate.withDayOfMonth(1), dtDate.withDayOfMonth(1));

                    hasMonthChanged = nMonths.getMonths() != 0;
                }

                // The topmost visible child reports its date on every frame, as both date and
                // month with the same millis, so the listener receives repeated equal values while
                // scrolling.
                if (i == 0) {

                    if (mOnHeaderChangeListener != null) {
                        mOnHeaderChangeListener.onDateChanged(millis);
                        mOnHeaderChangeListener.onMonthChanged(millis);
                    }
                }

                // The month text is set before each drawMonth, so the one shared view shows a
                // different month for each row that starts one.
                if (hasMonthChanged) {
                    mMonthHeaderView.setText(MONTH_NAME_FORMAT.print(dtDate));
                    drawMonth(canvas, child);

                }

                // don't redraw on same vertical position over other data
                if (millis != nLastDrawnDateMillis) {

                    // draw only if position == 0 (or less),
                    // or position is > 0 AND millis >= 0

                    if (position <= 0 || millis >= 0) {

                        // Day of month and weekday are both printed in mTimeZone, the same zone
                        // used for the month check above.
                        mHeaderDayOfMonth.setText(DAY_OF_MONTH_FORMAT.withZone(dtDate.getZone()).print(millis));
                        mHeaderDayOfWeekName.setText(DAY_OF_WEEK_NAME_FORMAT.print(dtDate));

                        // find the next item - it can be null if the current date is the last one
                        Long the_next = mSectionCallback.getSectionDateMillis(position + 1);
                        // The gap is true when the next row has a different date; the badge is
                        // then kept inside this row, so the next date pushes it up instead of
                        // overlapping it; with the same date or no next row it stays pinned at the
                        // top.
                        boolean hasGap = (the_next != null && !the_next.equals(millis));

                        drawDate(canvas, child, hasGap);

                        // The unboxed value is remembered, so the comparison above is between
                        // primitive longs.
                        nLastDrawnDateMillis = millis;
                    }
                }
            }
        }
    }


    private void drawDate(Canvas canvas, View child, boolean hasGap) {

        canvas.save();

        // Y is max(0, top) so the badge sticks at the top; with a gap it is also capped at bottom
        // minus badge height, e.g. top -50, bottom 40 and height 60 give min(0, -20) = -20, so the
        // badge slides up 20px as its last row leaves; RTL only moves it to the right edge.
        if (isRtl) {
            canvas.translate(canvas.getWidth() - mDateView.getWidth(), hasGap ? Math.min(Math.max(0, child.getTop()), child.getBottom() - mDateView.getHeight()) : Math.max(0, child.getTop()));
        } else {
            canvas.translate(0, hasGap ? Math.min(Math.max(0, child.getTop()), child.getBottom() - mDateView.getHeight()) : Math.max(0, child.getTop()));
        }

        mDateView.draw(canvas);
        canvas.restore();
    }

    private void drawMonth(Canvas canvas, View child) {
        canvas.save();

        // Draws the header so its bottom edge meets the row's top, inside the gap made by
        // getItemOffsets.
        canvas.translate(0, child.getTop() - mMonthHeaderView.getHeight());

        mMonthHeaderView.draw(canvas);

        canvas.restore();
    }

    private void fixLayoutSize(View view, ViewGroup parent) {

        // Width is exactly the parent's width and height is unspecified, so the view wraps its
        // content; getChildMeasureSpec subtracts the parent's padding and applies the view's own
        // layout params.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidth, childHeight);

        // Layout at the origin gives the detached view real bounds; without it draw would paint a
        // zero-sized view.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }


    /**
     * Positions may be -1 or one past the last item, because neighbours are looked up around each
     * row.
     */
    public interface SectionCallback {
        Long getSectionDateMillis(int position);
    }

    /**
     * Both methods get the same millis, the date of the topmost visible dated row, on every draw.
     */
    public interface OnHeaderChangeListener {
        void onDateChanged(long date);

        void onMonthChanged(long date);
    }
}
