/*
 * Shows the contacts settings screen: the theme-applying base activity asks this subclass for a
 * toolbar title and for the fragment to host, and the static helper launches the activity with the
 * caller's application type attached.
 */
package com.android.app.settings.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.app.settings.fragment.ContactsSettingsFragment;
import com.android.mi.email.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.commoncore.settings.ApplyThemeActivity;

public class ContactsSettingsActivity extends ApplyThemeActivity {

    @Override
    protected void setTitle(Toolbar toolbar) {
        toolbar.setTitle(R.string.contacts);
    }

    @Override
    protected Fragment getFragment() {
        return new ContactsSettingsFragment();
    }

    public static void startContactsSettings(final Context context, final ApplicationType applicationType){
        // Setting the class makes the intent explicit, so only this activity is started whatever
        // the action.
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .putExtra("key_application_type", applicationType)
                .setClass(context, ContactsSettingsActivity.class));
    }
}
