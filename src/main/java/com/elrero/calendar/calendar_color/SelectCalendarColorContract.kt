/*
 * Pairs the calendar color screen's view and presenter: the presenter loads one account's
 * calendars, personal or not, and passes the rows to the view's updateCalendars.
 */
package com.elrero.calendar.calendar_color

import android.content.Context

import com.elrero.androidcommon.mvp.BasePresenter
import com.elrero.androidcommon.mvp.BaseView
import com.elrero.calendar.menu.CalendarRow

interface SelectCalendarColorContract {

  interface View : BaseView<Presenter> {
    fun updateCalendars(calendars: List<CalendarRow>)
  }

  interface Presenter : BasePresenter<View> {
    fun loadCalendars(context: Context, calendarAccountName: String, isPersonal: Boolean)
  }

}
