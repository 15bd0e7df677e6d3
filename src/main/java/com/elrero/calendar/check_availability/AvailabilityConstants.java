/*
 * Constants for querying an availability content provider: its base URI, a three-column
 * projection, and the index of each column within that projection. It also holds an enum that
 * pairs each numeric availability code with a display string resource.
 */
package com.elrero.calendar.check_availability;

import android.net.Uri;

import com.elrero.calendar.R;

public class AvailabilityConstants {

    public static final Uri AVAILABILITY_URI =
            Uri.parse("content://com.android.mi.exchange.directory.provider/availability/");

    /**
     * The projection to query the cursor.
     */
    public static final String[] AVAILABILITY_PROJECTION =
            new String[] { "emailAddress", "displayName", "availability" };

    /**
     * These indices follow the order of AVAILABILITY_PROJECTION, so reordering that array means
     * changing them too.
     */
    public static final int COLUMN_EMAIL_ADDRESS = 0;
    public static final int COLUMN_DISPLAY_NAME = 1;
    public static final int COLUMN_AVAILABILITY = 2;

    /**
     * The codes run 0 to 4 in declaration order, so each constant's ordinal() equals its
     * getNumericType(). That holds only while new constants keep the sequence.
     */
    public enum Availability {
        FREE(0, R.string.free),
        TENTATIVE(1, R.string.tentative),
        BUSY(2, R.string.busy),
        OUT(3, R.string.out),
        NO_DATA(4, R.string.no_data);

        private int mTitle;
        private int mType;

        Availability(int type, int titleRes) {
            mTitle = titleRes;
            mType = type;
        }

        public int getNumericType() {
            return mType;
        }

        public int getTitle() {
            return mTitle;
        }
    }
}
