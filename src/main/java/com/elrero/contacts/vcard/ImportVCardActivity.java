/*
 * Drives a vCard import through two child activities. The source is the launching intent's data
 * or, without it, a system document picker (REQUEST_OPEN), and SelectAccountActivity then supplies
 * the account (REQUEST_ACCOUNT). Both are handed to VCardService.startImport. mSource carries the
 * chosen URI between the two results and is saved with the instance state, so the second step
 * still has it after recreation. The activity finishes on every result except a successful pick,
 * which moves on to account selection instead.
 */
package com.elrero.contacts.vcard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrero.contacts.NotificationContactManager;
import com.elrero.contacts.activities.RequestImportVCardPermissionsActivity;
import com.elrero.permissions.PermissionsManager;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Imports a vCard file (the intent's data, or one the user opens) into an account the user
 * selects; VCardService does the work.
 */
public class ImportVCardActivity extends AppCompatActivity {
    private static final int REQUEST_OPEN = 1, REQUEST_ACCOUNT = 2;
    private static final String STATE_SOURCE = "source";

    @Inject PermissionsManager mPermissionsManager;
    @Inject NotificationContactManager mNotificationManager;

    private Uri mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // When this returns true, onCreate stops here and neither the picker nor the account
        // request is started.
        if (RequestImportVCardPermissionsActivity.startPermissionActivity(this)) {
            return;
        }
        // After recreation the pending request's result still arrives in onActivityResult, so only
        // the source is restored and nothing is started again.
        if (savedInstanceState != null) {
            mSource = savedInstanceState.getParcelable(STATE_SOURCE);
        } else if (getIntent().getData() != null) {
            onSource(getIntent().getData());
        } else {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*"), REQUEST_OPEN);
        }
    }

    private void onSource(Uri source) {
        mSource = source;
        startActivityForResult(new Intent(this, SelectAccountActivity.class), REQUEST_ACCOUNT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_SOURCE, mSource);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick leads into account selection and returns without finishing, because
        // the account result is still to come.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_OPEN) {
            onSource(data.getData());
            return;
        }
        // SelectAccountActivity sets RESULT_OK only together with an account, so no accounts or a
        // cancelled dialog end here without an import. Contacts write permission is also required
        // before the service is started.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_ACCOUNT
                && mPermissionsManager.hasContactsWritePermissions()) {
            VCardService.startImport(this, mSource, data.getStringExtra(SelectAccountActivity.EXTRA_ACCOUNT));
        }
        finish();
    }
}
