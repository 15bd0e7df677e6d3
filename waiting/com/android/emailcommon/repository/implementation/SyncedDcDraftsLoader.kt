package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent.Message

internal class SyncedDcDraftsLoader(
    private val repository: DbMessagesRepositoryImpl,
    private val accountId: Long,
    private val dcOwnerEmail: String
) {

    fun load(): List<Message> {
        // The repository builds both the filter and its arguments for this account and owner
        // address.
        val selection = repository.selectionForDcDrafts(accountId, dcOwnerEmail)
        val filter = selection.filter
        val args = selection.argsArray
        val cursor = repository.context.contentResolver.query(
            Message.CONTENT_URI, Message.CONTENT_PROJECTION,
            filter, args, null
        )
        // A null cursor or one with no rows gives an empty list. The cursor is closed on every
        // return path.
        cursor?.use { cur ->
            if (!cur.moveToFirst()) return emptyList()

            return mutableListOf<Message>().apply {
                do {
                    val message = Message()
                    message.restore(cur)
                    add(message)
                } while (cur.moveToNext())
            }
        }
        return emptyList()
    }

}
