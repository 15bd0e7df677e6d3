/*
 * Holds one kept slot's data: its position among kept slots, which indexes each invitee's grade
 * list, its start time in millis, the invitee list shared by all slots of one load, and how many
 * invitees are not free.
 */
package com.elrero.calendar.check_availability;

import java.util.List;

public class TimeSlot {

  private int mId;
  private long mTime;
  private List<InviteeAvailability> mInviteeAvailabilities;
  private int mQuantityOut;

  public TimeSlot(int id, long time, List<InviteeAvailability> inviteeAvailabilities, int
      quantityOut) {
    mId = id;
    mTime = time;
    mInviteeAvailabilities = inviteeAvailabilities;
    mQuantityOut = quantityOut;
  }

  public int getId() {
    return mId;
  }

  public long getTime() {
    return mTime;
  }

  public void setTime(int time) {
    mTime = time;
  }

  public List<InviteeAvailability> getInvitees() {
    return mInviteeAvailabilities;
  }

  public int getQuantityOut() {
    return mQuantityOut;
  }
}
