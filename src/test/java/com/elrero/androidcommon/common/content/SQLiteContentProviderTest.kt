/*
 * Drives a small provider subclass over an in-memory SQLite database to check the base class's
 * write path. ItemsProvider counts notifyChange calls instead of notifying a resolver. It can also
 * be made to throw after its insert has already written a row. Each test therefore tells a commit
 * from a rollback by counting rows afterwards, and tells a notification from silence by reading
 * the counter.
 */
package com.elrero.androidcommon.common.content


import com.android.app.AppTestRunner
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith

/** Each write runs in its own transaction; listeners hear only of writes that changed rows. */
@RunWith(AppTestRunner::class)
class SQLiteContentProviderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val uri = Uri.parse("content://test/items")

    private class ItemsProvider(private val helper: SQLiteOpenHelper) : SQLiteContentProvider() {
        var notified = 0
        var failNextWrite = false
        override fun getDatabaseHelper(context: Context?) = helper
        override fun insertInTransaction(uri: Uri, values: ContentValues): Uri? {
            val id = mDb.insert("items", null, values)
            // The check runs after the insert, so the row exists when the exception leaves; only a
            // rollback by the base class removes it again.
            check(!failNextWrite) { "write failed" }
            return Uri.withAppendedPath(uri, id.toString())
        }
        override fun updateInTransaction(uri: Uri, values: ContentValues, selection: String?, args: Array<String>?) =
            mDb.update("items", values, selection, args)
        override fun deleteInTransaction(uri: Uri, selection: String?, args: Array<String>?) =
            mDb.delete("items", selection, args)
        override fun notifyChange() { notified++ }
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
    }

    private fun provider(): ItemsProvider {
        // A null database name gives an in-memory database, so each provider() call starts from an
        // empty items table.
        val helper = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, name TEXT)")
            override fun onUpgrade(db: SQLiteDatabase, old: Int, new: Int) = Unit
        }
        // onCreate is called directly because this instance is built by hand, not attached by the
        // system.
        return ItemsProvider(helper).also { it.onCreate() }
    }

    private fun count(p: ItemsProvider) =
        p.mOpenHelper.readableDatabase.rawQuery("SELECT COUNT(*) FROM items", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun writesCommitAndNotifyOnlyWhenRowsChange() {
        val p = provider()
        p.insert(uri, ContentValues().apply { put("name", "a") })
        assertEquals(1, p.notified)
        // The selection matches no row, so update returns 0 and notified stays at 1.
        assertEquals(0, p.update(uri, ContentValues().apply { put("name", "b") }, "name=?", arrayOf("none")))
        assertEquals(1, p.delete(uri, "name=?", arrayOf("a")))
        // Two notifications, from the insert and the delete, which each changed a row; the
        // zero-row update added none.
        assertEquals(2, p.notified)
        assertEquals(0, count(p))
    }

    @Test
    fun failedWriteRollsBackWithoutNotifying() {
        val p = provider()
        p.failNextWrite = true
        runCatching { p.insert(uri, ContentValues().apply { put("name", "a") }) }
        assertEquals(0, count(p))
        assertEquals(0, p.notified)
        // The base class must have ended the failed transaction, or the next write on this
        // database would run inside it.
        assertFalse(p.mDb.inTransaction())
    }
}
