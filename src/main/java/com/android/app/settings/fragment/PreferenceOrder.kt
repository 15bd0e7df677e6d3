/*
 * Fixed display positions for preferences that code adds at runtime.
 */
package com.android.app.settings.fragment

enum class PreferenceOrder(val position: Int) {

    ADD_MAILBOX_BUTTON_PLACE_ORDER(Int.MAX_VALUE - 1)

}
