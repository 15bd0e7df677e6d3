/*
 * Each time it is invoked, reads the "_id" column of the cursor's current row and appends it to
 * the shared result list, so a row-visiting loop can collect ids.
 */
package com.android.emailcommon.repository.implementation

import android.database.Cursor
import com.elrero.core.util.getLong

private class CollectCursorIdLambda(private val result: MutableList<Long>, private val cursor: Cursor) : Function0<Unit> {

    override fun invoke() = collect()

    private fun collect() {
        val id: Long = cursor.getLong("_id")
        result.add(id)
    }
}
