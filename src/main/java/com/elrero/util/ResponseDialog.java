package com.elrero.util;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elrero.core.R;

/**
 * Asks for the text of a meeting response; OK hands it to the confirm listener under "input".
 * The listener is not kept across re-creation, so a re-created dialog only closes.
 */
public class ResponseDialog extends DialogFragment {

    public static final String KEY_INPUT = "input";

    public interface ConfirmListener {
        void onConfirm(Bundle result);
    }

    private ConfirmListener mConfirmListener;

    public void setConfirmListener(ConfirmListener listener) {
        mConfirmListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.calendar_response_message)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (mConfirmListener != null) {
                        Bundle result = new Bundle();
                        result.putString(KEY_INPUT, input.getText().toString());
                        mConfirmListener.onConfirm(result);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
