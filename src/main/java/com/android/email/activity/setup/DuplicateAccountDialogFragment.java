/*
 * Built through newInstance, so the address is in the arguments and survives recreation. The
 * dialog cannot be cancelled, so OK, which finishes the host activity, is the only way out.
 */
package com.android.email.activity.setup;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.mi.email.R;

/** Tells the user that an account with this address already exists; setup ends on OK. */
public class DuplicateAccountDialogFragment extends DialogFragment {
    private static final String ARG_EMAIL = "email";

    public static DuplicateAccountDialogFragment newInstance(String email) {
        DuplicateAccountDialogFragment fragment = new DuplicateAccountDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Blocks back and outside touches.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.account_duplicate_dlg_title)
                .setMessage(getString(R.string.account_duplicate_dlg_message,
                        requireArguments().getString(ARG_EMAIL)))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requireActivity().finish())
                .create();
    }
}
