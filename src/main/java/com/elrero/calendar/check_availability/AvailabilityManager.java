/*
 * Builds the time-slot grid for checking invitees' availability around an event. initData must run
 * first: it stores the original event times and invitees, derives how many 30-minute slots the
 * event covers, and widens the query range. The presenter then reads that range to build the query
 * URI before calling loadData. loadData queries the content provider, and getDetailsMap walks the
 * range in 30-minute steps, keeping steps near the event's time of day on each day and grading
 * every invitee per kept slot through getInQuantity. The result is day-grouped TimeSlot lists,
 * while the original slot's position and the private-calendar flag stay in fields for the getters.
 */
package com.elrero.calendar.check_availability;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.calendar.CalendarUtils;
import com.elrero.core.util.RxUtils;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@LibraryScope
public class AvailabilityManager {
  private static final int HOUR_RANGE_DURATION = 3;
  private static final int DAY_RANGE_DURATION = 3;

  /**
   * Step size in minutes for the grid, for the backward shift of the range start and for the slot
   * count of the event.
   */
  private static final int TIME_SLOT_RANGE_DURATION = 30;

  private Context mContext;
  /**
   * Set by getInQuantity when any invitee has no availability string or a no-data digit in a kept
   * slot; reset at the start of each getDetailsMap.
   */
  private boolean mHasPrivateCalendar;
  private Map<String, String> mOriginInviteesMap;
  private long mOriginalStartTime;
  private long mOriginalEndTime;

  // The requested range is wider than the original event: it starts and ends shifted by
  // HOUR_RANGE_DURATION and DAY_RANGE_DURATION.
  private long mStartTime;
  private long mEndTime;

  /**
   * Rows of the last query, shared by every TimeSlot built from it and mutated as per-slot grades
   * are appended to each invitee.
   */
  private List<InviteeAvailability> mInviteeAvailabilities;
  /**
   * Number of 30-minute slots the original event covers, which is how many digits getInQuantity
   * reads per invitee for each slot.
   */
  private int mDurationQuantity;
  /**
   * Position among kept slots of the slot starting exactly at mOriginalStartTime.
   */
  private int mOriginalTimeSlotPosition;

  @Inject
  public AvailabilityManager(@Named("application") Context context) {
    mContext = context;
  }

  /**
   * Rounds up to whole 30-minute slots: a 10:00 to 10:45 event is 45 minutes, 45 / 30 = 1.5,
   * giving 2; toMinutes drops any sub-minute remainder first.
   */
  private int calculateDurationInMinutes() {
    long diffDuration = mOriginalEndTime - mOriginalStartTime;
    return (int) Math.ceil(TimeUnit.MILLISECONDS.toMinutes(diffDuration) /
        (double) TIME_SLOT_RANGE_DURATION);
  }

  /**
   * Start of the query range: moves the original start back a day at a time until it falls on
   * today's date, at most DAY_RANGE_DURATION days, then back in 30-minute steps while it is still
   * after now, at most six steps. Example: event Wednesday 10:00 and now Monday 08:00 give Monday
   * 10:00 after two day steps, then 09:30, 09:00, 08:30 and 08:00, stopping there because 08:00 is
   * not after now.
   */
  private long getExchangeStartTime() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(mOriginalStartTime);

    Calendar currentTime = Calendar.getInstance();
    currentTime.setTimeInMillis(System.currentTimeMillis());

    int shiftDateTime = 0;
    while (!isToday(currentTime, calendar) && shiftDateTime != DAY_RANGE_DURATION) {
      //shift the date
      calendar.add(Calendar.DATE, -1);
      shiftDateTime++;
    }

    shiftDateTime = 0;
    //shift back by up to HOUR_RANGE_DURATION hours in 30 min steps while still after the current time
    while (calendar.after(currentTime) && shiftDateTime != HOUR_RANGE_DURATION * 2) {
      //shift date by 30 min
      calendar.add(Calendar.MINUTE, -TIME_SLOT_RANGE_DURATION);
      shiftDateTime++;
    }

