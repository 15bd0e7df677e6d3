/*
 * Draws a marker over an agenda RecyclerView: a filled circle and a horizontal line at the
 * boundary where past events end and upcoming ones begin. Sizes and colour are read once in the
 * constructor. On each frame the visible children are scanned top to bottom, and the marker goes
 * above the first row that is not in the past while its previous position is. The break means at
 * most one marker is drawn per frame, and none when that boundary is off screen. In RTL layouts
 * the circle moves to the right edge and the line is mirrored.
 */
package com.elrero.calendar.agenda;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.androidcommon.utils.RtlUtils;
import com.elrero.calendar.R;

public class TimelineDecorator extends RecyclerView.ItemDecoration {

    private Paint mPaintCircle = new Paint();
    private Paint mPaintLine = new Paint();

    /**
     * Read once at construction, so a later layout-direction change is not picked up by this
     * instance.
     */
    private boolean isRtl;
    private int mTimeLinePaddingStart;
    private int mTimeLinePaddingEnd;
    private int mTimeLineCircleRadius;
    private int mTimeLineLineHeight;

    private TimelineDecoratorCallbacks mTimelineDecoratorCallbacks;

    public TimelineDecorator(Context context, TimelineDecoratorCallbacks callbacks) {

        mTimelineDecoratorCallbacks = callbacks;

        isRtl = RtlUtils.isLayoutRTL(context);

        mTimeLinePaddingStart = context.getResources().getDimensionPixelSize(R.dimen.agenda_timeline_padding_start);
        mTimeLinePaddingEnd = context.getResources().getDimensionPixelSize(R.dimen.agenda_timeline_padding_end);
        mTimeLineCircleRadius = context.getResources().getDimensionPixelSize(R.dimen.agenda_timeline_circle_radius);
        mTimeLineLineHeight = context.getResources().getDimensionPixelSize(R.dimen.agenda_timeline_line_height);

        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStyle(Paint.Style.FILL);
        mPaintCircle.setColor(ContextCompat.getColor(context, R.color.app_primary));

        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        // The line stroke width is the line height dimension, so the line's thickness centres on
        // the y used for the circle.
        mPaintLine.setStrokeWidth(mTimeLineLineHeight);
        mPaintLine.setColor(ContextCompat.getColor(context, R.color.app_primary));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // draw the "now" marker above the first upcoming event that follows a past one
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            // For the first adapter position this asks about position -1, so the callback has to
            // answer for it.
            boolean isInPast = mTimelineDecoratorCallbacks.isEventInPast(position);
            if (mTimelineDecoratorCallbacks.isEventInPast(position - 1) && !isInPast) {
                if (isRtl) {
                    // Mirrored layout, with the circle's centre inset by start padding plus radius
                    // from the right edge and its y one radius above the row top, e.g. radius 4
                    // and top 200 give y 196; the line runs from end padding to width minus start
                    // padding.
                    canvas.drawCircle(canvas.getWidth() - mTimeLinePaddingStart - mTimeLineCircleRadius, child.getTop() - mTimeLineCircleRadius, mTimeLineCircleRadius, mPaintCircle);
                    canvas.drawLine(mTimeLinePaddingEnd, child.getTop() - mTimeLineCircleRadius, canvas.getWidth() - mTimeLinePaddingStart, child.getTop() - mTimeLineCircleRadius, mPaintLine);
                } else {
                    // Circle centre at start padding plus radius, e.g. 16 + 4 = 20, so its left
                    // edge touches the padding where the line begins, and the line ends at width
                    // minus end padding.
                    canvas.drawCircle(mTimeLinePaddingStart + mTimeLineCircleRadius, child.getTop() - mTimeLineCircleRadius, mTimeLineCircleRadius, mPaintCircle);
                    canvas.drawLine(mTimeLinePaddingStart, child.getTop() - mTimeLineCircleRadius, canvas.getWidth() - mTimeLinePaddingEnd, child.getTop() - mTimeLineCircleRadius, mPaintLine);
                }
                // Only the first past-to-upcoming boundary gets a marker, even if more exist
                // further down.
                break;
            }
        }
    }

    public interface TimelineDecoratorCallbacks {
        boolean isEventInPast(int position);
    }
}
