/*
 * Shown through the static show method, this dialog asks for confirmation. On OK it sets
 * times_contacted to 0 and last_time_contacted to null on every raw contact row, with no
 * selection. The update runs only when contacts write permission is held; otherwise OK just closes
 * the dialog.
 */
package com.elrero.contacts.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.contacts.R;
import com.elrero.permissions.PermissionsManager;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

/** Asks, then resets how often every contact was contacted. */
public class ClearFrequentsDialog extends DialogFragment {
    @Inject PermissionsManager mPermissionManager;

    public static void show(FragmentManager fragmentManager) {
        new ClearFrequentsDialog().show(fragmentManager, "clearFrequents");
    }

    @Override
    public void onAttach(Context context) {
        // Injects before super.onAttach, so mPermissionManager is set before the dialog is built.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application context outlives the fragment, so the click handler can still reach a
        // content resolver after the fragment is detached.
        Context context = requireContext().getApplicationContext();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.contacts_clear_frequents_title)
                .setMessage(R.string.contacts_clear_frequents_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Without write permission nothing is changed and the user is not told.
                    if (mPermissionManager.hasContactsWritePermissions()) {
                        ContentValues values = new ContentValues();
                        values.put("times_contacted", 0);
                        values.putNull("last_time_contacted");
                        // A null selection with null arguments matches every row. The returned
                        // count of changed rows is ignored.
                        context.getContentResolver().update(RawContacts.CONTENT_URI, values, null, null);
                    }
                })
                .create();
    }
}
