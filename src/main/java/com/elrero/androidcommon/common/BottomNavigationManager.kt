/*
 * Opens the main screen of one of five apps from the bottom navigation, choosing the activity
 * class from the application type.
 */
package com.elrero.androidcommon.common

import android.app.Activity
import android.content.Intent
import com.android.email.activity.EmailActivity
import com.elrero.calendar.CalendarActivity
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.contacts.activities.PeopleActivity
import com.elrero.notes.ui.NotesListActivity
import com.elrero.tasks.ui.tasklist.TaskListActivity

/**
 * Switches between the apps of the bottom navigation.
 */
object BottomNavigationManager {

    /** Brings the main screen of [type] to the front, without a transition. */
    @JvmStatic
    fun openTab(activity: Activity, type: ApplicationType) {
        // The when has no else branch yet must be exhaustive, so a new ApplicationType value stops
        // this from compiling until it is mapped here.
        val screen = when (type) {
            ApplicationType.MAIL -> EmailActivity::class.java
            ApplicationType.CALENDAR -> CalendarActivity::class.java
            ApplicationType.CONTACTS -> PeopleActivity::class.java
            ApplicationType.NOTES -> NotesListActivity::class.java
            ApplicationType.TASKS -> TaskListActivity::class.java
        }
        // REORDER_TO_FRONT moves an instance of the screen that is already running to the top,
        // instead of stacking a new one.
        activity.startActivity(Intent(activity, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        // Passing zero for both animations turns off the enter and exit animations for this
        // switch.
        activity.overridePendingTransition(0, 0)
    }
}
