/*
 * Collects SimpleDialogSpec calls into an Args value. Each setter replaces args with a copy in
 * which one field has changed. Each resource-id overload resolves its string through res and then
 * calls the matching text overload. build returns the current value, so later setter calls create
 * a new copy and do not change an Args that was already returned.
 */
package com.elrero.ui

import android.content.res.Resources
import android.os.Bundle

/**
 * An implementation detail of the dialogs
 * infrastructure.
 */
internal class SimpleDialogSpecBuilder(
    resultKey: String,
    private val res: Resources
) : SimpleDialogSpec {

  /**
   * Only the result key is set at first; every other field keeps its Args default until a setter
   * runs.
   */
  private var args = Args(resultKey)

  fun build(): Args {
    return args
  }

  override fun title(text: String) {
    // Calling a setter again overwrites the earlier value, so the last call wins.
    args = args.copy(title = text)
  }

  override fun title(textResId: Int) {
    title((res.getString(textResId)))
  }

  override fun message(text: String) {
    args = args.copy(message = text)
  }

  override fun message(textResId: Int) {
    message((res.getString(textResId)))
  }

  override fun positiveButton(text: String) {
    args = args.copy(positiveButton = text)
  }

  override fun positiveButton(textResId: Int) {
    positiveButton(res.getString(textResId))
  }

  override fun negativeButton(text: String) {
    args = args.copy(negativeButton = text)
  }

  override fun negativeButton(textResId: Int) {
    negativeButton(res.getString(textResId))
  }

  override fun neutralButton(text: String) {
    args = args.copy(neutralButton = text)
  }

  override fun neutralButton(textResId: Int) {
    neutralButton(res.getString(textResId))
  }

  override fun meta(bundle: Bundle) {
    args = args.copy(meta = bundle)
  }

  override fun replaceIfExists() {
    args = args.copy(onConflictStrategy = OnConflictStrategy.Replace)
  }

  override fun keepOldIfExists() {
    args = args.copy(onConflictStrategy = OnConflictStrategy.KeepOld)
  }

}
