package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent.Message

internal class PartiallyLoadedMessagesLoader(
    private val repository: DbMessagesRepositoryImpl,
    private val mailboxId: Long,
    private val limit: Int
) {

    fun load(): List<Message> {
        // Only rows with flagLoaded equal to 2 in this mailbox are selected.
        val cursor = repository.contentResolver.query(
            Message.CONTENT_URI,
            Message.CONTENT_PROJECTION,
            "flagLoaded=2 AND mailboxKey=?",
            arrayOf(mailboxId.toString()),
            "_id limit $limit"
        )
        // A null or empty cursor yields an empty list.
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
