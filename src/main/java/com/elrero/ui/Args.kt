/*
 * Parcelable dialog arguments: all texts and button labels are optional, resultKey names the
 * result, and conflicts default to KeepOld.
 */
package com.elrero.ui

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Args(
  val resultKey: String,
  val title: String? = null,
  val message: String? = null,
  val meta: Bundle = Bundle.EMPTY,
  val positiveButton: String? = null,
  val negativeButton: String? = null,
  val neutralButton: String? = null,
  val onConflictStrategy: OnConflictStrategy = OnConflictStrategy.KeepOld,
) : Parcelable
