/*
 * Opens the about screen as an ApplyThemeActivity with AboutFragment and the about title.
 */
package com.elrero.commoncore.settings;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.elrero.core.R;

/** Settings screen that shows the app's name and version. */
public class AboutActivity extends ApplyThemeActivity {

    public static void startAboutActivity(Context context) {
        // No application type extra is added, so the screen takes the mail theme.
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected Fragment getFragment() {
        return new AboutFragment();
    }

    @Override
    protected void setTitle(Toolbar toolbar) {
        toolbar.setTitle(R.string.about_core);
    }
}
