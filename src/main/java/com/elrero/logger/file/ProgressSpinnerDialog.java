/*
 * Shows and hides one tagged progress spinner fragment for a long task. The message travels in the
 * fragment arguments and is applied when the dialog appears. The cancel listener is a plain field,
 * so it is lost if the fragment is recreated.
 */
package com.elrero.logger.file;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A DialogFragment implementation that shows an indeterminate progress dialog.
 */
public class ProgressSpinnerDialog extends DialogFragment {

    private static final String TAG = "ProgressSpinnerDialog";

    private static final String DIALOG_KEY_MESSAGE = "message";

    private DialogInterface.OnCancelListener cancelListener;

    public static void show(Activity activity, DialogInterface.OnCancelListener cancelListener, String message) {
        final Bundle arguments = new Bundle();
        arguments.putString(DIALOG_KEY_MESSAGE, message);

        ProgressSpinnerDialog dialogFragment = new ProgressSpinnerDialog();
        dialogFragment.setArguments(arguments);
        // show() commits a fragment transaction, so the dialog is created later; setting the
        // listener right after still precedes any cancel.
        dialogFragment.show(activity.getFragmentManager(), TAG);

        dialogFragment.cancelListener = cancelListener;
    }

    public static void hide(Activity activity) {
        final FragmentManager fragmentManager = activity.getFragmentManager();

        // The lookup is by the shared TAG, so this dismisses whichever spinner was last shown
        // under it.
        Fragment dialogFragment = fragmentManager.findFragmentByTag(TAG);

        if (dialogFragment instanceof DialogFragment) {
            final DialogFragment df = (DialogFragment) dialogFragment;
            // Allowing state loss lets hide run after the activity has saved its state, such as
            // when a background task finishes late.
            df.dismissAllowingStateLoss();
        }
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(this.getActivity());
        dialog.setCancelable(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Set on show from the arguments, which survive recreation, unlike cancelListener.
                dialog.setMessage(ProgressSpinnerDialog.this.getArguments().getString(DIALOG_KEY_MESSAGE));
            }
        });

        return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
        // Null after the fragment is recreated, in which case cancelling only closes the spinner.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
	}
	
}
