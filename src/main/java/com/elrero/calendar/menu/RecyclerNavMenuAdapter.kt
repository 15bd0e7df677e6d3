package com.elrero.calendar.menu

import android.app.Activity
import android.content.Context
import android.view.MenuItem
import android.view.ViewGroup

import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView

import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.calendar.R
import com.elrero.calendar.menu.holder.CalendarHeaderHolder
import com.elrero.calendar.menu.holder.CalendarViewHolder
import com.elrero.calendar.menu.holder.MenuDelegatedCalendarHolder
import com.elrero.calendar.menu.holder.MenuViewHolder

import java.lang.ref.WeakReference

/**
 * Adapter for calendar main menu and list of calendars on left panel. Provides scrollable list of
 * main menu items and list of calendars including calendar delegation menu item.
 *
 * The calendar menu list consists of [CalendarHeaderHolder] header cells and [CalendarViewHolder]
 * calendar cells, styled and behaving differently, representing Calendar Account and individual Calendar
 * respectively.
 *
 * Calendar [MenuDelegatedCalendarHolder] shows when calendar delegation is supported.
 *
 * Calendars are set with ::updateCalendars
 * Data driven attributes provided by [CalendarNavItem] data classes
 *
 *
 * @param menuItemSelectedlistener passes menu item selection [CalendarsMenuListener.onMenuItemSelected]
 * or updates calendars [CalendarsMenuListener.onCalendarVisibilityChanged]
 * @param shouldShowTroubleshootingInfo flag to indicate if we need to show troubleshooting button
 */
