/*
 * Lets the user pick where to save a vCard export, then hands that location to VCardService.
 * onCreate injects dependencies and closes at once without contacts permission. Otherwise it opens
 * the system document creator, but only on a fresh start. onActivityResult starts the export if a
 * document came back and finishes either way.
 */
package com.elrero.contacts.vcard;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrero.contacts.NotificationContactManager;
import com.elrero.permissions.PermissionsManager;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Exports all contacts to a vCard file the user creates; VCardService does the work.
 */
public class ExportVCardActivity extends AppCompatActivity {
    private static final int REQUEST_CREATE = 1;

    @Inject PermissionsManager mPermissionManager;
    @Inject NotificationContactManager mNotificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so mPermissionManager is set before the permission
        // check below reads it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        if (!mPermissionManager.hasContactsPermissions()) {
            finish();
        } else if (savedInstanceState == null) {
            export();
        }
    }

    protected void export() {
        startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("text/x-vcard").putExtra(Intent.EXTRA_TITLE, "contacts.vcf"), REQUEST_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            VCardService.startExport(this, data.getData());
        }
        finish();
    }
}
