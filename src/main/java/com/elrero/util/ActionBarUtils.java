package com.elrero.util;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public final class ActionBarUtils {

    private ActionBarUtils() {
    }

    /** Shows the back (up) arrow on the activity's action bar, if it has one. */
    public static void setupActionBarBackIcon(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
