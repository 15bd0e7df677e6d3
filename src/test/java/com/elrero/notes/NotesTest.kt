/*
 * Robolectric tests of the notes screens that seed rows through the sync adapter's NOTES_URI and
 * read them back through NotesContract.Note.CONTENT_URI using the shared TasksTestSupport helpers.
 * The list test checks ordering by lastModifiedDate and that a row with deleted = 1 is hidden. The
 * round-trip test drives NotesListActivity and EditNoteActivity through create, edit and delete,
 * with idleUntil waiting for background saves and list reloads after each lifecycle step. The last
 * test clicks the fill action three times to check that reopening the palette during its fade-out
 * leaves it fully visible.
 */
package com.elrero.notes


import com.android.app.AppTestRunner
import android.content.ContentUris
import android.content.ContentValues
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.android.email.activity.idleUntil
import com.android.emailcommon.provider.Mailbox
import com.android.exchange.adapter.NotesSyncParser
import com.elrero.app.notes.R
import com.elrero.core.data.notes.NotesContract
import com.elrero.notes.ui.EditNoteActivity
import com.elrero.notes.ui.NotesListActivity
import com.elrero.tasks.TasksTestSupport.DAY
import com.elrero.tasks.TasksTestSupport.NOTES_FOLDER
import com.elrero.tasks.TasksTestSupport.addAccount
import com.elrero.tasks.TasksTestSupport.confirmLatestDialog
import com.elrero.tasks.TasksTestSupport.idle
import com.elrero.tasks.TasksTestSupport.ids
import com.elrero.tasks.TasksTestSupport.row
import com.elrero.tasks.TasksTestSupport.shownTexts
import jp.wasabeef.richeditor.RichEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The notes list shows the account's notes, newest first; a note is written, edited and deleted in the editor. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class NotesTest {
    private val context = ApplicationProvider.getApplicationContext<EmailPlus>()
    /**
     * This is the URI used for reads, distinct from the sync adapter URI that addSyncedNote writes
     * through.
     */
    private val notes = NotesContract.Note.CONTENT_URI

    /** A synced note, written through the sync adapter's URI. */
    private fun addSyncedNote(accountId: Long, subject: String, text: String, modified: Long, deleted: Int = 0): Long {
        // Columns are filled as a sync would fill them. serverId is derived from the subject, so
        // "Older" becomes "server:Older". body holds HTML, while bodyText holds the same text
        // without markup.
        val values = ContentValues().apply {
            put("serverId", "server:$subject")
            put("subject", subject)
            put("body", "<p>$text</p>")
            put("bodyText", text)
            put("bodyType", NotesContract.Note.TYPE_HTML)
            put("lastModifiedDate", modified)
            put("accountId", accountId)
            put("deleted", deleted)
        }
        // parseId reads the new row id from the returned Uri, and the !! fails the test if the
        // insert returns null.
        return ContentUris.parseId(context.contentResolver.insert(NotesSyncParser.NOTES_URI, values)!!)
    }

    /**
     * Reads one note row as ContentValues through the shared row helper.
     */
    private fun note(id: Long) = row(context, notes, id)

    @Test
    fun listShowsTheAccountsNotesNewestFirst() {
        val accountId = addAccount(context, NOTES_FOLDER)
        val now = System.currentTimeMillis()
        // Three notes are seeded: one a day old, one now, and one now but flagged deleted. The
        // expected list is therefore Newer then Older, with Removed absent.
        addSyncedNote(accountId, "Older", "first", now - DAY)
        addSyncedNote(accountId, "Newer", "second", now)
        addSyncedNote(accountId, "Removed", "gone", now, deleted = 1)

        val activity = Robolectric.buildActivity(NotesListActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.list_notes)
        // The list may not be bound right after setup, so the test waits for the expected subjects
        // before asserting.
        idleUntil { shownTexts(list, R.id.text_subject) == listOf("Newer", "Older") }
        assertEquals(listOf("Newer", "Older"), shownTexts(list, R.id.text_subject))
        assertEquals(listOf("second", "first"), shownTexts(list, R.id.text_body))
        // Once rows are shown, the empty placeholder must be hidden.
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun aNoteIsWrittenEditedAndDeleted() {
        val accountId = addAccount(context, NOTES_FOLDER)
        val folderId = Mailbox.restoreMailboxOfType(context, accountId, NOTES_FOLDER)!!.mId
        val listScreen = Robolectric.buildActivity(NotesListActivity::class.java).setup().get()
        val list = listScreen.requireViewById<RecyclerView>(R.id.list_notes)
        // With no notes yet, the empty view is visible once pending work has run.
        idle()
        assertEquals(View.VISIBLE, listScreen.requireViewById<View>(R.id.empty_view).visibility)

        // write: the new note is saved when the editor is left
        listScreen.requireViewById<View>(R.id.floating_btn).performClick()
        // The floating button starts EditNoteActivity, and the recorded intent is replayed to
        // build it.
        val create = shadowOf(listScreen).nextStartedActivity
        assertEquals(EditNoteActivity::class.java.name, create.component!!.className)
        val writing = Robolectric.buildActivity(EditNoteActivity::class.java, create).setup()
        writing.get().requireViewById<EditText>(R.id.edit_title).setText("Shopping")
        writing.get().requireViewById<RichEditor>(R.id.rich_edit_note).setHtml("<b>milk</b> and eggs")
        // The full pause, stop and destroy sequence leaves the editor. The saved row may only
        // appear after background work, hence the idleUntil that follows.
        writing.pause().stop().destroy()
        idleUntil { ids(context, notes).isNotEmpty() }
        val id = ids(context, notes).single()
        var stored = note(id)
        assertEquals("Shopping", stored.getAsString("subject"))
        assertEquals("<b>milk</b> and eggs", stored.getAsString("body"))
        assertEquals(NotesContract.Note.TYPE_HTML, stored.getAsInteger("bodyType"))
        // bodyText is the HTML with its tags stripped, and trim allows for surrounding whitespace.
        assertEquals("milk and eggs", stored.getAsString("bodyText").trim())
        assertEquals(accountId, stored.getAsLong("accountId"))
        // folderId matches the account's notes mailbox, even though the editor never chose a
        // folder.
        assertEquals(folderId, stored.getAsLong("folderId"))
        // _sync_dirty = 1 flags the note as a local change for the next sync.
        assertEquals(1, stored.getAsInteger("_sync_dirty"))
        idleUntil { shownTexts(list, R.id.text_subject) == listOf("Shopping") }

        // edit: a tap on the note opens it in the editor
        list.getChildAt(0).performClick()
        // The tap on the first row starts the editor with an intent for this note.
        val open = shadowOf(listScreen).nextStartedActivity
        val editing = Robolectric.buildActivity(EditNoteActivity::class.java, open).setup()
        val title = editing.get().requireViewById<EditText>(R.id.edit_title)
        // The title is filled in from the stored note only after loading, so the test waits for it
        // before replacing the text.
        idleUntil { title.text.toString() == "Shopping" }
        title.setText("Shopping list")
        // Only pause is used here, so the activity stays alive for the delete step, while the
        // title change is still stored.
        editing.pause()
        idleUntil { note(id).getAsString("subject") == "Shopping list" }
        // The body was not touched, so saving the new title keeps the stored HTML.
        assertEquals("<b>milk</b> and eggs", note(id).getAsString("body"))
        idleUntil { shownTexts(list, R.id.text_subject) == listOf("Shopping list") }

        // delete after confirming: the note is marked deleted for the sync and leaves the list
        editing.resume()
        shadowOf(editing.get()).clickMenuItem(R.id.menu_delete)
        // Deletion goes ahead only after the confirmation dialog's button is pressed.
        confirmLatestDialog()
        assertTrue(editing.get().isFinishing)
        // Deletion is soft: the row stays with deleted = 1, and the list no longer shows it.
        idleUntil { note(id).getAsInteger("deleted") == 1 }
        assertEquals(1, note(id).getAsInteger("deleted"))
        idleUntil { shownTexts(list, R.id.text_subject).isEmpty() }
        assertEquals(emptyList<String>(), shownTexts(list, R.id.text_subject))
        // Only the editor finishes; the list screen stays open.
        assertFalse(listScreen.isFinishing)
    }

    @Test
    fun paletteReopenedWhileItFadesOutStaysOpen() {
        addAccount(context, NOTES_FOLDER)
        val writing = Robolectric.buildActivity(EditNoteActivity::class.java).setup().get()
        // The fill action and its palette come from the core module's resources, not from the
        // notes module's R.
        val highlight = writing.requireViewById<View>(com.elrero.core.R.id.action_fill)
        val palette = writing.requireViewById<View>(com.elrero.core.R.id.layout_fill)
        // Advances the main looper clock by two seconds so any fade animation and posted callbacks
        // can finish.
        val settle = { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) }
        highlight.performClick()
        settle()
        highlight.performClick() // closes it: the palette fades out
        highlight.performClick() // opened again before the fade-out ends
        settle()
        // After the third click the action is selected and the palette is visible and fully
        // opaque, so the fade-out that was under way did not hide it.
        assertTrue(highlight.isSelected)
        assertEquals(View.VISIBLE, palette.visibility)
        assertEquals(1f, palette.alpha, 0f)
    }
}
