/*
 * Stand-in for the AOSP date/time picker library's DatePickerDialog (not served on Maven
 * Central): only the members the project calls. It shows the platform's date picker.
 */
package com.android.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DatePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;
    private int mYear;
    private int mMonth;
    private int mDay;

    /** monthOfYear counts from 0, as in java.util.Calendar. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
            int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mListener = listener;
        dialog.mYear = year;
        dialog.mMonth = monthOfYear;
        dialog.mDay = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            if (mListener != null) {
                mListener.onDateSet(this, year, month, day);
            }
        }, mYear, mMonth, mDay);
    }
}
