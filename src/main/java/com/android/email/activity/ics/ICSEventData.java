/*
 * Carries one calendar event read from an ics file. Its event fields sit in a ContentValues keyed
 * by CalendarContract.Events column names, alongside a list of attendee ContentValues and the
 * calendar owner's email. Each setter writes a key into that event map and each getter reads the
 * same key back, so a getter only sees what a setter or the Parcel constructor put there. The
 * object travels as a Parcelable, and writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.android.email.activity.ics;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract.Events;

import java.util.ArrayList;

/**
 * A data class to store event's details from ics file.
 */
public class ICSEventData implements Parcelable {

    /**
     * Keys are mostly Events column constants, plus two plain-string keys: sync_data2 for the UID
     * and DTSTAMP.
     */
    private ContentValues mEventContentValues;

    /**
     * Attendee rows in insertion order; nothing removes duplicates.
     */
    private ArrayList<ContentValues> attendeeValues;

    private String mCalendarOwnerEmail;

    public ICSEventData() {
        mEventContentValues = new ContentValues();
        attendeeValues = new ArrayList<ContentValues>();
    }

    /**
     * Reads the three fields in the exact order writeToParcel writes them; reordering either side
     * breaks unparceling.
     */
    protected ICSEventData(Parcel in) {
        mEventContentValues = in.readParcelable(ContentValues.class.getClassLoader());
        attendeeValues = in.createTypedArrayList(ContentValues.CREATOR);
        mCalendarOwnerEmail = in.readString();
    }

    public void setUid(String uid) {
        // The UID goes under the raw key sync_data2 rather than an Events constant, and getUid
        // reads that same key.
        mEventContentValues.put("sync_data2", uid);
    }
    
    public String getUid() {
        return mEventContentValues.getAsString("sync_data2");
    }

    public void setSummary(String summary) {
        mEventContentValues.put(Events.TITLE, summary);
    }
    
    public String getSummary() {
        return mEventContentValues.getAsString(Events.TITLE);
    }

    public void setLocation(String location) {
        mEventContentValues.put(Events.EVENT_LOCATION, location);
    }
    
    public String getLocation() {
        return mEventContentValues.getAsString(Events.EVENT_LOCATION);
    }

    public void setDescription(String description) {
        mEventContentValues.put(Events.DESCRIPTION, description);
    }
    
    public String getDescription() {
        return mEventContentValues.getAsString(Events.DESCRIPTION);
    }

    public void setOrganizer(String organizer) {
        mEventContentValues.put(Events.ORGANIZER, organizer);
    }
    
    public String getOrganizer() {
        return mEventContentValues.getAsString(Events.ORGANIZER);
 
    }

    public void setDTStart(long dtstart) {
        mEventContentValues.put(Events.DTSTART, Long.valueOf(dtstart));
    }
    
    public long getDTStart() {
        // getAsLong returns null when the key is absent, so unboxing throws NullPointerException
        // unless setDTStart ran first; getDTEnd and getAllDay behave the same way.
        return mEventContentValues.getAsLong(Events.DTSTART);
 
    }

    public void setDTEnd(long dtend) {
        mEventContentValues.put(Events.DTEND, Long.valueOf(dtend));
    }
    
    public long getDTEnd() {
        return mEventContentValues.getAsLong(Events.DTEND);
 
    }

    public void setAllDay(int allDay) {
        mEventContentValues.put(Events.ALL_DAY, Integer.valueOf(allDay));
    }
    
    public int getAllDay() {
        return mEventContentValues.getAsInteger(Events.ALL_DAY);
 
    }

    public void setDtstamp(String dtstamp) {
        // Stored under the plain key DTSTAMP; no getter reads it back, so it only leaves through
        // getEventContentValues or the Parcel.
        mEventContentValues.put("DTSTAMP", dtstamp);
    }

    public void setRrule(String rrule) {
        mEventContentValues.put(Events.RRULE, rrule);
    }
    
    public String getRrule() {
        return mEventContentValues.getAsString(Events.RRULE);
 
    }

    public void setDuration(String duration) {
        mEventContentValues.put(Events.DURATION, duration);
    }
    
    public String getDuration() {
        return mEventContentValues.getAsString(Events.DURATION);
 
    }

    public void setTimezone(String timezone) {
        mEventContentValues.put(Events.EVENT_TIMEZONE, timezone);
    }
    
    public String getTimezone() {
        return mEventContentValues.getAsString(Events.EVENT_TIMEZONE);
 
    }

    public void addAttendee(ContentValues attendeeValue) {
        attendeeValues.add(attendeeValue);
    }

    /**
     * @return the mCalendarOwnerEmail
     */
    public String getCalendarOwnerEmail() {
        return mCalendarOwnerEmail;
    }

    /**
     * @param mCalendarOwnerEmail the mCalendarOwnerEmail to set
     */
    public void setCalendarOwnerEmail(String mCalendarOwnerEmail) {
        this.mCalendarOwnerEmail = mCalendarOwnerEmail;
    }

    public ContentValues getEventContentValues() {
        // Returns the live map, not a copy, so edits through it change this object.
        return mEventContentValues;
    }
    
    public ArrayList<ContentValues> getAttendeeValues() {
        return attendeeValues;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mEventContentValues, flags);
        dest.writeTypedList(attendeeValues);
        dest.writeString(mCalendarOwnerEmail);
    }

   public static final Parcelable.Creator<ICSEventData> CREATOR = new Parcelable.Creator<ICSEventData>() {
        @Override
        public ICSEventData createFromParcel(Parcel in) {
            return new ICSEventData(in);
        }

        @Override
        public ICSEventData[] newArray(int size) {
            return new ICSEventData[size];
        }
    };
}
