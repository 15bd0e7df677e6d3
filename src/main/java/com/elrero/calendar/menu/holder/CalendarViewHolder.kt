/*
 * Renders one calendar row as a checkbox tinted with the calendar's color and reports visibility
 * toggles to the menu listener. The adapter creates holders through newInstance and calls bind for
 * each position. bind copies the row's name, owner account and selection into the checkbox, and
 * shows troubleshooting text only when it is allowed. It also installs a container click handler
 * that flips the checkbox and notifies the listener.
 */
package com.elrero.calendar.menu.holder

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrero.calendar.R
import com.elrero.calendar.menu.CalendarRow
import com.elrero.calendar.menu.CalendarsMenuListener
import com.elrero.util.Utils

class CalendarViewHolder(
    val view: View,
    val listener: CalendarsMenuListener?
) : RecyclerView.ViewHolder(view) {
    private val cbCalendar: CheckBox = view.findViewById(R.id.cbCalendar)
    private val troubleshootingInfo: TextView = view.findViewById(R.id.troubleshooting_info)
    private val flCalendar: ViewGroup = view.findViewById(R.id.flCalendar)

    internal fun bind(calendarRow: CalendarRow, shouldShowTroubleshootingInfo: Boolean) {
        cbCalendar.contentDescription = calendarRow.ownerAccount
        cbCalendar.text = calendarRow.displayName
        cbCalendar.isChecked = calendarRow.isSelected
        cbCalendar.buttonTintList = ColorStateList.valueOf(calendarRow.color)

        // Troubleshooting information is shown only for delegated calendars
        val isTroubleshootingVisible = calendarRow.isDelegated && shouldShowTroubleshootingInfo
        // Visibility is set on every bind, so a recycled holder hides text left over from a
        // delegated row. The text itself is refreshed only while it is shown.
        troubleshootingInfo.visibility = if (isTroubleshootingVisible) View.VISIBLE else View.GONE
        if (isTroubleshootingVisible) {
            troubleshootingInfo.text = Utils.troubleshootingInfo(
                calendarRow.effectiveRights,
                calendarRow.syncId,
                Utils.TRIM_SIZE_MEDIUM
            )
        }

        // container click
        flCalendar.setOnClickListener {
            // Flipping first means the listener receives the new state: a checked box becomes
            // unchecked and false is reported.
            cbCalendar.isChecked = !cbCalendar.isChecked
            listener?.onCalendarVisibilityChanged(adapterPosition, 0L, cbCalendar.isChecked, false)
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: CalendarsMenuListener?) = CalendarViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, parent, false),
            listener
        )
    }
}
