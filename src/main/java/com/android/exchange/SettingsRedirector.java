/*
 * Opens the settings screen through an ACTION_EDIT intent on an IntentUtilities-built URI, then
 * finishes.
 */
package com.android.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.emailcommon.utility.IntentUtilities;

/** Forwards to the settings screen and closes itself. */
public class SettingsRedirector extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_EDIT,
                IntentUtilities.createActivityIntentUrlBuilder("settings").build());
        // Passes any result from the settings screen back to this activity's caller, since this
        // activity finishes immediately.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
