package com.elrero.tasks


import com.android.app.AppTestRunner
import android.app.Activity
import android.app.AlertDialog
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.android.email.activity.idleUntil
import com.android.email.activity.insertAccount
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.app.tasks.R
import com.elrero.tasks.TasksTestSupport.DAY
import com.elrero.tasks.TasksTestSupport.TASKS_FOLDER
import com.elrero.tasks.TasksTestSupport.addAccount
import com.elrero.tasks.TasksTestSupport.addSyncedTask
import com.elrero.tasks.TasksTestSupport.idle
import com.elrero.tasks.TasksTestSupport.shownTexts
import com.elrero.tasks.ui.tasklist.TaskListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The task list shows the account's open tasks, then the completed ones, in the order the user picks; search opens and closes. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class TaskListTest {
    private val context = ApplicationProvider.getApplicationContext<EmailPlus>()

    private fun subjects(list: RecyclerView) = shownTexts(list, R.id.subject)

    private fun sortBy(activity: Activity, entry: Int) {
        shadowOf(activity).clickMenuItem(R.id.menu_sort)
        idle()
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(entry)
    }

    @Test
    fun listShowsOpenTasksFirstInTheChosenOrder() {
        val accountId = addAccount(context, TASKS_FOLDER)
        val now = System.currentTimeMillis()
        addSyncedTask(context, accountId, "Answer mail") { put("dueDate", now + 2 * DAY); put("importance", 1) }
        addSyncedTask(context, accountId, "buy milk") { put("dueDate", now + DAY); put("importance", 0) }
        addSyncedTask(context, accountId, "Call Bob") { put("importance", 2) }
        addSyncedTask(context, accountId, "Archive") { put("complete", 1); put("dateComplete", now); put("importance", 2) }
        addSyncedTask(context, accountId, "Dropped") { put("deleted", 1) }
        addSyncedTask(context, insertAccount(context, "bob@test", 0), "Not mine")

        val activity = Robolectric.buildActivity(TaskListActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.list_tasks)
        // by name at first, whatever the case; completed tasks last; deleted and other accounts' tasks not at all
        val byName = listOf("Answer mail", "buy milk", "Call Bob", "Archive")
        idleUntil { subjects(list) == byName }
        assertEquals(byName, subjects(list))
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.empty_view).visibility)

        // by due date: the soonest first, tasks without one after the dated ones
        sortBy(activity, 1)
        val byDueDate = listOf("buy milk", "Answer mail", "Call Bob", "Archive")
        idleUntil { subjects(list) == byDueDate }
        assertEquals(byDueDate, subjects(list))

        // by priority: high first
        sortBy(activity, 2)
        val byPriority = listOf("Call Bob", "Answer mail", "buy milk", "Archive")
        idleUntil { subjects(list) == byPriority }
        assertEquals(byPriority, subjects(list))
        // the choice is kept for the next time
        assertEquals(2, Holder.get(CommonComponent::class.java).preferences().getTaskSortType())

        // a list scrolled down: a downward drag scrolls it back up instead of starting a refresh
        val swipe = activity.requireViewById<SwipeRefreshLayout>(R.id.swipe_layout)
        assertFalse(swipe.canChildScrollUp())
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100)
        list.scrollBy(0, 50)
        assertTrue(swipe.canChildScrollUp())

        // search: the field opens from the toolbar, and opening the drawer closes it
        val search = activity.requireViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_search)
        search.expandActionView()
        assertTrue(search.isActionViewExpanded)
        activity.requireViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        idleUntil { !search.isActionViewExpanded }
        assertFalse(search.isActionViewExpanded)
    }
}
