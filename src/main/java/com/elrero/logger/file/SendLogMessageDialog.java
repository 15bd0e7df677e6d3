/*
 * Shows a simple message dialog as a fragment tagged for later lookup, with the text carried in
 * its arguments so that it survives recreation.
 */
package com.elrero.logger.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elrero.calendar.logger.R;

/**
 * A DialogFragment implementation that shows a simple dialog with a message.
 */
public class SendLogMessageDialog extends DialogFragment {

    private static final String TAG = "SendLogMessageDialog";
    private static final String DIALOG_KEY_MESSAGE = "message";

    public static void show(Activity activity, String message) {
        final Bundle args = new Bundle();
        args.putString(DIALOG_KEY_MESSAGE, message);

        SendLogMessageDialog dialog = new SendLogMessageDialog();
        dialog.setArguments(args);
        // Shown under a fixed TAG, so hide dismisses the most recent instance found under it.
        dialog.show(activity.getFragmentManager(), TAG);
    }

    public static void hide(Activity activity) {
        final FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag(TAG);
        if (f instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) f;
            df.dismissAllowingStateLoss();
        }
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The title reuses the chooser title string while the body carries the error text passed
		// to show.
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.msg_log_chooser_title)
                .setMessage(getArguments().getString(DIALOG_KEY_MESSAGE))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					// Left empty on purpose: AlertDialog dismisses itself when a button is
					// pressed, so OK simply closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false).create();
	}
}
