package com.android.email.activity;

import com.android.mi.email.R;

/** Titles of a message's follow-up flag status: 0 not flagged, 1 flagged, otherwise complete. */
public final class FlagStatusHelper {
    private FlagStatusHelper() {}

    public static int getTitleForFlagStatus(int flagStatus) {
        switch (flagStatus) {
            case 0:
                return R.string.flag_status_not_flagged;
            case 1:
                return R.string.flag_status_flagged;
            default:
                return R.string.flag_status_complete;
        }
    }
}
