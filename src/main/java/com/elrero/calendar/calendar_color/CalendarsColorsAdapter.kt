/*
 * Lists calendars, one row each, with a color selector per row. The adapter keeps its own copy of
 * the rows, which updateCalendars replaces in full. A view holder reports a color pick to the
 * adapter, which forwards it to an outer listener held through a weak reference. When a row is
 * bound, it shows the color saved in preferences for that calendar if there is one, otherwise the
 * calendar's own color.
 */
package com.elrero.calendar.calendar_color

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.email.Preferences
import com.elrero.calendar.R
import com.elrero.calendar.menu.CalendarRow
import com.elrero.colorselector.ColorsSelector

import java.lang.ref.WeakReference

class CalendarsColorsAdapter(val preferences: Preferences,
                             listener: OnCalendarColorChangedListener)
  : RecyclerView.Adapter<CalendarsColorsAdapter.CalendarViewHolder>(),
  OnCalendarColorChangedListener {
  /**
   * Held weakly, so the adapter does not keep the listener alive; once the listener is collected,
   * color picks are silently dropped.
   */
  private val calendarColorChangeListenerWR = WeakReference(listener)
  private val calendars = mutableListOf<CalendarRow>()

  fun updateCalendars(calendarRows: List<CalendarRow>) {
    calendars.clear()
    calendars.addAll(calendarRows)
    // Rows are replaced in full, so every visible row is bound again.
    notifyDataSetChanged()
  }

  /**
   * Returns a copy, so a later updateCalendars call does not change a list the caller is indexing.
   */
  fun getSnapshot(): List<CalendarRow> {
    return calendars.toList()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
    // Holders call back into the adapter, which then calls the outer listener.
    return CalendarViewHolder.newInstance(parent, preferences,this)
  }

  override fun getItemCount(): Int {
    return calendars.size
  }

  override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
    holder.bind(calendars[position])
  }

  override fun onColorChanged(position: Int, calendarId: Long, isPersonal: Boolean, color: Int) {
    calendarColorChangeListenerWR.get()?.onColorChanged(position, calendarId, isPersonal, color)
  }

  class CalendarViewHolder(val view: View, val preferences: Preferences, val listener: OnCalendarColorChangedListener?) : RecyclerView.ViewHolder(view), CompoundButton.OnCheckedChangeListener {
    private val colorSelector = view.findViewById<ColorsSelector>(R.id.colorSelector)
    private val tvCalendarName = view.findViewById<TextView>(R.id.tvCalendarName)

    /**
     * Set by bind; a selector change reported before the first bind would throw, because the
     * property is still uninitialized.
     */
    private lateinit var calendar: CalendarRow

    init {
      colorSelector.onCheckedChangeListener = this
    }

    fun bind(calendarRow: CalendarRow) {
      calendar = calendarRow

      tvCalendarName.visibility = if (calendar.isDelegated) View.GONE else View.VISIBLE
      tvCalendarName.text = calendar.displayName
      colorSelector.defaultColor = calendar.color
      // Example: a calendar with color A and a saved override B shows B checked and A as the
      // default; with no override, both are A.
      val checkedColor = if (preferences.hasCalendarColor(calendar.id, calendar.isPersonalCalendar)) preferences.getCalendarColor(calendar.id, calendar.isPersonalCalendar) else calendar.color
      colorSelector.checkedColor = checkedColor
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
      listener?.onColorChanged(adapterPosition, calendar.id, calendar.isPersonalCalendar, colorSelector.checkedColor)
    }

    companion object {
      fun newInstance(parent: ViewGroup, preferences: Preferences, listener: OnCalendarColorChangedListener?): CalendarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_colors, parent, false)
        return CalendarViewHolder(view, preferences, listener)
      }
    }
  }
}
