package com.elrero.tasks

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.email.activity.insertAccount
import com.android.email.activity.insertMailbox
import com.android.exchange.adapter.TasksSyncParser
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Tasks written the way the ActiveSync sync writes them, and what the task and note screens show. */
object TasksTestSupport {
    const val EMAIL = "alice@test"
    const val DAY = 24 * 60 * 60 * 1000L
    const val TASKS_FOLDER = 67
    const val NOTES_FOLDER = 69

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** An account as setup leaves it, with its folders of the given types; returns its id. */
    fun addAccount(context: Context, vararg folderTypes: Int): Long {
        val id = insertAccount(context, EMAIL, 0)
        folderTypes.forEach { insertMailbox(context, id, it, "folder$it") }
        return id
    }

    /** A synced task (it has a server id), written through the sync adapter's URI. */
    fun addSyncedTask(context: Context, accountId: Long, subject: String, extra: ContentValues.() -> Unit = {}): Long {
        val values = ContentValues().apply {
            put("accountId", accountId)
            put("serverId", "server:$subject")
            put("subject", subject)
            extra()
        }
        return ContentUris.parseId(context.contentResolver.insert(TasksSyncParser.TASKS_URI, values)!!)
    }

    /** The ids of all rows of a table URI, in id order. */
    fun ids(context: Context, uri: Uri): List<Long> =
        context.contentResolver.query(uri, arrayOf("_id"), null, null, "_id")!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
        }

    /** One stored row, every column, as the provider returns it. */
    fun row(context: Context, uri: Uri, id: Long): ContentValues =
        context.contentResolver.query(ContentUris.withAppendedId(uri, id), null, null, null, null)!!.use { c ->
            check(c.moveToFirst()) { "no row $id" }
            ContentValues().also { DatabaseUtils.cursorRowToContentValues(c, it) }
        }

    /** The text of one view of each row a list shows, the list laid out whole. */
    fun shownTexts(list: RecyclerView, textId: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(textId).text.toString() }
    }

    /** Presses the positive button of the dialog shown last, as the user confirming it. */
    fun confirmLatestDialog() {
        idle()
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> throw AssertionError("no confirmation dialog shown: $dialog")
        }
        idle()
    }
}
