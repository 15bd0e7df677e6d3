package com.android.emailcommon.repository.implementation

import android.database.Cursor
import com.android.emailcommon.provider.EmailContent.Message
import com.android.emailcommon.repository.Selection
import com.elrero.core.util.OnError
import com.elrero.core.util.flowFromCursor
import kotlinx.coroutines.flow.Flow

internal class MailboxMessagesFlow(
        private val repository: DbMessagesRepositoryImpl,
        private val selection: Selection,
        private val restoreAttachments: Boolean
) {

    /**
     * The query runs as soon as load is called, not when the flow is collected.
     */
    suspend fun load(): Flow<Message> {
        val cursor: Cursor? = repository.contentResolver.query(
                Message.CONTENT_URI,
                Message.CONTENT_PROJECTION,
                selection.filter,
                selection.argsArray,
                null
        )
        val restorer = MailboxMessageRestorer(repository, restoreAttachments)
        // The cursor may be null. Each row is mapped through the restorer, and errors are handled
        // by OnError.Ignore.
        return flowFromCursor(cursor, OnError.Ignore, restorer::restore)
    }

}
