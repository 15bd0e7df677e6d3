/*
 * Holds one invitee's email, display name, raw availability string and the per-slot grades that
 * AvailabilityManager appends. It carries them through a Parcel so the list can travel in a
 * fragment's Bundle, and the private constructor reads the fields back in the same order
 * writeToParcel writes them.
 */
package com.elrero.calendar.check_availability;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InviteeAvailability implements Parcelable {

  private String mEmail;
  private String mDisplayName;
  /**
   * One digit per 30-minute step of the queried range; AvailabilityManager reads it by step
   * offset.
   */
  private String mAvailability;
  /**
   * Grades are appended one per kept slot, so index i holds the grade for the TimeSlot with id i.
   * The getter returns this list itself rather than a copy, which is how the manager fills it.
   */
  private List<Integer> mTimeSlotsAvailability;

  public InviteeAvailability(String email, String displayName, String availability) {
    mEmail = email;
    mDisplayName = displayName;
    mAvailability = availability;
    mTimeSlotsAvailability = new ArrayList<>();
  }

  private InviteeAvailability(Parcel in) {
    mEmail = in.readString();
    mDisplayName = in.readString();
    mAvailability = in.readString();
    // Presence byte from writeToParcel: 0x01 means a list follows, and any other value restores
    // null.
    if (in.readByte() == 0x01) {
      mTimeSlotsAvailability = new ArrayList<>();
      in.readList(mTimeSlotsAvailability, Integer.class.getClassLoader());
    } else {
      mTimeSlotsAvailability = null;
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mEmail);
    dest.writeString(mDisplayName);
    dest.writeString(mAvailability);
    // The parcel constructor must read the fields in exactly this order.
    if (mTimeSlotsAvailability == null) {
      dest.writeByte((byte) 0x00);
    } else {
      dest.writeByte((byte) 0x01);
      dest.writeList(mTimeSlotsAvailability);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public List<Integer> getTimeSlotsAvailability() {
    return mTimeSlotsAvailability;
  }

  public String getEmail() {
    return mEmail;
  }

  public void setEmail(String email) {
    mEmail = email;
  }

  public void setDisplayName(String showName) {
    mDisplayName = showName;
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public String getAvailability() {
    return mAvailability;
  }

  public void setAvailability(String availability) {
    mAvailability = availability;
  }

  public static final Creator<InviteeAvailability> CREATOR =
      new Creator<InviteeAvailability>() {
        @Override
        public InviteeAvailability createFromParcel(Parcel in) {
          return new InviteeAvailability(in);
        }

        @Override
        public InviteeAvailability[] newArray(int size) {
          return new InviteeAvailability[size];
        }
      };
}
