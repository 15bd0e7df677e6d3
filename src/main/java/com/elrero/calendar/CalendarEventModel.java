package com.elrero.calendar;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/** An event being viewed or edited, with its attendees and reminders. */
public class CalendarEventModel {
    public long mId = -1;
    public long mCalendarId = -1;
    public String mSyncId;
    public String mTitle;
    public String mLocation;
    public String mDescription;
    public long mStart;
    public long mEnd;
    public boolean mAllDay;
    public String mTimezone;
    public String mRrule;
    public String mOrganizer;
    public String mOwnerAccount;
    public int mAvailability;
    public int mAccessLevel;
    public int mSelfAttendeeStatus;
    public final LinkedHashMap<String, Attendee> mAttendeesList = new LinkedHashMap<>();
    /** Reminder minutes before the start. */
    public final List<Integer> mReminderMinutes = new ArrayList<>();

    public void addAttendee(Attendee attendee) {
        mAttendeesList.put(String.valueOf(attendee.mEmail).toLowerCase(java.util.Locale.ROOT), attendee);
    }

    /** The attendees' addresses as an address list, the way the availability screen reads them. */
    public String getAttendeesString() {
        List<String> emails = new ArrayList<>();
        for (Attendee attendee : mAttendeesList.values()) {
            emails.add(attendee.mEmail);
        }
        return TextUtils.join(", ", emails);
    }

    public static class Attendee {
        public String mName;
        public String mEmail;
        public int mStatus;

        public Attendee(String displayName, String email) {
            mName = displayName;
            mEmail = email;
        }

        /** The name to show: the attendee's name, or the address when there is none. */
        public String getDisplayName() {
            return TextUtils.isEmpty(mName) ? mEmail : mName;
        }

        public String getEmail() {
            return mEmail;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Attendee)) {
                return false;
            }
            Attendee other = (Attendee) o;
            return TextUtils.equals(mEmail, other.mEmail) && TextUtils.equals(mName, other.mName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mEmail, mName);
        }
    }
}
