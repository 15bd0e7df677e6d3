/*
 * Settings screen contract: show name, email and color, and close.
 */
package com.elrero.dialog

interface BaseSettingsComponentContract {
  fun setDelegatedComponentInfo(name: String, email: String, color: Int)
  fun close()
}
