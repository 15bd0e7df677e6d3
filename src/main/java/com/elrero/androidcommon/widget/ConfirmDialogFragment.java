/*
 * Shows a confirmation alert whose title, message, button texts, theme and request code are kept
 * in the fragment arguments. onCreateDialog builds the dialog from those arguments alone, so it
 * can be rebuilt whenever the fragment is recreated. The listener is looked up only when the user
 * answers. The positive button calls onConfirm. The negative button and a back or outside cancel
 * both end in onCancel, so the listener gets one cancel callback for either.
 */
package com.elrero.androidcommon.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks the user to confirm; the answer goes to the target fragment, or else the activity, when
 * it is a {@link ConfirmationListener}.
 */
public class ConfirmDialogFragment extends DialogFragment {

    public interface ConfirmationListener {
        void onConfirm(Bundle dialogArgs, int requestCode);

        void onCancel(int requestCode);
    }

    /**
     * This tag is passed to the fragment manager when the dialog is shown.
     */
    private static final String TAG = "ConfirmDialogFragment";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_THEME = "theme";
    private static final String ARG_REQUEST_CODE = "request_code";

    /**
     * Shows the dialog. A title of -1 shows none; button texts of 0 are OK and Cancel.
     */
    public static ConfirmDialogFragment show(int titleRes, String message, int positiveRes, int negativeRes,
            int themeRes, int requestCode, FragmentManager fragmentManager) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putString(ARG_MESSAGE, message);
        // A 0 is replaced with the stock OK or Cancel string here, so onCreateDialog always gets a
        // real resource id for both buttons.
        args.putInt(ARG_POSITIVE, positiveRes == 0 ? android.R.string.ok : positiveRes);
        args.putInt(ARG_NEGATIVE, negativeRes == 0 ? android.R.string.cancel : negativeRes);
        args.putInt(ARG_THEME, themeRes);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    /**
     * The target fragment wins over the activity. Either counts only if it implements
     * ConfirmationListener; with neither, null is returned and the answer is dropped. It is looked
     * up on each answer, so the current target or activity is used after recreation.
     */
    private ConfirmationListener listener() {
        if (getTargetFragment() instanceof ConfirmationListener) {
            return (ConfirmationListener) getTargetFragment();
        }
        return getActivity() instanceof ConfirmationListener ? (ConfirmationListener) getActivity() : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int requestCode = args.getInt(ARG_REQUEST_CODE);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), args.getInt(ARG_THEME))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getInt(ARG_POSITIVE), (dialog, which) -> {
                    ConfirmationListener listener = listener();
                    if (listener != null) {
                        // The listener gets this dialog's whole arguments bundle along with the
                        // request code.
                        listener.onConfirm(args, requestCode);
                    }
                })
                .setNegativeButton(args.getInt(ARG_NEGATIVE), (dialog, which) -> onCancel(dialog));
        // -1 is the "no title" marker set by the caller of show.
        if (args.getInt(ARG_TITLE) != -1) {
            builder.setTitle(args.getInt(ARG_TITLE));
        }
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The base class runs first, then the listener is told, using the request code kept in the
        // arguments.
        super.onCancel(dialog);
        ConfirmationListener listener = listener();
        if (listener != null) {
            listener.onCancel(requireArguments().getInt(ARG_REQUEST_CODE));
        }
    }
}
