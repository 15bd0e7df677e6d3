/*
 * Hosts StaticBottomNavigation in a bare Activity, with a listener that records each selected app
 * type and passes it to BottomNavigationManager.openTab. It then clicks every tab in child order.
 * With CALENDAR as the current app, the recorded types and the started activities show which
 * screen each tab opens. Calendar's own screen is checked afterwards with a direct openTab call.
 */
package com.elrero.ui.widgets


import com.android.app.AppTestRunner
import android.app.Activity
import com.android.app.EmailPlus
import com.android.email.activity.EmailActivity
import com.elrero.androidcommon.common.BottomNavigationManager
import com.elrero.calendar.CalendarActivity
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.contacts.activities.PeopleActivity
import com.elrero.notes.ui.NotesListActivity
import com.elrero.tasks.ui.tasklist.TaskListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The bottom bar lists every app and each tab opens that app's main screen. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class BottomNavigationTest {

    @Test
    fun eachTabOpensItsApp() {
        // A plain Activity is enough as host: it only has to start activities and let Robolectric
        // record their intents.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val opened = mutableListOf<ApplicationType>()
        val navigation = StaticBottomNavigation(activity)
        // CALENDAR is passed as the current app, which is why its click never shows up in opened.
        navigation.init(ApplicationType.CALENDAR, object : StaticBottomNavigation.OnTabSelectedListener {
            override fun onBottomNavTabSelected(appType: ApplicationType) {
                opened += appType
                BottomNavigationManager.openTab(activity, appType)
            }
        })
        // One child view per ApplicationType value, so the loop below clicks every tab, the
        // current one included.
        assertEquals(ApplicationType.values().size, navigation.childCount)
        for (i in 0 until navigation.childCount) navigation.getChildAt(i).performClick()

        // The current app's own tab does nothing
        assertEquals(listOf(ApplicationType.MAIL, ApplicationType.CONTACTS, ApplicationType.NOTES,
            ApplicationType.TASKS), opened)
        // Robolectric hands the started screens back last first
        val screens = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }
        assertEquals(listOf(EmailActivity::class.java, PeopleActivity::class.java, NotesListActivity::class.java,
            TaskListActivity::class.java).map { it.name }, screens.toList().asReversed())
        // The current app's tab never reaches the listener, so its target screen is checked by
        // calling openTab directly.
        BottomNavigationManager.openTab(activity, ApplicationType.CALENDAR)
        assertEquals(CalendarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
