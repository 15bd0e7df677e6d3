/*
 * Stand-in for the AOSP date/time picker library's RadialPickerLayout (not served on Maven
 * Central): only the members the project's RadialPickerLayout30MinInterval uses. It holds the
 * minute texts and the minute hand, and turns a touched angle into a value.
 */
package com.android.datetimepicker.time;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {
    private RadialTextsView mMinuteRadialTextsView;
    private final RadialSelectorView mMinuteRadialSelectorView;
    private final boolean mIs24HourMode;

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIs24HourMode = DateFormat.is24HourFormat(context);
        mMinuteRadialTextsView = new RadialTextsView(context);
        mMinuteRadialSelectorView = new RadialSelectorView(context);
        addView(mMinuteRadialTextsView);
        addView(mMinuteRadialSelectorView);
    }

    RadialTextsView getMinuteRadialTextsView() {
        return mMinuteRadialTextsView;
    }

    void setMinuteRadialTextsView(RadialTextsView view) {
        mMinuteRadialTextsView = view;
    }

    RadialSelectorView getMinuteRadialSelectorView() {
        return mMinuteRadialSelectorView;
    }

    boolean isIs24HourModel() {
        return mIs24HourMode;
    }

    /** Moves the minute hand to the angle. */
    void setMinutesRadialSelectorView(RadialSelectorView selector, int degrees,
            boolean isInnerCircle, boolean forceDrawDot) {
        selector.setSelection(degrees, isInnerCircle, forceDrawDot);
        selector.invalidate();
    }

    /** The value at an angle: hours (index 0) or minutes, one unit each degreesPerUnit. */
    int convertDegrees(int degrees, boolean isInnerCircle, int index, int degreesPerUnit) {
        return degrees / degreesPerUnit;
    }
}
