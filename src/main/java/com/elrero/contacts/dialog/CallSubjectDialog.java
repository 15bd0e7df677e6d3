/*
 * Runs as its own activity, started with a number extra. It shows an alert with a text field for
 * the call subject. The positive button opens the dialer with a tel URI for that number and the
 * typed text as the call subject extra. Any dismissal finishes the activity.
 */
package com.elrero.contacts.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elrero.contacts.R;
import com.elrero.permissions.PermissionsManager;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Asks for a call subject, then hands the number and the subject to the dialer.
 */
public class CallSubjectDialog extends AppCompatActivity {
    public static final String EXTRA_NUMBER = "number";

    @Inject PermissionsManager mPermissionManager;

    /**
     * The number is only carried as an extra and read back when the positive button is pressed.
     */
    public static void start(Activity activity, String number) {
        activity.startActivity(new Intent(activity, CallSubjectDialog.class).putExtra(EXTRA_NUMBER, number));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        EditText subject = new EditText(this);
        subject.setHint(R.string.contacts_call_subject_hint);
        new AlertDialog.Builder(this)
                .setView(subject)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.contacts_call, (dialog, which) -> startActivity(
                        new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getIntent().getStringExtra(EXTRA_NUMBER), null))
                                .putExtra(TelecomManager.EXTRA_CALL_SUBJECT, subject.getText().toString())))
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
