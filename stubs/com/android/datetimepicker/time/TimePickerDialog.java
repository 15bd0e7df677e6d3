/*
 * Stand-in for the AOSP date/time picker library's TimePickerDialog (not served on Maven
 * Central): only the members the project calls. It shows the platform's time picker; in
 * half-hour mode the chosen minute is rounded to 0 or 30.
 */
package com.android.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener mListener;
    private int mHour;
    private int mMinute;
    private boolean mIs24HourMode;
    private boolean mHalfHourInterval;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourMode) {
        return newInstance(listener, hourOfDay, minute, is24HourMode, false);
    }

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourMode, boolean halfHourInterval) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mListener = listener;
        dialog.mHour = hourOfDay;
        dialog.mMinute = minute;
        dialog.mIs24HourMode = is24HourMode;
        dialog.mHalfHourInterval = halfHourInterval;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(requireContext(), (picker, hour, minute) -> {
            int rounded = mHalfHourInterval ? Math.round(minute / 30f) * 30 : minute;
            if (mListener != null) {
                mListener.onTimeSet(null, (hour + rounded / 60) % 24, rounded % 60);
            }
        }, mHour, mMinute, mIs24HourMode);
    }
}
