package com.elrero.ui

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * A part of the simple dialog infrastructure.
 */
interface SimpleDialogSpec {

  /**
   * @see android.app.AlertDialog.Builder.setTitle
   */
  fun title(text: String)

  /**
   * @see android.app.AlertDialog.Builder.setTitle
   */
  fun title(textResId: Int)

  /**
   * @see android.app.AlertDialog.Builder.setMessage
   */
  fun message(text: String)

  /**
   * @see android.app.AlertDialog.Builder.setMessage
   */
  fun message(textResId: Int)

  /**
   * @see android.app.AlertDialog.Builder.setPositiveButton
   */
  fun positiveButton(text: String)

  /**
   * @see android.app.AlertDialog.Builder.setPositiveButton
   */
  fun positiveButton(textResId: Int)

  /**
   * @see android.app.AlertDialog.Builder.setNegativeButton
   */
  fun negativeButton(text: String)

  /**
   * @see android.app.AlertDialog.Builder.setNegativeButton
   */
  fun negativeButton(textResId: Int)

  /**
   * @see android.app.AlertDialog.Builder.setNeutralButton
   */
  fun neutralButton(text: String)

  /**
   * @see android.app.AlertDialog.Builder.setNeutralButton
   */
  fun neutralButton(textResId: Int)

  /**
   * When the event fires, the [Bundle] which was set using this function will be
   * returned as a part of the callback. The associated [Bundle] is useful
   * for self-management.
   */
  fun meta(bundle: Bundle)

  /**
   * Decide what to do when the dialog with the
   * given [key] already exists.
   */
  fun replaceIfExists()

  /**
   * Decide what to do when the dialog with the
   * given [key] already exists.
   */
  fun keepOldIfExists()

  /**
   * The util class to send the dialog's events to the result listener
   */
  enum class Event : Parcelable {

    /**
     * @see android.content.DialogInterface.BUTTON_POSITIVE
     */
    OnPositive,

    /**
     * @see android.content.DialogInterface.BUTTON_NEGATIVE
     */
    OnNegative,

    /**
     * @see android.content.DialogInterface.BUTTON_NEUTRAL
     */
    OnNeutral,

    /**
     * @see android.app.Dialog.setOnDismissListener
     */
    OnDismiss;

    override fun describeContents(): Int = 0

    // Written as the constant name, so the reader must know the same names.
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(name)
    }

    // The companion is named CREATOR because Parcelable looks the creator up by that name when
    // getParcelable reads an Event back.
    companion object CREATOR : Parcelable.Creator<Event> {
      override fun createFromParcel(source: Parcel): Event {
        // valueOf throws IllegalArgumentException for an unknown name, and !! throws if the string
        // is null.
        return Event.valueOf(source.readString()!!)
      }

      /**
       * Returns an array of nulls for the caller to fill.
       */
      override fun newArray(size: Int): Array<Event?> {
        return arrayOfNulls(size)
      }

    }
  }

}
