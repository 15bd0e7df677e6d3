/*
 * Stand-in for the AOSP date/time picker library's RadialSelectorView (not served on Maven
 * Central): only the members the project's RadialPickerLayout30MinInterval uses. It draws a hand
 * from the centre at the selected angle.
 */
package com.android.datetimepicker.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class RadialSelectorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectionDegrees;
    private boolean mIsInnerCircle;

    public RadialSelectorView(Context context) {
        super(context);
    }

    public void setSelection(int selectionDegrees, boolean isInnerCircle, boolean forceDrawDot) {
        mSelectionDegrees = selectionDegrees;
        mIsInnerCircle = isInnerCircle;
    }

    public int getSelectionDegrees() {
        return mSelectionDegrees;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * (mIsInnerCircle ? 0.5f : 0.8f);
        double radians = Math.toRadians(mSelectionDegrees);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.sin(radians)),
                cy - (float) (radius * Math.cos(radians)), mPaint);
    }
}
