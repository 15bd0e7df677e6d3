package com.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;

/**
 * This behaves the same way as its super class. The only difference is that the minute
 * selection is limited to the 0 and 30 minute positions for the 30-minutes interval picker dialog
 *
 */
public class RadialPickerLayout30MinInterval extends RadialPickerLayout {
    public static final int TWELVE_HOURS = 12;

    public RadialPickerLayout30MinInterval(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The parent's minute labels are removed before the replacement is added, so only the view
        // that greys out all but 0 and 30 is drawn.
        removeView(getMinuteRadialTextsView());
        RadialTextsView30MinInterval radialTextsView = new RadialTextsView30MinInterval(context);
        setMinuteRadialTextsView(radialTextsView);
        addView(radialTextsView);
    }

    @Override
    void setMinutesRadialSelectorView(RadialSelectorView newValue, int degrees, boolean isInnerCircle, boolean forceDrawDot) {
        // Only 0 or 360 (0 minutes) and 180 (30 minutes) move the selector; other angles keep the
        // previous selection unchanged.
        if (degrees == 0 || degrees == 360 || degrees == 180) {
            newValue.setSelection(degrees, isInnerCircle, forceDrawDot);
            newValue.invalidate();
        }
    }

    @Override
    int convertDegrees(int degrees, boolean isInnerCircle, int index, int degreesPerUnit) {
        int newValue;
        // index 0 is the hour view, index 1 the minute view
        if (index == 0) {
            newValue = degrees / degreesPerUnit;
        } else {
            int originalValue = degrees;

            // Any other minute angle is swapped for the selector's current degrees, so the value
            // stays on 0 or 30 (180 / 6 gives 30).
            if (index == 1 && degrees != 0 && degrees != 180) {
                originalValue = getMinuteRadialSelectorView().getSelectionDegrees();
            }

            newValue = originalValue / degreesPerUnit;
        }

        // In 24-hour mode the outer circle holds the hours from 13 on.
        if (index == 0 && isIs24HourModel() && !isInnerCircle && degrees != 0) {
            newValue += TWELVE_HOURS;
        }

        return newValue;
    }
}
