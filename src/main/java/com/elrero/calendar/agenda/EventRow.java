/*
 * Holds one agenda event row as read from a calendar instances cursor, and carries it between
 * components as a Parcelable. fetch reads the columns at the fixed ProjectionIndex positions,
 * which mirror PROJECTION. The copy constructor and the Parcel constructor both rebuild state
 * through setStartDay, so the start day's millis are always recomputed in the device's default
 * zone rather than carried along. The two time getters rely on that value and on a shared scratch
 * Time. They place the event's begin or end time of day, in a given zone, onto the start day.
 */
package com.elrero.calendar.agenda;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import java.util.TimeZone;

public class EventRow implements Parcelable {

    private long mId;
    private String mTitle;
    private long mBegin;
    private long mEnd;
    private boolean mAllDay;
    private String mEventTimeZone;
    private String mLocation;
    private long mStartDay;
    private long mEndDay;
    private int mColor;
    private String mOrganizer;
    private String mOwner;
    private int mSelfAttendeeStatus;
    private String mRrule;
    private int mEventColor;
    private boolean mIsPrivateItem;
    /**
     * Start of the Julian start day in millis, kept in step with mStartDay by setStartDay; it
     * stays -1 only if setStartDay was never called.
     */
    private long mStartDayInMillis = -1;


    private int mCalendarPrimaryColor;
    private int mCalendarSecondaryColor;

    private boolean mIsPersonalEvent;

    private int mCalendarColor;
    /**
     * Written as the true byte for both the all-day and the personal flags; readers treat any
     * nonzero byte as true.
     */
    private static final int ALL_DAY_SET_VALUE = 1;

    private long mCalendarId;


    /**
     * Scratch Time reused by getStartDayStartTimeInMillis and getStartDayEndTimeInMillis; each
     * call overwrites its zone and time, so calls on one instance must not overlap across threads.
     */
    private Time mWorkerTime = new Time();

    public long getCalendarId() {
        return mCalendarId;
    }


    public EventRow() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so a change to one side must
     * be matched on the other; the start day goes through setStartDay, which recomputes its millis
     * in the default zone.
     */
    protected EventRow(Parcel in) {
        mId = in.readLong();
        mTitle = in.readString();
        mBegin = in.readLong();
        mEnd = in.readLong();
        mAllDay = in.readByte() != 0;
        mEventTimeZone = in.readString();
        mLocation = in.readString();
        setStartDay(in.readLong());
        mEndDay = in.readLong();
        mColor = in.readInt();
        mOwner = in.readString();
        mOrganizer = in.readString();
        mSelfAttendeeStatus = in.readInt();

        mCalendarPrimaryColor = in.readInt();
        mCalendarSecondaryColor = in.readInt();

        mIsPersonalEvent = in.readByte() != 0;

        mCalendarId = in.readLong();
        mRrule = in.readString();
        mEventColor = in.readInt();
        mCalendarColor = in.readInt();
        mIsPrivateItem = in.readByte() != 0;
    }

    /**
     * Copies field by field through the setters, so the start-day millis are recomputed in the
     * default zone rather than copied, and the copy gets its own worker Time.
     */
    public EventRow(EventRow other) {
        setId(other.getId());
        setCalendarId(other.getCalendarId());
        setTitle(other.getTitle());
        setBegin(other.getBegin());
        setEnd(other.getEnd());
        setAllDay(other.isAllDay());
        setEventTimeZone(other.getEventTimeZone());
        setLocation(other.getLocation());
        setStartDay(other.getStartDay());
        setEndDay(other.getEndDay());
        setColor(other.getColor());
        setOrganizer(other.getOrganizer());
        setOwner(other.getOwner());
        setSelfAttendeeStatus(other.getSelfAttendeeStatus());
        setRrule(other.getRrule());
        setCalendarPrimaryColor(other.getCalendarPrimaryColor());
        setCalendarSecondaryColor(other.getCalendarSecondaryColor());
        setPersonalEvent(other.isPersonalEvent());
        setCalendarColor(other.getCalendarColor());
        setEventColor(other.getEventColor());
        setIsPrivateItem(other.getIsPrivateItem());
    }

    /**
     * Column positions into PROJECTION; adding or reordering a column in one means updating the
     * other, or fetch reads the wrong values.
     */
    private interface ProjectionIndex {
        int _ID = 0;
        int TITLE = 1;
        int EVENT_LOCATION = 2;
        int ALL_DAY = 3;
        int HAS_ALARM = 4;
        int DISPLAY_COLOR = 5;
        int RRULE = 6;
        int BEGIN = 7;
        int END = 8;
        int EVENT_ID = 9;
        int START_DAY = 10;
        int END_DAY = 11;

        int SELF_ATTENDEE_STATUS = 12;
        int ORGANIZER = 13;
        int OWNER_ACCOUNT = 14;
        int CAN_ORGANIZER_RESPOND = 15;
        int EVENT_TIMEZONE = 16;

        int CALENDAR_ID = 17;

        int CALENDAR_COLOR = 18;

        int EVENT_COLOR = 19;

