/*
 * Holds an out-of-office configuration: a state code, start and end times kept as strings, and up
 * to three auto-reply messages, one per audience index. Messages go into and come out of a fixed
 * array through bounds-checked accessors that ignore out-of-range indices. Equality combines
 * state, times, each message's enabled flag and the reply text of the index-0 message, and both
 * classes are Serializable.
 */
package com.android.exchange;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public final class OutOfOfficeSettings implements Serializable {

  public static final int IN_OFFICE = 0;
  public static final int OUT_OF_OFFICE_KNOWN = 1;
  public static final int OUT_OF_OFFICE_UNKNOWN = 2;

  /**
   * These audience values are the indices into mOofMessages, so valid indices run from 0 to
   * MESSAGE_TYPES_COUNT - 1.
   */
  public static final int APPLIES_TO_INTERNAL = 0;
  public static final int APPLIES_TO_EXTERNAL_KNOWN = 1;
  public static final int APPLIES_TO_EXTERNAL_UNKNOWN = 2;

  public static final int MESSAGE_TYPES_COUNT = 3;

  private int mState;

  private String mStartTime;

  private String mEndTime;

  /**
   * Slots stay null until putOofMessage fills them.
   */
  private OofMessage[] mOofMessages = new OofMessage[MESSAGE_TYPES_COUNT];

  public int getStatus() {
    return mState;
  }

  /**
   * Stores any int without checking it against the state constants; getStatus returns the same
   * field.
   */
  public void setState(final int state) {
    mState = state;
  }

  public String getStartTime() {
    return mStartTime;
  }

  public void setStartTime(final String startTime) {
    mStartTime = startTime;
  }

  public String getEndTime() {
    return mEndTime;
  }

  public void setEndTime(final String endTime) {
    mEndTime = endTime;
  }

  /**
   * An index outside 0..2 is silently dropped; for example, messageType 3 leaves the array
   * unchanged.
   */
  public void putOofMessage(final OofMessage oofMessage, final int messageType) {
    if (checkBounds(messageType)) {
      mOofMessages[messageType] = oofMessage;
    }
  }

  /**
   * Returns null both for an out-of-range index and for an empty slot, so callers cannot tell the
   * two apart.
   */
  public OofMessage getOofMessage(final int messageType) {
    if (checkBounds(messageType)) {
      return mOofMessages[messageType];
    } else {
      return null;
    }
  }

  private boolean checkBounds(final int messageType) {
    return messageType >= 0 && messageType < MESSAGE_TYPES_COUNT;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    OutOfOfficeSettings that = (OutOfOfficeSettings) o;

    if (mState != that.mState) return false;
    if (mStartTime != null ? !mStartTime.equals(that.mStartTime) : that.mStartTime != null) {
      return false;
    }
    if (mEndTime != null ? !mEndTime.equals(that.mEndTime) : that.mEndTime != null) return false;
    // If either side has no message at index 0, the result is false even for otherwise identical
    // settings, unless both references were the same object caught above.
    if (mOofMessages.length == 0
            || mOofMessages[0] == null
            || that.mOofMessages.length == 0
            || that.mOofMessages[0] == null) {
      return false;
    } else if (!Arrays.equals(mOofMessages, that.mOofMessages)) {
      return false;
    } else if (!TextUtils.isEmpty(mOofMessages[0].mReplyMessage)) {
      // check that the reply texts of the internal out of office messages are the same
      return mOofMessages[0].mReplyMessage.equals(that.mOofMessages[0].mReplyMessage);
    } else {
      // A null or empty internal reply matches only another null or empty one; for example, null
      // and "" count as equal.
      return TextUtils.isEmpty(that.mOofMessages[0].mReplyMessage);
    }
  }

  @Override
  public int hashCode() {
    // Folds state, times and each slot's enabled flag with the usual 31 multiplier, leaving reply
    // texts out, so objects that equals accepts always share a hash.
    int result = mState;
    result = 31 * result + (mStartTime != null ? mStartTime.hashCode() : 0);
    result = 31 * result + (mEndTime != null ? mEndTime.hashCode() : 0);
    result = 31 * result + Arrays.hashCode(mOofMessages);
    return result;
  }

  @Override
  public String toString() {
    return "OutOfOfficeSettings{"
        + "mState="
        + mState
        + ", mStartTime='"
        + mStartTime
        + '\''
        + ", mEndTime='"
        + mEndTime
        + '\''
        + ", mOofMessages="
        + Arrays.toString(mOofMessages)
        + '}';
  }

  /** Out of Office message. */
  public static final class OofMessage implements Serializable {
    public static final int DISABLE_VALUE = 0;
    public static final int ENABLE_VALUE = 1;
    public static final String BODY_TYPE_TEXT = "Text";

    private int mEnabled;
    private String mReplyMessage;
    private String mBodyType;

    /**
     * Maps the boolean to ENABLE_VALUE or DISABLE_VALUE and always sets the body type to
     * BODY_TYPE_TEXT; for example, create(true, "Away") yields mEnabled 1.
     */
    public static OofMessage create(boolean oofState, String oofReply) {
      final OofMessage oofMessage = new OofMessage();
      oofMessage.mEnabled = oofState ? ENABLE_VALUE : DISABLE_VALUE;
      oofMessage.mReplyMessage = oofReply;
      oofMessage.mBodyType = BODY_TYPE_TEXT;
      return oofMessage;
    }

    public int getEnabled() {
      return mEnabled;
    }

    public void setEnabled(final int enabled) {
      mEnabled = enabled;
    }

    public String getReplyMessage() {
      return mReplyMessage;
    }

    public void setReplyMessage(final String replyMessage) {
      mReplyMessage = replyMessage;
    }

    public String getBodyType() {
      return mBodyType;
    }

    public void setBodyType(final String bodyType) {
      mBodyType = bodyType;
    }

    /**
     * Only exactly ENABLE_VALUE counts, so any other int stored through setEnabled reads as
     * disabled.
     */
    public boolean isEnabled() {
      return ENABLE_VALUE == mEnabled;
    }

    /**
     * Returns the raw flag as text, e.g. "1" when enabled.
     */
    public String getEnabledString() {
      return Integer.toString(mEnabled);
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      OofMessage that = (OofMessage) o;

      // Equality and hashCode depend on mEnabled alone; reply text and body type are ignored.
      return mEnabled == that.mEnabled;
    }

    @Override
    public int hashCode() {
      return mEnabled;
    }

    @Override
    public String toString() {
      return "OofMessage{"
          + "mEnabled="
          + mEnabled
          + ", mReplyMessage='"
          + mReplyMessage
          + '\''
          + ", mBodyType='"
          + mBodyType
          + '\''
          + '}';
    }
  }
}
