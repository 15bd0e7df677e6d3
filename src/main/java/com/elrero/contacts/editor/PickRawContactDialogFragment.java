/*
 * Created with a contact id, this dialog queries the non-deleted raw contacts of that contact. It
 * lists them by account name, using an empty label when the name is null. Picking an item passes
 * the raw contact id at the same position to the host activity, which must implement Listener.
 * Without contacts permission the list is shown empty.
 */
package com.elrero.contacts.editor;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.contacts.R;
import com.elrero.permissions.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

/**
 * Lets the user choose which raw contact of a joined contact to edit; the host is told the id.
 */
public class PickRawContactDialogFragment extends DialogFragment {
    private static final String ARG_CONTACT_ID = "contactId";

    /**
     * Implemented by the host activity. The cast in the click handler throws ClassCastException if
     * the host does not implement it.
     */
    public interface Listener {
        void onRawContactPicked(long rawContactId);
    }

    @Inject PermissionsManager mPermissionManager;

    public static PickRawContactDialogFragment newInstance(long contactId) {
        PickRawContactDialogFragment fragment = new PickRawContactDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CONTACT_ID, contactId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ids and labels are filled in step, so list position which maps to ids.get(which).
        List<Long> ids = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (mPermissionManager.hasContactsPermissions()) {
            try (Cursor c = requireContext().getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID, RawContacts.ACCOUNT_NAME},
                    RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=0",
                    new String[]{String.valueOf(requireArguments().getLong(ARG_CONTACT_ID))}, null)) {
                // A null cursor leaves both lists empty, and the dialog then shows a title with no
                // items.
                while (c != null && c.moveToNext()) {
                    ids.add(c.getLong(0));
                    String accountName = c.getString(1);
                    // Two raw contacts from the same account get the same label and can only be
                    // told apart by position.
                    labels.add(accountName != null ? accountName : "");
                }
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.contacts_pick_raw_contact)
                .setItems(labels.toArray(new String[0]),
                        (dialog, which) -> ((Listener) requireActivity()).onRawContactPicked(ids.get(which)))
                .create();
    }
}