class RecyclerNavMenuAdapter(
        val context: Context,
        menuItemSelectedlistener: CalendarsMenuListener,
        private val shouldShowTroubleshootingInfo: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CalendarsMenuListener, HeadersDivider.HeaderDetectorListener
{
    // These are shared by every adapter instance, so updateCalendars on one changes the row layout
    // of all.
    companion object {
        // -- View types in menu
        const val MENU_ITEM = 0
        const val CALENDAR_HEADER = 1
        const val CALENDAR_ITEM = 2
        const val MENU_CALENDAR_DELEGATION = 3

        // -- Position of the calendar delegation menu item
        const val MENU_CALENDAR_DELEGATION_POSITION = 4

        // -- Number of the menu items before calendar info
        const val MENU_SIZE_WITHOUT_DELEGATED = 5
        const val MENU_SIZE_WITH_DELEGATED = MENU_SIZE_WITHOUT_DELEGATED + 1

        /**
         * Rows before the calendar list: 5, or 6 with delegation. With delegation, adapter
         * position 6 maps to calendars[0].
         */
        var menu_size: Int = MENU_SIZE_WITHOUT_DELEGATED

        /**
         * Set from the supportCalendarDelegation preference in updateCalendars
         */
        var calendarDelegationSupport: Boolean = false
    }

    // The adapter does not keep the listener alive; once it is collected, callbacks are dropped.
    private val calendarMenuListenerWR: WeakReference<CalendarsMenuListener> = WeakReference(menuItemSelectedlistener)
    private val calendars = mutableListOf<CalendarNavItem>()
    val menu = MenuBuilder(context)

    init {
        // Items are inflated only for an Activity context; otherwise the menu stays empty.
        if (context is Activity) {
            context.menuInflater.inflate(R.menu.calendar_navigation, menu)
        }
    }

    /**
     * Currently checked menu item; setting it refreshes the list
     */
    var checkedMenuItemId: Int = R.id.item_schedule
        set(value) {
            field = value
            // Full refresh, so both the previously and the newly checked rows rebind.
            notifyDataSetChanged()
        }

    fun updateCalendars(items: List<CalendarNavItem>) {
        val commonPreferences =  Holder[CommonComponent::class].preferences()
        calendarDelegationSupport = commonPreferences.supportCalendarDelegation()
        // The size is set before the list swap and notify, so counts and positions agree on
        // rebind.
        menu_size = if (calendarDelegationSupport) MENU_SIZE_WITH_DELEGATED else MENU_SIZE_WITHOUT_DELEGATED
        calendars.clear()
        calendars.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any other type, CALENDAR_ITEM included, gets a CalendarViewHolder.
        return when (viewType) {
            MENU_ITEM -> MenuViewHolder.newInstance(parent, this)
            CALENDAR_HEADER -> CalendarHeaderHolder.newInstance(parent,this)
            MENU_CALENDAR_DELEGATION -> MenuDelegatedCalendarHolder.newInstance(parent, this)
            else -> CalendarViewHolder.newInstance(parent, this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The delegation slot is checked first because position 4 is also below menu_size.
        return if (MENU_CALENDAR_DELEGATION_POSITION == position && calendarDelegationSupport) {
            MENU_CALENDAR_DELEGATION
        } else {
            when  {
                position < menu_size -> MENU_ITEM
                calendars[position - menu_size] is CalendarHeader -> CALENDAR_HEADER
                else -> CALENDAR_ITEM
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MenuViewHolder -> holder.bind(getMenuItem(position), checkedMenuItemId, shouldDrawUpLine(position))
            is CalendarViewHolder -> holder.bind(calendars[position - menu_size] as CalendarRow, shouldShowTroubleshootingInfo)
            is CalendarHeaderHolder -> holder.bind(calendars[position - menu_size] as CalendarHeader, shouldDrawUpLine(position))
        }
    }

    // Header rows get a line above them. With delegation, the delegation item and the row after it
    // also get one.
    override fun shouldDrawUpLine(position: Int): Boolean {
        return if (calendarDelegationSupport) {
            MENU_CALENDAR_DELEGATION_POSITION == position || MENU_SIZE_WITHOUT_DELEGATED == position ||
                    (MENU_CALENDAR_DELEGATION == getItemViewType(position)) ||
                    (position > menu_size && calendars[position -  menu_size] is CalendarHeader)
        } else {
            position >= menu_size && calendars[position - menu_size] is CalendarHeader
        }
    }

    // For example, with delegation on and 3 calendar entries: 6 + 3 = 9 rows.
    override fun getItemCount(): Int = menu_size +  calendars.size


    override fun onMenuItemSelected(position: Int, menuItemId: Int) {
        // The passed menuItemId is ignored; the id is resolved from position.
        calendarMenuListenerWR.get()?.onMenuItemSelected(position, getMenuItem(position).itemId)
    }

    /**
     * Getting the proper menu item, skip calendar delegation menu item if delegation isn't
     * supported
     */
    private fun getMenuItem(position: Int): MenuItem = if (MENU_CALENDAR_DELEGATION_POSITION == position && !calendarDelegationSupport) {
        // Without delegation, position 4 reads menu item 5, skipping the delegation item at index
        // 4.
        menu.getItem(position + 1)
    } else {
        menu.getItem(position)
    }

    override fun onCalendarVisibilityChanged(position: Int, calendarId: Long, visible: Boolean, isNativeCalendar: Boolean) {
        // Entries that are not a CalendarRow are ignored. The row's id and isPersonalCalendar
        // replace the passed arguments.
        val calendarRow = calendars[position - menu_size] as? CalendarRow
        calendarRow?.let {
            it.isSelected = visible
            calendarMenuListenerWR.get()?.onCalendarVisibilityChanged(position, calendarRow.id, visible, calendarRow.isPersonalCalendar)
        }
    }

    override fun openPersonalEventsColorSettings(position: Int, calendarAccountName: String, isNativeCalendar: Boolean) {
        // The position must hold a CalendarHeader or the cast throws; the header's accountName
        // replaces the passed name.
        val calendarRow = calendars[position - menu_size] as CalendarHeader
        calendarMenuListenerWR.get()?.openPersonalEventsColorSettings(position, calendarRow.accountName, calendarRow.isPersonalCalendar)
    }

    override fun openCalendarColorsSettings(calendarAccountName: String) {
        calendarMenuListenerWR.get()?.openCalendarColorsSettings(calendarAccountName)
    }

    override fun openAddDelegationCalendar() {
        calendarMenuListenerWR.get()?.openAddDelegationCalendar()
    }

    override fun openDelegatedCalendarSettings(id: Long) {
        calendarMenuListenerWR.get()?.openDelegatedCalendarSettings(id)
    }
}
