package com.elrero.commoncore.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

/** The switch for showing message details in notifications (notifications_general_settings). */
public class DetailedNotificationPreference extends SwitchPreference {

    public DetailedNotificationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
