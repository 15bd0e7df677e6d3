/*
 * Checks which tasks the repository reports as waiting for sync in one folder. A task inserted as
 * if by the sync is not among them, while a task saved through the repository is. Completing and
 * deleting the synced task then turns it into a pending change. Rows are seeded through
 * TasksTestSupport, and the repository comes from the CommonComponent held by Holder.
 */
package com.elrero.tasks


import com.android.app.AppTestRunner
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.android.emailcommon.provider.Mailbox
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.core.data.tasks.TaskItem
import com.elrero.tasks.TasksTestSupport.TASKS_FOLDER
import com.elrero.tasks.TasksTestSupport.addAccount
import com.elrero.tasks.TasksTestSupport.addSyncedTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** What the ActiveSync task sync sends: the local changes of the folder, never what the sync itself wrote. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class TaskChangesTest {
    private val context = ApplicationProvider.getApplicationContext<EmailPlus>()

    @Test
    fun onlyLocalChangesWaitForTheSync() {
        val accountId = addAccount(context, TASKS_FOLDER)
        val folderId = Mailbox.restoreMailboxOfType(context, accountId, TASKS_FOLDER)!!.mId
        val repo = Holder.get(CommonComponent::class.java).tasksRepo()
        // The lambda adds columns to the seeded row: the folder, so the folder query can find it,
        // and a server version of 3.
        val synced = addSyncedTask(context, accountId, "From server") { put("folderId", folderId); put("_sync_version", "3") }
        repo.save(TaskItem().setAccountId(accountId).setSubject("Mine").setImportance(2)
            .setReminderSet(1).setReminderTime(5000L).createTaskItem())

        // single() also shows that the synced task is not returned before it is changed.
        val mine = repo.getUnsyncedForFolder(folderId).single()
        assertEquals("Mine", mine.subject)
        // A task made locally has no server id yet.
        assertNull(mine.serverId)
        assertEquals(2, mine.importance)
        assertEquals(5000L, mine.reminderTime)
        assertEquals(0, mine.deleted)

        // completing and deleting the synced task make it local changes too, sent with its server id and version
        repo.completeOrActivateTasks(setOf(TaskItem().setId(synced)), true).subscribe()
        repo.delete(synced).subscribe()
        val changed = repo.getUnsyncedForFolder(folderId).single { it.id == synced }
        assertEquals("server:From server", changed.serverId)
        assertEquals(1, changed.complete)
        assertEquals(1, changed.deleted)
        // The version column, written as the string "3", is read back as the number 3.
        assertEquals(3, changed.syncVersion)
    }
}
