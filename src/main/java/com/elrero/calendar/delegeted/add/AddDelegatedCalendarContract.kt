/*
 * Pairs a view that also has a done menu item with a presenter that adds a delegated account from
 * an email, name and color.
 */
package com.elrero.calendar.delegeted.add

import com.elrero.androidcommon.mvp.BasePresenter
import com.elrero.androidcommon.mvp.BaseView
import com.elrero.ews.ui.basedelegated.DoneMenuItemView

interface AddDelegatedCalendarContract {
  interface View : BaseView<Presenter>, DoneMenuItemView

  interface Presenter : BasePresenter<View> {

    fun addAccount(accountEmail: String, name: String, color: Int)
  }
}