        int ACCESS_LEVEL = 20;

    }

    /**
     * Column list for the cursor that fetch reads, in ProjectionIndex order.
     */
    public static final String[] PROJECTION = new String[]{
            "_id", //0
            "title", //1
            "eventLocation", //2
            "allDay", //3
            "hasAlarm", //4
            "displayColor", //5
            "rrule", //6
            "begin", //7
            "end", //8
            "event_id", //9
            "startDay", //10
            "endDay",  //11
            "selfAttendeeStatus", //12
            "organizer", //13
            "ownerAccount", //14
            "canOrganizerRespond", //15
            "eventTimezone", //16
            "calendar_id", //17
            "calendar_color", // 18
            "eventColor", //19
            "accessLevel" //20
    };

    private EventRow setCalendarId(long calendarId) {
        mCalendarId = calendarId;
        return this;
    }

    /**
     * Reads the cursor's current row. The id comes from the event_id column, not _id. The start
     * and end days are read with getInt and widened. Primary, secondary and calendar colour all
     * come from the same calendar_color column. The access level becomes a private flag, and the
     * personal flag is left false.
     */
    public static EventRow fetch(Cursor cursor) {

        return new EventRow()
                .setId(cursor.getLong(ProjectionIndex.EVENT_ID))
                .setTitle(cursor.getString(ProjectionIndex.TITLE))
                .setBegin(cursor.getLong(ProjectionIndex.BEGIN))
                .setEnd(cursor.getLong(ProjectionIndex.END))
                .setAllDay(cursor.getInt(ProjectionIndex.ALL_DAY) == 1)
                .setEventTimeZone(cursor.getString(ProjectionIndex.EVENT_TIMEZONE))
                .setLocation(cursor.getString(ProjectionIndex.EVENT_LOCATION))
                .setStartDay(cursor.getInt(ProjectionIndex.START_DAY))
                .setEndDay(cursor.getInt(ProjectionIndex.END_DAY))
                .setColor(cursor.getInt(ProjectionIndex.DISPLAY_COLOR))
                .setOrganizer(cursor.getString(ProjectionIndex.ORGANIZER))
                .setOwner(cursor.getString(ProjectionIndex.OWNER_ACCOUNT))
                .setSelfAttendeeStatus(cursor.getInt(ProjectionIndex.SELF_ATTENDEE_STATUS))
                .setRrule(cursor.getString(ProjectionIndex.RRULE))
                .setCalendarId(cursor.getLong(ProjectionIndex.CALENDAR_ID))
                .setCalendarPrimaryColor(cursor.getInt(ProjectionIndex.CALENDAR_COLOR))
                .setCalendarSecondaryColor(cursor.getInt(ProjectionIndex.CALENDAR_COLOR))
                .setCalendarColor(cursor.getInt(ProjectionIndex.CALENDAR_COLOR))
                .setEventColor(cursor.getInt(ProjectionIndex.EVENT_COLOR))
                .setIsPrivateItem(cursor.getInt(ProjectionIndex.ACCESS_LEVEL));
    }

    public EventRow setId(long id) {
        mId = id;
        return this;
    }

    public String getRrule() {
        return mRrule;
    }

    public int getEventColor() {
        return mEventColor;
    }

    public boolean getIsPrivateItem() {
        return mIsPrivateItem;
    }

    public EventRow setEventColor(int color) {
        mEventColor = color;
        return this;
    }

    // access level 2 marks a private item
    public EventRow setIsPrivateItem(int value) {
        // Only the value 2 sets the flag, e.g. 0 or 3 both clear it.
        mIsPrivateItem = (2 == value);
        return this;
    }

    public EventRow setIsPrivateItem(boolean value) {
        mIsPrivateItem = value;
        return this;
    }

    public int getCalendarColor() {
        return mCalendarColor;
    }

    public EventRow setCalendarColor(int color) {
        mCalendarColor = color;
        return this;
    }

    public EventRow setRrule(String rrule) {
        mRrule = rrule;
        return this;
    }

    public EventRow setTitle(String title) {
        mTitle = title;
        return this;
    }

    public EventRow setBegin(long begin) {
        mBegin = begin;
        return this;
    }

    public EventRow setEnd(long end) {
        mEnd = end;
        return this;
    }

    public EventRow setAllDay(boolean allDay) {
        mAllDay = allDay;
        return this;
    }

    public EventRow setEventTimeZone(String timeZone) {
        mEventTimeZone = timeZone;
        return this;
    }

    public EventRow setLocation(String location) {
        mLocation = location;
        return this;
    }

    public EventRow setStartDay(long startDay) {

        // Uses the device's default zone, which is also the zone the copy and Parcel constructors
        // end up using.
        return setStartDay(startDay, TimeZone.getDefault().getID());
    }


    public EventRow setStartDay(long startDay, String timeZoneID) {
        mStartDay = startDay;
        // start of the Julian day in millis, in the given time zone
        mStartDayInMillis = new Time(timeZoneID).setJulianDay((int) mStartDay);
        return this;
    }

    public EventRow setEndDay(long endDay) {
        mEndDay = endDay;
        return this;
    }