    return calendar.getTimeInMillis();
  }

  /**
   * Must run before getStartTime, getEndTime or loadData; the derived values read the original
   * times assigned just before them, so the assignment order matters.
   */
  public void initData(long startTime, long endTime, Map<String, String> inviteesMap) {
    mOriginalStartTime = startTime;
    mOriginalEndTime = endTime;
    mOriginInviteesMap = inviteesMap;
    mDurationQuantity = calculateDurationInMinutes();
    mStartTime = getExchangeStartTime();
    mEndTime = getExchangeEndTime();
  }

  /**
   * try-with-resources closes the cursor once getDetailsMap has read it; a null cursor from the
   * resolver is not closed and maps to an empty result.
   */
  public Maybe<LinkedHashMap<String, List<TimeSlot>>> loadData(Uri uri) {
    return RxUtils.nullableMaybeFromCallable(() -> {
      try (Cursor cursor = mContext.getContentResolver().query(
          uri, AvailabilityConstants.AVAILABILITY_PROJECTION, null, null, null)) {
        return getDetailsMap(cursor);
      }
    });
  }

  /**
   * End of the query range: the original end moved forward DAY_RANGE_DURATION days and
   * HOUR_RANGE_DURATION hours, e.g. Monday 11:00 becomes Thursday 14:00.
   */
  private long getExchangeEndTime() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(mOriginalEndTime);
    //shift date time
    calendar.add(Calendar.DATE, DAY_RANGE_DURATION);
    calendar.add(Calendar.HOUR, HOUR_RANGE_DURATION);
    return calendar.getTimeInMillis();
  }

  /**
   * True when both calendars fall on the same year, month and day of month, whatever the time of
   * day.
   */
  private boolean isToday(Calendar calendar1, Calendar calendar2) {
    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
        calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
        calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
  }

  /**
   * Reads columns by position, so AVAILABILITY_PROJECTION must list email, display name and
   * availability string in that order.
   */
  private ArrayList<InviteeAvailability> getInviteeAvailabilities(Cursor cursor) {
    ArrayList<InviteeAvailability> inviteeAvailabilities = new ArrayList<>();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String email = cursor.getString(0);
        String displayName = cursor.getString(1);
        String availability = cursor.getString(2);
        InviteeAvailability inviteeAvailability =
            new InviteeAvailability(email, displayName, availability);
        inviteeAvailabilities.add(inviteeAvailability);
      }
    }

    return inviteeAvailabilities;
  }

  /**
   * Replaces every cursor-supplied name with the map's value for that email, even when the map
   * holds none for it; the adapter then falls back to showing the email.
   */
  private void putNameIfNoFound() {
    for (InviteeAvailability inviteeAvailability : mInviteeAvailabilities) {
      //display name is taken from the original invitees map
      inviteeAvailability.setDisplayName(mOriginInviteesMap.get(inviteeAvailability.getEmail()));
    }
  }

  /**
   * Walks from mStartTime to mEndTime inclusive in 30-minute steps. allowableStartTime is the
   * event start on a moving day, beginning three days earlier; a step is kept when it lies within
   * three hours of that anchor. Once a step has passed the window, the anchor moves a day forward
   * and the same step is tested again, and steps before the window are skipped. Example: anchor
   * Monday 10:00 keeps Monday 07:00 to 13:00; at 13:30 the anchor moves to Tuesday 10:00, and
   * steps up to Tuesday 06:30 are skipped.
   */
  private LinkedHashMap<String, List<TimeSlot>> getDetailsMap(Cursor cursor) {
    if (cursor == null) {
      return new LinkedHashMap<>();
    }

    // Reset per load because getInQuantity only ever ORs it toward true.
    mHasPrivateCalendar = false;
    mInviteeAvailabilities = getInviteeAvailabilities(cursor);
    putNameIfNoFound();
    LinkedHashMap<String, List<TimeSlot>> timeSlots = new LinkedHashMap<>();

    Calendar allowableStartTime = Calendar.getInstance();
    allowableStartTime.setTimeInMillis(mOriginalStartTime);
    allowableStartTime.add(Calendar.DATE, -DAY_RANGE_DURATION);

    Calendar currentTime = Calendar.getInstance();
    currentTime.setTimeInMillis(mStartTime);

    Calendar endTime = Calendar.getInstance();
    endTime.setTimeInMillis(mEndTime);

    // availabilityPosition counts only kept slots and becomes the TimeSlot id; index counts every
    // step, kept or skipped, and is the character offset passed to getInQuantity.
    int availabilityPosition = 0;
    int index = 0;

    while (!currentTime.after(endTime)) {
      boolean isEventTimeZone = fitsEventRange(allowableStartTime, currentTime);
      if (!isEventTimeZone && allowableStartTime.before(currentTime)) {
        allowableStartTime.add(Calendar.DATE, 1);
        // Loops without advancing currentTime or index, so the same step is retested against the
        // next day's window.
        continue;
      }

      if (isEventTimeZone) {
        // Slots are grouped under this key; the LinkedHashMap keeps keys in the order first seen,
        // which is chronological, and each list is appended in time order.
        String key = CalendarUtils.getGroupFormatTime(currentTime);

        // Matches on exact millisecond equality only.
        if (currentTime.getTimeInMillis() == mOriginalStartTime) {
          mOriginalTimeSlotPosition = availabilityPosition;
        }

        // getInQuantity appends one entry per invitee for each kept slot. Each invitee's list
        // index therefore equals the slot's availabilityPosition.
        // The slot counts the invitees who are out: those not free.
        TimeSlot timeSlot = new TimeSlot(availabilityPosition, currentTime.getTimeInMillis(),
            mInviteeAvailabilities, mInviteeAvailabilities.size() - getInQuantity(index));
        availabilityPosition++;

        List<TimeSlot> timeSlotArrayList;
        if (timeSlots.containsKey(key)) {
          timeSlotArrayList = timeSlots.get(key);
        } else {
          timeSlotArrayList = new ArrayList<>();
          timeSlots.put(key, timeSlotArrayList);
        }
        timeSlotArrayList.add(timeSlot);
      }
      currentTime.add(Calendar.MINUTE, TIME_SLOT_RANGE_DURATION);
      index++;
    }
    return timeSlots;
  }

  /**
   * Inclusive window of three hours on either side of the anchor: for anchor 10:00, both 07:00 and
   * 13:00 fit, while 06:30 and 13:30 do not. The anchor is cloned so the caller's calendar is not
   * moved.
   */
  private boolean fitsEventRange(Calendar allowableStartDate, Calendar eventTime) {
    //start date
    Calendar allowableStartTime = (Calendar) allowableStartDate.clone();
    allowableStartTime.add(Calendar.HOUR, -HOUR_RANGE_DURATION);
    if (eventTime.before(allowableStartTime)) {
      return false;
    }

    //end date
    allowableStartTime.add(Calendar.HOUR, HOUR_RANGE_DURATION * 2);
    return !allowableStartTime.before(eventTime);
  }

  /**
   * Grades every invitee for the slot whose step offset is start and returns how many are free. Up
   * to mDurationQuantity digits from that offset are summed, fewer near the string's end. An
   * invitee counts as free only when the sum equals FREE's numeric value; otherwise the grade is
   * NO_DATA if any digit read equals NO_DATA's value, and BUSY if none does. Example: with two
   * slots and start 3, the digits '0' and '1' at offsets 3 and 4 sum to 1. An empty or null string
   * takes NO_DATA's value as its sum and sets the private-calendar flag.
   */
  private int getInQuantity(int start) {
    int inCount = 0;
    for (InviteeAvailability inviteeAvailability : mInviteeAvailabilities) {
      int durationQuantity = mDurationQuantity;
      int availabilityType = 0;
      String availabilityTypes = inviteeAvailability.getAvailability();
      boolean isFilledAvailability = false;
      if (TextUtils.isEmpty(availabilityTypes)) {
        availabilityType = AvailabilityConstants.Availability.NO_DATA.getNumericType();
        isFilledAvailability = true;
      } else {
        int length = availabilityTypes.length();
        for (int i = start; i < length; i++) {
          // A zero-slot event reads no digits, leaving the sum at 0.
          if (durationQuantity == 0) {
            break;
          }

          //each character is a single-digit availability value
          int currentType = Character.getNumericValue(availabilityTypes.charAt(i));
          availabilityType += currentType;

          durationQuantity--;

          boolean isNoData = currentType == AvailabilityConstants.Availability.NO_DATA.getNumericType();

          if (!isFilledAvailability) {
            isFilledAvailability = isNoData;
          }
        }
      }

      int type;
      if (availabilityType == AvailabilityConstants.Availability.FREE.getNumericType()) {
        inCount++;
        type = AvailabilityConstants.Availability.FREE.getNumericType();
      } else {
        if (isFilledAvailability) {
          type = AvailabilityConstants.Availability.NO_DATA.getNumericType();
        } else {
          type = AvailabilityConstants.Availability.BUSY.getNumericType();
        }
      }
      inviteeAvailability.getTimeSlotsAvailability().add(type);

      mHasPrivateCalendar |= isFilledAvailability;
    }
    return inCount;
  }

  public boolean hasPrivateCalendar() {
    return mHasPrivateCalendar;
  }

  public long getStartTime() {
    return mStartTime;
  }

  public long getEndTime() {
    return mEndTime;
  }

  public int getOriginalTimeSlotPosition() {
    return mOriginalTimeSlotPosition;
  }
}
