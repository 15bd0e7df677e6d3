package com.elrero.core.util

import android.database.Cursor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

/**
 * Iterate through all records and execute operations defined in [operation]
 */
fun Cursor.forEachRecord(operation: () -> Unit) {
    // An empty cursor fails moveToFirst, so operation never runs. The cursor is not closed.
    if (!moveToFirst()) return
    do {
        operation()
    } while (moveToNext())
}

/**
 * Iterate through cursor and execute operation [parseOperation] for each record.
 *
 * Results are returned as list
 */
fun <T : Any?> Cursor.map(parseOperation: (Cursor) -> T): List<T> {
    // Always restarts from the first row, whatever the current position. The cursor stays open.
    if (!moveToFirst()) return emptyList()
    val result = mutableListOf<T>()
    do {
        result.add(parseOperation(this))
    } while (moveToNext())

    return result
}

/**
 * Parse first record in DB using [parseOperation].
 *
 * Return null if there were no results
 */
fun <T : Any?> Cursor.mapFirst(parseOperation: (Cursor) -> T): T? {
    if (!moveToFirst()) return null
    return parseOperation(this)
}

/**
 * Return column value for [name] or null if column or value is missing
 */
fun Cursor.getStringOrNull(name: String): String? {
    val index = this.getColumnIndex(name)
    if (index < 0) return null
    // Any exception from the read yields null instead of propagating.
    return runCatching { this.getString(index) }.getOrNull()
}

/**
 * Return column value for [name].
 *
 * Throws [IllegalArgumentException] if column is missing
 */
fun Cursor.getString(name: String): String {
    val index = this.getColumnIndex(name)
    require(index >= 0) { "Missing column '$name' in cursor" }

    return this.getString(index)
}

/**
 * Get [Long] value from [Cursor] using column name.
 *
 * Throws [IllegalStateException] if column was not found
 */
fun Cursor.getLong(name: String): Long {
    val idx = getColumnIndex(name)
    check(idx >= 0) { "Column $name not found" }
    return getLong(idx)
}

/**
 * Get [Int] value from [Cursor] using column name.
 *
 * Throws [IllegalStateException] if column was not found
 */
fun Cursor.getInt(name: String): Int {
    val idx = getColumnIndex(name)
    check(idx >= 0) { "Column $name not found" }
    return getInt(idx)
}

/**
 * Create [Flow] from DB query defined by cursor
 *
 * If cursor is null, resulting [Flow] will be empty
 */
suspend fun <T : Any> Cursor?.flowFromCursor(
    onError: OnError = OnError.Throw,
    mapper: suspend (Cursor) -> T
): Flow<T> {
    if (this == null) return emptyFlow()
    // Nothing is read until collection. Collect only once, because the cursor is closed
    // afterwards.
    return flow {
        // Closes the cursor when collection finishes, fails or is cancelled.
        this@flowFromCursor.use { c ->
            if (c.moveToFirst()) {
                do {
                    // The mapper receives the cursor already positioned on the current row.
                    val result = runCatching { mapper(this@flowFromCursor) }
                    // With Ignore the failed row is skipped; continue still runs the moveToNext
                    // check.
                    if (result.isFailure && onError != OnError.Throw) continue
                    emit(result.getOrThrow())
                } while (c.moveToNext())
            }
        }
    }
}
