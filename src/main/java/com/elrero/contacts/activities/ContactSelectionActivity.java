/*
 * Chooses the picker fragment for a pick request. PhoneNumberPickerFragment is used when the
 * intent's MIME type is exactly Phone.CONTENT_TYPE, and ContactPickerFragment for any other or
 * null type. Without contacts permission it starts RequestPermissionsActivity and returns before
 * any layout is set.
 */
package com.elrero.contacts.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.email.Preferences;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Phone;
import com.elrero.contacts.R;
import com.elrero.contacts.list.ContactPickerFragment;
import com.elrero.contacts.list.PhoneNumberPickerFragment;
import com.elrero.permissions.PermissionsManager;

import dagger.android.AndroidInjection;

/**
 * Answers ACTION_PICK: a phone number when the requested type is a phone, otherwise a contact.
 */
public class ContactSelectionActivity extends AppCompatActivity {
    @javax.inject.Inject PermissionsManager mPermissionManager;
    @javax.inject.Inject Preferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        if (!mPermissionManager.hasContactsPermissions()) {
            RequestPermissionsActivity.startPermissionActivity(this);
            return;
        }
        setContentView(R.layout.contacts_activity);
        // Only on first creation; after that the fragment manager restores the picker already
        // added.
        if (savedInstanceState == null) {
            // Calling equals on the constant keeps this null-safe when the intent carries no type.
            boolean phone = Phone.CONTENT_TYPE.equals(getIntent().getType());
            getSupportFragmentManager().beginTransaction().replace(R.id.contacts_container,
                    phone ? new PhoneNumberPickerFragment() : new ContactPickerFragment()).commit();
        }
    }
}
