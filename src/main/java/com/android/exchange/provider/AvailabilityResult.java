/*
 * Collects availability entries in one growable list: addAvailabilityData wraps three strings in
 * an AvailabilityData with status 1 and appends it, and getAvailabilityData hands back that same
 * list.
 */
package com.android.exchange.provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects availability data to return to the caller.
 */

public class AvailabilityResult {
    public static class AvailabilityData {
        private int mStatus;
        private String mAvailability;
        private String mEmail;
        private String mDisplayName;

        public int getStatus() {
            return mStatus;
        }

        public String getAvailability() {
            return mAvailability;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public AvailabilityData(int status, String availability, String email, String displayName) {
            mStatus = status;
            mAvailability = availability;
            mEmail = email;
            mDisplayName = displayName;
        }

        /**
         * Leaves email and display name null, so readers of such an entry must handle null from
         * those getters.
         */
        public AvailabilityData(int status, String availability) {
            mStatus = status;
            mAvailability = availability;
        }
    }


    /**
     * Created empty in the constructor and never replaced, so it is never null.
     */
    private List<AvailabilityData> mAvailabilityData;

    public AvailabilityResult () {
        mAvailabilityData = new ArrayList<AvailabilityData>();
    }

    /**
     * Returns the live list rather than a copy, so changes by the caller alter this result.
     */
    public List<AvailabilityData> getAvailabilityData() {
        return mAvailabilityData;
    }

    /**
     * Always stores status 1; entries are kept in call order and duplicates are allowed.
     */
    public void addAvailabilityData(String availability, String email, String displayName) {
        mAvailabilityData.add(new AvailabilityData(1, availability, email, displayName));
    }
}
