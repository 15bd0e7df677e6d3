/*
 * Shows a single-choice dialog for picking a message priority and reports the picked value to the
 * host activity. show stores the current priority in the fragment arguments. onCreateDialog reads
 * it back, finds its position in the values array to preselect it, and on a click passes the
 * matching value to the Callback captured in onAttach.
 */
package com.android.email.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.mi.email.R;

public class SelectPriorityDialog extends DialogFragment {
    private static final String ARG_PRIORITY = "arg_priority";

    private Callback mCallback;
    private Context mContext;

    public static void show(FragmentManager manager, int priorityValue) {
        SelectPriorityDialog dialog = new SelectPriorityDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PRIORITY, priorityValue);
        dialog.setArguments(arguments);
        dialog.show(manager, "SelectPriorityDialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callback, or this cast throws ClassCastException during attach.
        mCallback = (Callback) context;
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int priority = arguments != null ? arguments.getInt(ARG_PRIORITY) : 1;

        final int[] values = mContext.getResources().getIntArray(R.array.email_priorities_values);
        // Preselection example: with values {1, 3, 5} and priority 3 the loop stops at index 1,
        // while a priority absent from the array leaves index 0.
        int initiallySelectedIndex = 0;
        for (int i = 0; i < values.length; i++) {
            if (priority == values[i]) {
                initiallySelectedIndex = i;
                break;
            }
        }

        return new AlertDialog.Builder(mContext, 0)
                .setTitle(R.string.title_mail_set_priority)
                .setCancelable(true)
                .setSingleChoiceItems(R.array.email_priorities, initiallySelectedIndex,
                        (dialogInterface, i) -> {
                            // The clicked position is used to index values, so the label array and
                            // the value array must list their entries in the same order.
                            mCallback.onPrioritySet(values[i]);
                            dialogInterface.dismiss();
                        })
                .create();
    }

    public interface Callback {
        void onPrioritySet(int selectedPriority);
    }
}
