/*
 * Shows the menu entry that starts adding a delegated calendar.
 */
package com.elrero.calendar.menu.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elrero.calendar.R
import com.elrero.calendar.menu.CalendarsMenuListener

class MenuDelegatedCalendarHolder(
    containerView: View,
    listener: CalendarsMenuListener?
) : MenuViewHolder(containerView, null) {
    init {
        // The superclass gets a null listener, so its own item click does nothing. This init runs
        // after the superclass init and replaces that handler on the same view.
        containerView.setOnClickListener { listener?.openAddDelegationCalendar() }
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: CalendarsMenuListener) = MenuDelegatedCalendarHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_delegation, parent, false),
            listener
        )
    }
}
