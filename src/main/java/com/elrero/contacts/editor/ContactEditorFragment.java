/*
 * newInstance creates the editor with either a raw-contact URI or null. With a URI, it parses the
 * id and fills the name, phone and email fields from ContactSaveService.load. With null, it fills
 * them from the host activity's name, phone and email extras. Both fills happen only on first
 * creation, so restored state keeps the user's edits. save turns the trimmed fields into one
 * ContentValues per field and starts the save service, and the host activity finishes afterwards
 * in every case.
 */
package com.elrero.contacts.editor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.emailcommon.provider.Account;
import com.elrero.contacts.ContactSaveService;
import com.elrero.contacts.R;
import com.elrero.contacts.activities.ShowOrCreateActivity;
import com.elrero.core.account.AccountManager;
import com.elrero.permissions.PermissionsManager;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

/**
 * Edits the name, phone and email of one raw contact (or of a new one, in the default account)
 * and hands them to ContactSaveService. A new contact left empty is discarded.
 */
public class ContactEditorFragment extends Fragment {
    private static final String ARG_URI = "uri";
    /**
     * Index i ties each field to values[i] from ContactSaveService.load, to extras[i] and to
     * ContactSaveService.KINDS[i], so all of these must keep this name, phone, email order.
     */
    private static final int[] FIELD_IDS = {R.id.contacts_editor_name, R.id.contacts_editor_phone, R.id.contacts_editor_email};

    @Inject PermissionsManager mPermissionManager;
    @Inject AccountManager mAccountManager;

    /**
     * -1 marks a new contact. save treats any negative id as new.
     */
    private long mRawContactId = -1;

    public static ContactEditorFragment newInstance(Uri rawContactUri) {
        ContactEditorFragment fragment = new ContactEditorFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_URI, rawContactUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.contacts_editor_fragment, container, false);
        Uri uri = requireArguments().getParcelable(ARG_URI);
        if (uri != null) {
            // For a URI ending in /raw_contacts/42 the id is 42. A last path segment that is not a
            // number makes parseId throw.
            mRawContactId = ContentUris.parseId(uri);
            // On recreation the EditTexts restore their own text, so loading again would overwrite
            // the user's edits.
            if (savedInstanceState == null) {
                String[] values = ContactSaveService.load(requireContext().getContentResolver(), mRawContactId);
                for (int i = 0; i < FIELD_IDS.length; i++) ((EditText) view.findViewById(FIELD_IDS[i])).setText(values[i]);
            }
        } else if (savedInstanceState == null) {
            Intent intent = requireActivity().getIntent();
            String[] extras = {ShowOrCreateActivity.EXTRA_NAME, ShowOrCreateActivity.EXTRA_PHONE, ShowOrCreateActivity.EXTRA_EMAIL};
            // A missing extra yields null, and setText(null) leaves that field empty.
            for (int i = 0; i < FIELD_IDS.length; i++) ((EditText) view.findViewById(FIELD_IDS[i])).setText(intent.getStringExtra(extras[i]));
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_editor_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.contacts_menu_save) {
            return super.onOptionsItemSelected(item);
        }
        save();
        return true;
    }

    void save() {
        // Without write access the editor closes without saving and without a message.
        if (!mPermissionManager.hasContactsWritePermissions()) {
            requireActivity().finish();
            return;
        }
        ContentValues[] rows = new ContentValues[FIELD_IDS.length];
        boolean empty = true;
        for (int i = 0; i < FIELD_IDS.length; i++) {
            // Trimmed, so a field holding only spaces counts as empty.
            String text = ((EditText) requireView().findViewById(FIELD_IDS[i])).getText().toString().trim();
            rows[i] = new ContentValues();
            // Each row holds one value, keyed by the first field column of the kind at the same
            // index.
            rows[i].put(ContactSaveService.KINDS[i].fieldList.get(0).column, text);
            // empty stays true only when all three fields are blank.
            empty &= text.isEmpty();
        }
        // Example: a new contact with id -1 and all fields blank is dropped with a toast. An
        // existing contact with all fields blank is still sent, with empty strings.
        if (empty && mRawContactId < 0) {
            Toast.makeText(requireContext(), R.string.contacts_empty_discarded, Toast.LENGTH_SHORT).show();
        } else {
            // With no default account, null is passed as the account name.
            Account account = mAccountManager.getDefaultAccount();
            requireContext().startService(ContactSaveService.createSaveIntent(requireContext(), mRawContactId,
                    account == null ? null : account.getEmailAddress(), rows));
        }
        requireActivity().finish();
    }
}
