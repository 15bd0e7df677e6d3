/*
 * Holds a dialog's result key; the one-argument form reuses it as the tag.
 */
package com.elrero.ui

import androidx.compose.runtime.Immutable

@Immutable
data class DialogKey(val resultKey: String, private val tag: String) {
  constructor(key: String) : this(key, key)
  val fragmentTag = "SIMPLE-DIALOG/$tag"
}
