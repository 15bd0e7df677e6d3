/*
 * Renders a calendar account header row in a RecyclerView and routes taps on its settings icon to
 * one of three listener callbacks. newInstance inflates the header layout, and the adapter then
 * calls bind for each position to pick the callback from the header's flags, show or hide the
 * divider and show the account name.
 */
package com.elrero.calendar.menu.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrero.calendar.R
import com.elrero.calendar.menu.CalendarHeader
import com.elrero.calendar.menu.CalendarsMenuListener

class CalendarHeaderHolder(
    val view: View,
    val listener: CalendarsMenuListener?
) : RecyclerView.ViewHolder(view) {
    private val ivCalendarSettings: ImageView = view.findViewById(R.id.ivCalendarSettings)
    private val tvCalendarHeaderName: TextView = view.findViewById(R.id.tvCalendarHeaderName)
    private val divider: View = view.findViewById(R.id.divider)

    internal fun bind(calendarHeader: CalendarHeader, dividerVisibility: Boolean) {
        // The flags are checked in order, so a header that is both personal and delegated opens
        // the personal color settings. Each bind replaces the previous click listener, so a
        // recycled holder never keeps a stale callback.
        if (calendarHeader.isPersonalCalendar) {
            // adapterPosition is read when the tap happens, not when bind runs. With a null
            // listener the tap does nothing.
            ivCalendarSettings.setOnClickListener { listener?.openPersonalEventsColorSettings(adapterPosition, "", false) }
        } else if (calendarHeader.isDelegated) {
            ivCalendarSettings.setOnClickListener { listener?.openDelegatedCalendarSettings(calendarHeader.id) }
        } else {
            ivCalendarSettings.setOnClickListener { listener?.openCalendarColorsSettings(calendarHeader.ownerAccount) }
        }

        divider.visibility = if (dividerVisibility) View.VISIBLE else View.GONE
        tvCalendarHeaderName.text = calendarHeader.accountName
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: CalendarsMenuListener?) = CalendarHeaderHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_header, parent, false),
            listener
        )
    }
}
