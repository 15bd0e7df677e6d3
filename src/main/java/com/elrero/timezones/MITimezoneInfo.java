/*
 * Parses and rebuilds a fixed 172-byte little-endian record: a base bias, standard and daylight
 * biases, two UTF-16LE names of 64 bytes each and two 16-byte date blocks. initWith decodes the
 * bytes, or a Base64 string first, through the private constructor, which reads each field at its
 * offset with getLong, getString and MSSystemTime. data() writes the same fields back at the same
 * offsets with setLong and MSSystemTime.toBytes. Reading and writing share the offset and length
 * constants, so a layout change applies to both directions.
 */
package com.elrero.timezones;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class MITimezoneInfo {

  private static final String TAG = "MITimezoneInfo";

  /**
   * Sum of the field lengths below, 4 + 64 + 16 + 4 + 64 + 16 + 4 = 172, and the size of the array
   * data() builds.
   */
  static final long kTimeZoneDataLength = 0xac;

  int bias;
  int daylightBias;
  int standardBias;

  MSSystemTime daylightDate = new MSSystemTime();
  MSSystemTime standardDate = new MSSystemTime();

  String standardName = "";
  String daylightSavingName = "";

  /**
   * Each offset is the previous offset plus its length, so the fields sit back to back with no
   * gaps.
   */
  static final int biasOffset = 0;
  static final int biasLength = 4;
  static final int standardNameOffset = 4;
  static final int standardNameLength = 64;
  static final int standardDateOffset = 68;
  static final int standardDateLength = 16;
  static final int standardBiasOffset = 84;
  static final int standardBiasLength = 4;
  static final int daylightNameOffset = 88;
  static final int daylightNameLength = 64;
  static final int daylightDateOffset = 152;
  static final int daylightDateLength = 16;
  static final int daylightBiasOffset = 168;
  static final int daylightBiasLength = 4;

  public static MITimezoneInfo initWith(byte[] timeZoneData) {
    // Shorter input returns null rather than failing later with an index error; longer input is
    // accepted and bytes past 172 are ignored.
    if (timeZoneData.length < kTimeZoneDataLength) {
      return null;
    }
    return new MITimezoneInfo(timeZoneData);
  }

  public static MITimezoneInfo initWith(String timeZoneDataBase64EncodeStr) {
    // Base64.decode throws IllegalArgumentException on malformed text rather than returning null.
    return initWith(Base64.decode(timeZoneDataBase64EncodeStr, Base64.DEFAULT));
  }

  public MITimezoneInfo() {}

  private MITimezoneInfo(byte[] timeZoneData) {
    bias = (int) getLong(timeZoneData, biasOffset, biasLength);
    standardBias = (int) getLong(timeZoneData, standardBiasOffset, standardBiasLength);
    daylightBias = (int) getLong(timeZoneData, daylightBiasOffset, daylightBiasLength);

    daylightDate = new MSSystemTime(timeZoneData, daylightDateOffset);
    standardDate = new MSSystemTime(timeZoneData, standardDateOffset);
    standardName = getString(timeZoneData, standardNameOffset, standardNameLength);
    daylightSavingName = getString(timeZoneData, daylightNameOffset, daylightNameLength);
  }

  /**
   * A zero month in the standard date is taken to mean no daylight transition; daylightDate is not
   * checked.
   */
  boolean hasDST() {
    return standardDate.wMonth > 0;
  }

  /**
   * Assembles a little-endian value: byte i is masked to 0..255 and shifted left by 8*i. For
   * length 4 the top byte is shifted as an int, so a set high bit sign-extends; bytes C4 FF FF FF
   * give -60, both as a long and after the callers' int cast.
   */
  static long getLong(byte[] byteArray, int offset, int length) {
    if (length > 8) {
      throw new IllegalArgumentException("Length must be no more than 8");
    }
    long value = 0;
    for (int i = 0, shift = 0; i < length; i++, offset++) {
      int mask = 0xff;
      int current = mask & byteArray[offset];
      int currentWithShift = current << shift;
      value = value | currentWithShift;
      shift += 8;
    }
    return value;
  }

  /**
   * Inverse of getLong, writing the low byte first; value -60 with length 4 writes C4 FF FF FF.
   * offset + length must fit within byteArray.
   */
  static void setLong(byte[] byteArray, int offset, long value, int length) {
    for (int i = 0, shift = 0; i < length; i++, offset++) {
      long mask = 0xff;
      long lvalue = mask & (value >> shift);
      byteArray[offset] = (byte) lvalue;
      shift += 8;
    }
  }

  /**
   * Decodes the whole fixed-width slice, so zero padding after a short name stays in the result as
   * NUL characters. On an encoding failure the empty string is returned.
   */
  String getString(byte[] byteArray, int offset, int length) {
    final String utf_16_le = "UTF-16LE";

    byte[] subArray = new byte[length];
    System.arraycopy(byteArray, offset, subArray, 0, length);

    String result = "";
    try {
      result = new String(subArray, utf_16_le);
    } catch (UnsupportedEncodingException e) {
      Log.d(TAG, "Failed encoding", e);
    }
    return result;
  }

  byte[] data() {
    // The array starts zero-filled, so any part of a name slot that is not written stays zero.
    byte[] data = new byte[(int) kTimeZoneDataLength];
    setLong(data, biasOffset, bias, biasLength);

    final String utf_16_le = "UTF-16LE";

    byte[] standardNameData;
    try {
      standardNameData = standardName.getBytes(utf_16_le);
    } catch (UnsupportedEncodingException e) {
      standardNameData = new byte[standardNameLength];
      Log.d(TAG, "Failed encoding", e);
    }
    // Names longer than 64 bytes (32 UTF-16 code units) are cut off; shorter ones copy only their
    // own bytes.
    int lengthToCopy = Math.min(standardNameData.length, standardNameLength);
    System.arraycopy(standardNameData, 0, data, standardNameOffset, lengthToCopy);

    byte[] standardDateData = standardDate.toBytes();
    // toBytes returns 16 bytes, matching standardDateLength, so the whole slot is filled.
    System.arraycopy(standardDateData, 0, data, standardDateOffset, standardDateLength);

    setLong(data, standardBiasOffset, standardBias, standardBiasLength);
    byte[] daylightNameData;
    try {
      daylightNameData = daylightSavingName.getBytes(utf_16_le);
    } catch (UnsupportedEncodingException e) {
      daylightNameData = new byte[daylightNameLength];
      Log.d(TAG, "Failed encoding", e);
    }
    lengthToCopy = Math.min(daylightNameData.length, daylightNameLength);
    System.arraycopy(daylightNameData, 0, data, daylightNameOffset, lengthToCopy);

    byte[] daylightDateData = daylightDate.toBytes();
    System.arraycopy(daylightDateData, 0, data, daylightDateOffset, daylightDateLength);

    setLong(data, daylightBiasOffset, daylightBias, daylightBiasLength);

    return data;
  }

  /**
   * Eight 2-byte little-endian fields in a 16-byte block, read and written in the same order by
   * the byte constructor and toBytes.
   */
  public static class MSSystemTime {
    int wYear;
    int wMonth;
    int wDayOfWeek;
    int wDay;
    int wHour;
    int wMinute;
    int wSecond;
    int wMilliseconds;

    public MSSystemTime() {}

    /**
     * Reads 16 bytes from offset; src must have at least that many left.
     */
    public MSSystemTime(byte[] src, int offset) {
      wYear = (int) getLong(src, offset, 2);
      wMonth = (int) getLong(src, offset + 2, 2);
      wDayOfWeek = (int) getLong(src, offset + 4, 2);
      wDay = (int) getLong(src, offset + 6, 2);
      wHour = (int) getLong(src, offset + 8, 2);
      wMinute = (int) getLong(src, offset + 10, 2);
      wSecond = (int) getLong(src, offset + 12, 2);
      wMilliseconds = (int) getLong(src, offset + 14, 2);
    }

    public MSSystemTime(MSSystemTime src) {
      wYear = src.wYear;
      wMonth = src.wMonth;
      wDayOfWeek = src.wDayOfWeek;
      wDay = src.wDay;
      wHour = src.wHour;
      wMinute = src.wMinute;
      wSecond = src.wSecond;
      wMilliseconds = src.wMilliseconds;
    }

    byte[] toBytes() {
      // Sized with standardDateLength because both date slots are 16 bytes.
      byte[] data = new byte[standardDateLength];
      int offset = 0;
      setLong(data, offset, wYear, 2);
      setLong(data, offset + 2, wMonth, 2);
      setLong(data, offset + 4, wDayOfWeek, 2);
      setLong(data, offset + 6, wDay, 2);
      setLong(data, offset + 8, wHour, 2);
      setLong(data, offset + 10, wMinute, 2);
      setLong(data, offset + 12, wSecond, 2);
      setLong(data, offset + 14, wMilliseconds, 2);
      return data;
    }

    @Override
    public String toString() {
      return "MSSystemTime{"
          + "wYear="
          + wYear
          + ", wMonth="
          + wMonth
          + ", wDayOfWeek="
          + wDayOfWeek
          + ", wDay="
          + wDay
          + ", wHour="
          + wHour
          + ", wMinute="
          + wMinute
          + ", wSecond="
          + wSecond
          + ", wMilliseconds="
          + wMilliseconds
          + '}';
    }
  }

  @Override
  public String toString() {
    return "MITimezoneInfo{"
        + "bias="
        + bias
        + ", daylightBias="
        + daylightBias
        + ", standardBias="
        + standardBias
        + ", daylightDate="
        + daylightDate
        + ", standardDate="
        + standardDate
        + ", standardName='"
        + standardName
        + '\''
        + ", daylightSavingName='"
        + daylightSavingName
        + '\''
        + '}';
  }
}
