/*
 * Fixed table of bottom navigation entries, each tying an application type to its label string and
 * icon drawable; the declaration order is the order in which StaticBottomNavigation adds its tabs.
 */
package com.elrero.ui.widgets

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.core.R

enum class BottomNavItem(val appType: ApplicationType, @StringRes val labelResId: Int, @DrawableRes val iconResId: Int) {
    Mail(ApplicationType.MAIL, R.string.email, R.drawable.mail_navigation),
    Calendar(ApplicationType.CALENDAR, R.string.calendar, R.drawable.calendar_navigation),
    Contacts(ApplicationType.CONTACTS, R.string.contacts, R.drawable.contacts_navigation),
    Notes(ApplicationType.NOTES, R.string.notes, R.drawable.notes_navigation),
    Tasks(ApplicationType.TASKS, R.string.tasks, R.drawable.tasks_navigation)
}
