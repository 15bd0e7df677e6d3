/*
 * Shows a one-button alert titled with the keystore title and carrying an error message resource
 * id. show() stores the id in the argument bundle rather than a field, so onCreateDialog can
 * rebuild the same message after the fragment is recreated.
 */
package com.android.email.activity.security;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.mi.email.R;
import com.elrero.androidcommon.utils.Intents;

public class ImportErrorDialogFragment extends DialogFragment {
  private static final String TAG = "ErrorDialog";

  private static final String ARG_ERROR =
      Intents.appendClass("arg_error", ImportErrorDialogFragment.class);

  public static ImportErrorDialogFragment show(FragmentManager fragmentManager, int message) {
    ImportErrorDialogFragment dialogFragment = new ImportErrorDialogFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ERROR, message);
    dialogFragment.setArguments(args);
    dialogFragment.show(fragmentManager, TAG);
    return dialogFragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Depends on the arguments set by show(). The stored int is used as a string resource id, and
    // the OK button has a null listener, so it only dismisses.
    return new AlertDialog.Builder(getContext())
        .setTitle(R.string.title_keystore)
        .setMessage(getArguments().getInt(ARG_ERROR))
        .setPositiveButton(R.string.ok, null)
        .create();
  }
}
