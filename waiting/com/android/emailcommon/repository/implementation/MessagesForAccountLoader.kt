package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent.Message
import com.android.emailcommon.repository.Selection

/**
 * Loads every message row that matches the account selection, using the full message projection.
 */
internal class MessagesForAccountLoader(
    private val repository: DbMessagesRepositoryImpl,
    private val accountId: Long
) {

    fun load(): List<Message> {
        val query = AccountMessagesSelection(accountId)
        val selection = Selection.of(query)
        val cursor = repository.context.contentResolver.query(
                Message.CONTENT_URI,
                Message.CONTENT_PROJECTION,
                selection.filter,
                selection.argsArray,
                null
        )
        // A null cursor or a cursor with no rows gives an empty list. `use` closes the cursor on
        // every return path.
        cursor?.use { cur ->
            if (!cur.moveToFirst()) return emptyList()

            return mutableListOf<Message>().apply {
                do {
                    val message = Message()
                    // Fills the new message from the cursor's current row.
                    message.restore(cur)
                    add(message)
                } while (cur.moveToNext())
            }
        }
        return emptyList()
    }

}
