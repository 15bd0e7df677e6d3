/*
 * Walks one task through AddEditTaskActivity and TaskInfoActivity under Robolectric, checking the
 * stored row through TasksContract.Task.CONTENT_URI after each step. Saving goes through the save
 * menu item, and the form refuses an empty title with a toast. The info page's complete and delete
 * buttons are driven through tap, which idles the main looper for 600 ms after each click. The
 * final delete is soft: it leaves the row with deleted = 1 and returns the task id as the
 * activity's OK result.
 */
package com.elrero.tasks


import com.android.app.AppTestRunner
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.android.email.activity.idleUntil
import com.android.emailcommon.provider.Mailbox
import com.elrero.app.tasks.R
import com.elrero.core.data.tasks.TasksContract
import com.elrero.tasks.TasksTestSupport.TASKS_FOLDER
import com.elrero.tasks.TasksTestSupport.addAccount
import com.elrero.tasks.TasksTestSupport.confirmLatestDialog
import com.elrero.tasks.TasksTestSupport.ids
import com.elrero.tasks.TasksTestSupport.row
import com.elrero.tasks.newedittask.AddEditTaskActivity
import com.elrero.tasks.taskinfo.TaskInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A task is added on the form, edited, completed and reopened on its page, and deleted there. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class TaskEditTest {
    private val context = ApplicationProvider.getApplicationContext<EmailPlus>()
    private val tasks = TasksContract.Task.CONTENT_URI

    /**
     * Reads one task row as ContentValues.
     */
    private fun task(id: Long) = row(context, tasks, id)

    /** A tap on a button that takes one tap per half second. */
    private fun tap(activity: Activity, id: Int) {
        activity.requireViewById<android.view.View>(id).performClick()
        // 600 ms is longer than the half-second gap between accepted taps, so the next tap counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    @Test
    fun aTaskIsAddedEditedCompletedReopenedAndDeleted() {
        val accountId = addAccount(context, TASKS_FOLDER)
        val folderId = Mailbox.restoreMailboxOfType(context, accountId, TASKS_FOLDER)!!.mId

        // add: a task without a title is refused with a message, and nothing is stored
        val form = Robolectric.buildActivity(AddEditTaskActivity::class.java).setup().get()
        shadowOf(form).clickMenuItem(R.id.menu_save_task)
        // The toast text is compared with the string resource, so the check holds in any locale.
        assertEquals(context.getString(R.string.empty_title_error), ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        // ids lists the stored task ids, and an empty list means the refused save wrote nothing.
        assertEquals(emptyList<Long>(), ids(context, tasks))

        form.requireViewById<EditText>(R.id.title).setText("Write report")
        form.requireViewById<EditText>(R.id.description).setText("Q3 numbers")
        shadowOf(form).clickMenuItem(R.id.menu_save_task)
        // A successful save closes the form.
        assertTrue(form.isFinishing)
        val id = ids(context, tasks).single()
        var stored = task(id)
        assertEquals("Write report", stored.getAsString("subject"))
        assertEquals("Q3 numbers", stored.getAsString("body"))
        assertEquals(accountId, stored.getAsLong("accountId"))
        // The folder is taken from the account's tasks mailbox rather than chosen on the form.
        assertEquals(folderId, stored.getAsLong("folderId"))
        // Importance is stored as 1 when the form does not set it.
        assertEquals(1, stored.getAsInteger("importance"))
        assertEquals(0, stored.getAsInteger("complete"))
        // a local change waits for the next sync
        assertEquals(1, stored.getAsInteger("_sync_dirty"))

        // edit: the form opens with the task, and saving keeps what was not changed
        val edit = Robolectric.buildActivity(AddEditTaskActivity::class.java,
            Intent(context, AddEditTaskActivity::class.java).putExtra(AddEditTaskActivity.EXTRA_TASK_ID, id)).setup().get()
        val title = edit.requireViewById<EditText>(R.id.title)
        // The fields are filled from the stored task only after loading, so the test waits before
        // editing the title.
        idleUntil { title.text.toString() == "Write report" }
        title.setText("Write the Q3 report")
        shadowOf(edit).clickMenuItem(R.id.menu_save_task)
        assertTrue(edit.isFinishing)
        stored = task(id)
        assertEquals("Write the Q3 report", stored.getAsString("subject"))
        assertEquals("Q3 numbers", stored.getAsString("body"))
        // Editing updates the same row instead of inserting a new one.
        assertEquals(listOf(id), ids(context, tasks))

        // complete and reopen on the task's page
        val info = Robolectric.buildActivity(TaskInfoActivity::class.java,
            Intent(context, TaskInfoActivity::class.java).putExtra(TaskInfoActivity.EXTRA_TASK_ID, id)).setup().get()
        idleUntil { info.requireViewById<TextView>(R.id.subject).text.toString() == "Write the Q3 report" }
        val action = info.requireViewById<CheckBox>(R.id.completed_checkbox)
        // The checkbox label names the action it offers, so an open task shows complete_action.
        assertEquals(context.getString(R.string.complete_action), action.text.toString())

        tap(info, R.id.btn_complete)
        stored = task(id)
        assertEquals(1, stored.getAsInteger("complete"))
        // Completing stamps a completion time, which reopening clears back to null.
        assertTrue(stored.getAsLong("dateComplete") > 0)
        assertEquals(context.getString(R.string.incomplete_action), action.text.toString())

        tap(info, R.id.btn_complete)
        stored = task(id)
        assertEquals(0, stored.getAsInteger("complete"))
        assertNull(stored.getAsLong("dateComplete"))
        assertEquals(context.getString(R.string.complete_action), action.text.toString())

        // delete after confirming: the task is marked deleted for the sync, and the page closes
        tap(info, R.id.btn_delete)
        confirmLatestDialog()
        // The page finishes only after the delete goes through, so the test waits for it.
        idleUntil { info.isFinishing }
        assertEquals(1, task(id).getAsInteger("deleted"))
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        // With -1 as the default, the assertion fails if the extra is missing.
        assertEquals(id, shadowOf(info).resultIntent.getLongExtra(TaskInfoActivity.EXTRA_TASK_ID, -1))
    }
}
