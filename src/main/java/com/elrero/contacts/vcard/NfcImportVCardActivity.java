/*
 * Imports contacts from an NFC-delivered NDEF message. onCreate takes the payload of the first
 * record of the first message and asks SelectAccountActivity for an account. onActivityResult then
 * parses the payload with VCardService.importVCards on the calling thread and posts a notification
 * with the count. Missing messages or no write permission end the activity before anything else
 * happens. mPayload is re-read from the intent on every onCreate, so it need not be saved across
 * recreation.
 */
package com.elrero.contacts.vcard;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.elrero.contacts.NotificationContactManager;
import com.elrero.contacts.R;
import com.elrero.logger.Logger;
import com.elrero.permissions.PermissionsManager;

import java.io.ByteArrayInputStream;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Imports the vCard of an NFC (NDEF text/x-vcard) message into the account the user selects.
 */
public class NfcImportVCardActivity extends AppCompatActivity {
    private static final Logger L = Logger.create(NfcImportVCardActivity.class);
    private static final int REQUEST_ACCOUNT = 1;
    /**
     * Derived from the class name, so it stays the same across runs and each notification from
     * this activity replaces the previous one.
     */
    private static final int NOTIFICATION_ID = NfcImportVCardActivity.class.getSimpleName().hashCode();

    @Inject PermissionsManager mPermissionManagaer;
    @Inject NotificationContactManager mNotificationManager;

    private byte[] mPayload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        Parcelable[] messages = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0 || !mPermissionManagaer.hasContactsWritePermissions()) {
            finish();
            return;
        }
        mPayload = ((NdefMessage) messages[0]).getRecords()[0].getPayload();
        // Only a fresh start asks for an account; after recreation the earlier request's result
        // still arrives here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, SelectAccountActivity.class), REQUEST_ACCOUNT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less account result skips the import, and the activity finishes
        // either way.
        if (resultCode == RESULT_OK && data != null) {
            try {
                int count = VCardService.importVCards(getContentResolver(), new ByteArrayInputStream(mPayload),
                        data.getStringExtra(SelectAccountActivity.EXTRA_ACCOUNT));
                mNotificationManager.showNotification(NOTIFICATION_ID, getString(R.string.contacts_vcard_title),
                        getResources().getQuantityString(R.plurals.contacts_imported, count, count));
            } catch (Exception e) {
                // Parse and insert failures are only logged and no notification is shown. Cards
                // inserted before the failure remain in the provider.
                L.e("NFC vCard import failed", e);
            }
        }
        finish();
    }
}