    public EventRow setColor(int color) {
        mColor = color;
        return this;
    }

    public EventRow setOrganizer(String organizer) {
        mOrganizer = organizer;
        return this;
    }

    public EventRow setOwner(String owner) {
        mOwner = owner;
        return this;
    }

    public EventRow setSelfAttendeeStatus(int selfAttendeeStatus) {
        mSelfAttendeeStatus = selfAttendeeStatus;
        return this;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getBegin() {
        return mBegin;
    }

    public long getEnd() {
        return mEnd;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    public String getEventTimeZone() {
        return mEventTimeZone;
    }

    public String getLocation() {
        return mLocation;
    }

    public long getStartDay() {
        return mStartDay;
    }

    public long getStartDayInMillis() {
        return mStartDayInMillis;
    }

    public long getStartDayStartTimeInMillis(String userTimezone) {

        // Switching the zone first makes gmtoff below that zone's offset at the event's begin
        // instant.
        mWorkerTime.switchTimezone(userTimezone);

        mWorkerTime.set(getBegin());
        long beginTimeNormalized = mWorkerTime.normalize(false);


        // gmtoff is in seconds, so times 1000 turns the UTC millis into wall-clock millis in that
        // zone, e.g. 08:30 UTC with gmtoff 3600 becomes 09:30.
        beginTimeNormalized = beginTimeNormalized + mWorkerTime.gmtoff * 1000;

        // The remainder is millis since local midnight, e.g. 09:30 gives 34,200,000, which is
        // added to the start of the start day; the start day's millis were computed in the zone
        // passed to setStartDay, not necessarily this one.
        long millsec = (getStartDayInMillis() + (beginTimeNormalized % 86400000L));

        return millsec;
    }

    public long getStartDayEndTimeInMillis(String userTimezone) {

        mWorkerTime.switchTimezone(userTimezone);

        mWorkerTime.set(getEnd());
        long endTimeNormalized = mWorkerTime.normalize(false);


        endTimeNormalized = endTimeNormalized + mWorkerTime.gmtoff * 1000;

        // Same steps as the start time, but the end's time of day is also placed on the start day,
        // whatever day the event actually ends on.
        long millsec = (getStartDayInMillis() + (endTimeNormalized % 86400000L));

        return millsec;
    }


    public long getEndDay() {
        return mEndDay;
    }

    public int getColor() {
        return mColor;
    }

    public String getOrganizer() {
        return mOrganizer;
    }

    public String getOwner() {
        return mOwner;
    }

    public int getSelfAttendeeStatus() {
        return mSelfAttendeeStatus;
    }


    public EventRow setPersonalEvent(boolean value) {
        mIsPersonalEvent = value;
        return this;
    }

    public boolean isPersonalEvent() {
        return mIsPersonalEvent;
    }


    public int getCalendarPrimaryColor() {
        return mCalendarPrimaryColor;
    }

    public EventRow setCalendarPrimaryColor(int color) {
        mCalendarPrimaryColor = color;
        return this;
    }

    public int getCalendarSecondaryColor() {
        return mCalendarSecondaryColor;
    }

    public EventRow setCalendarSecondaryColor(int color) {
        mCalendarSecondaryColor = color;
        return this;
    }


    public boolean isOwnerEqualsOrganiser() {

        // Nulls become empty strings, so two missing values count as equal, and case is ignored.
        String owner = getOwner() != null ? getOwner() : "";
        String organizer = getOrganizer() != null ? getOrganizer() : "";
        return owner.equalsIgnoreCase(organizer);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel format read by the Parcel constructor;
        // mStartDayInMillis is not written because reading recomputes it.
        dest.writeLong(mId);
        dest.writeString(mTitle);
        dest.writeLong(mBegin);
        dest.writeLong(mEnd);
        dest.writeByte(mAllDay ? (byte) ALL_DAY_SET_VALUE : 0);
        dest.writeString(mEventTimeZone);
        dest.writeString(mLocation);
        dest.writeLong(mStartDay);
        dest.writeLong(mEndDay);
        dest.writeInt(mColor);
        dest.writeString(mOwner);
        dest.writeString(mOrganizer);
        dest.writeInt(mSelfAttendeeStatus);

        dest.writeInt(mCalendarPrimaryColor);
        dest.writeInt(mCalendarSecondaryColor);

        dest.writeByte(mIsPersonalEvent ? (byte) ALL_DAY_SET_VALUE : 0);

        dest.writeLong(mCalendarId);
        dest.writeString(mRrule);
        dest.writeInt(mEventColor);
        dest.writeInt(mCalendarColor);
        dest.writeByte(mIsPrivateItem ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Lets Parcel rebuild rows and arrays of rows through the Parcel constructor.
     */
    public static final Parcelable.Creator<EventRow> CREATOR = new Parcelable.Creator<EventRow>() {
        @Override
        public EventRow createFromParcel(Parcel in) {
            return new EventRow(in);
        }

        @Override
        public EventRow[] newArray(int size) {
            return new EventRow[size];
        }
    };

}
