package com.elrero.commoncore.settings;

import androidx.annotation.StyleRes;

import com.elrero.core.R;

/**
 * The app a screen belongs to; passed between activities as a serializable extra.
 */
public enum ApplicationType {
    MAIL(R.style.Theme_App_Mail), CALENDAR(R.style.Theme_App_Calendar),
    CONTACTS(R.style.Theme_App_Contacts), NOTES(R.style.Theme_App_Notes), TASKS(R.style.Theme_App_Tasks);

    private final int mTheme;

    ApplicationType(@StyleRes int theme) {
        mTheme = theme;
    }

    /** The app's theme, without an action bar: its screens set their own toolbar. */
    @StyleRes
    public int getTheme() {
        return mTheme;
    }
}
