/*
 * Adds enable and disable hooks for the Done action to the delegated view contract.
 */
package com.elrero.ews.ui.basedelegated

import com.elrero.colorselector.BaseDelegatedContract

interface DoneMenuItemView : BaseDelegatedContract.View {

    fun disableDoneMenuItem()

    fun enableDoneMenuItem()
}
