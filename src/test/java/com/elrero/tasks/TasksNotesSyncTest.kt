/*
 * Runs real sync rounds against an in-process EasStubServer with one user. Each test first runs a
 * folder sync so the local task and note mailboxes exist, then puts items on the server and saves
 * local items through the repositories. It then runs EasSync once per folder type and reads back
 * both the provider rows and the server's folders. The first test checks items crossing in both
 * directions, then a later complete and delete. The second checks that a batch the provider turns
 * down is fetched again on the next round.
 */
package com.elrero.tasks


import com.android.app.AppTestRunner
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.android.email.activity.insertStandInAccount
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.Mailbox
import com.android.exchange.adapter.RejectingProvider
import com.android.exchange.eas.EasFolderSync
import com.android.exchange.eas.EasSync
import com.android.exchange.stub.EasStubServer
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.core.data.notes.Note
import com.elrero.core.data.notes.NotesContract
import com.elrero.core.data.tasks.TaskItem
import com.elrero.core.data.tasks.TasksContract
import com.elrero.tasks.TasksTestSupport.TASKS_FOLDER
import com.elrero.tasks.TasksTestSupport.NOTES_FOLDER
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Tasks and notes travel through the stand-in ActiveSync server on 127.0.0.1, both ways. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class TasksNotesSyncTest {
    private val context = ApplicationProvider.getApplicationContext<EmailPlus>()
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own server holding
     * just this user. The items are added under 'user@test', and 'secret' is the password the
     * tests give the account.
     */
    private val server = EasStubServer().addUser("user@test", "secret", "User").start()
    private val component = Holder.get(CommonComponent::class.java)

    /**
     * Runs after each test even when an assertion fails, so the server started in the field
     * initializer is always stopped.
     */
    @After
    fun stop() = server.stop()

    /**
     * Finds the account's local mailbox of the given folder type and runs one sync round on it,
     * returning EasSync's result code. This needs the folder sync to have run first, as both tests
     * do.
     */
    private fun sync(account: Account, type: Int) = EasSync(context, account,
        Mailbox.restoreMailboxOfType(context, account.mId, type)).performOperation()

    /** Subject, server id and dirty flag of each row, by subject. */
    private fun rows(uri: Uri) = context.contentResolver.query(uri,
        arrayOf("subject", "serverId", "_sync_dirty"), null, null, "subject")!!.use { c ->
        generateSequence { if (c.moveToNext()) Triple(c.getString(0), c.getString(1), c.getInt(2)) else null }.toList()
    }

    @Test
    fun tasksAndNotesGoUpAndComeDown() {
        // Creating the account and running the folder sync come before anything else; the folder
        // sync is expected to return 0.
        val account = insertStandInAccount(context, server, "secret", 0)
        assertEquals(0, EasFolderSync(context, account).performOperation())
        // Each folder gets one item added on the server by field number and one item saved
        // locally, so each sync round has something to bring down and something to send up.
        server.addItem("user@test", EasStubServer.TASKS, mapOf(608 to "From server", 590 to "2"))
        server.addItem("user@test", EasStubServer.NOTES, mapOf(1477 to "Server note"))
        component.tasksRepo().save(TaskItem().setAccountId(account.mId).setSubject("Mine").createTaskItem())
        component.notesRepo().save(Note().apply { accountId = account.mId; subject = "My note"; body = "<b>hi</b>" })

        assertEquals(EasSync.RESULT_DONE, sync(account, TASKS_FOLDER))
        assertEquals(EasSync.RESULT_DONE, sync(account, NOTES_FOLDER))
        val tasks = server.user("user@test").folder(EasStubServer.TASKS)
        val notes = server.user("user@test").folder(EasStubServer.NOTES)
        // Rows are ordered by subject, which fixes the destructuring: 'From server' sorts before
        // 'Mine', and 'My note' before 'Server note'. The size check catches extra rows that a
        // two-element destructuring would silently ignore.
        val (serverTask, mine) = rows(TasksContract.Task.CONTENT_URI).also { assertEquals(2, it.size) }
        assertEquals(listOf("From server", "Mine"), listOf(serverTask.first, mine.first))
        // what went up is no longer waiting, and the server holds it under the id it gave
        assertEquals(0, mine.third)
        // The server folder is looked up by the server id now stored on the local row, so this
        // checks both the upload and the id written back.
        assertEquals("Mine", tasks.field(mine.second, 608))
        val (myNote, serverNote) = rows(NotesContract.Note.CONTENT_URI).also { assertEquals(2, it.size) }
        assertEquals(listOf("My note", "Server note"), listOf(myNote.first, serverNote.first))
        assertEquals(0, myNote.third)
        assertEquals("My note", notes.field(myNote.second, 1477))

        // completing one task and deleting the other go up with the next sync
        val ids = TasksTestSupport.ids(context, TasksContract.Task.CONTENT_URI)
        // 'Mine' was saved before the first sync brought 'From server' down, so in _id order
        // ids[0] is 'Mine' and ids[1] is the server task. The server task is completed and 'Mine'
        // is deleted.
        component.tasksRepo().markTaskCompleteForId(ids[1]).subscribe()
        component.tasksRepo().delete(ids[0]).subscribe()
        assertEquals(EasSync.RESULT_DONE, sync(account, TASKS_FOLDER))
        // After the round the server holds only the server task, with field 586 reading "1", and
        // the deleted row is gone locally too.
        assertEquals(1, tasks.size())
        assertEquals("1", tasks.field(serverTask.second, 586))
        assertEquals(listOf("From server"), rows(TasksContract.Task.CONTENT_URI).map { it.first })
    }

    @Test
    fun itemsOfARejectedBatchComeAgain() {
        val account = insertStandInAccount(context, server, "secret", 0)
        assertEquals(0, EasFolderSync(context, account).performOperation())
        server.addItem("user@test", EasStubServer.NOTES, mapOf(1477 to "Server note"))
        server.addItem("user@test", EasStubServer.TASKS, mapOf(608 to "From server", 590 to "2"))
        // a batch the provider turns down fails the round and keeps the old key
        for ((uri, folder) in listOf(TasksContract.Task.CONTENT_URI to TASKS_FOLDER, NotesContract.Note.CONTENT_URI to NOTES_FOLDER)) {
            // RejectingProvider.rejecting turns down batches for the given authority only while
            // the block runs, so this round reports RESULT_NETWORK_PROBLEM and the retry right
            // after it runs normally.
            assertEquals(EasSync.RESULT_NETWORK_PROBLEM, RejectingProvider.rejecting(uri.authority!!) { sync(account, folder) })
            assertEquals(EasSync.RESULT_DONE, sync(account, folder))
        }
        // Exactly one row of each kind: the batch fetched again on the retry is stored once, not
        // twice.
        assertEquals(listOf("From server"), rows(TasksContract.Task.CONTENT_URI).map { it.first })
        assertEquals(listOf("Server note"), rows(NotesContract.Note.CONTENT_URI).map { it.first })
    }
}
