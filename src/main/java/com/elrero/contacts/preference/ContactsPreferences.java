package com.elrero.contacts.preference;

import android.content.Context;

import com.android.email.Preferences;

/**
 * The order settings of the contacts list: 1 = given name first, 2 = family name first. The list
 * sorts by the name as it shows it, so the sort order follows the display order.
 */
public class ContactsPreferences {
    private final Preferences mPreferences;

    public ContactsPreferences(Context context) {
        mPreferences = Preferences.getPreferences();
    }

    public int getDisplayOrder() {
        return mPreferences.getDisplayOrder();
    }

    public int getSortOrder() {
        return getDisplayOrder();
    }
}
