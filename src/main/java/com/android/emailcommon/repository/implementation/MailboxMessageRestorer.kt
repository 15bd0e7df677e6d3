/*
 * Builds a Message from the cursor's current row and, when enabled, attaches the repository's
 * stored attachments, looked up by the message's messageId.
 */
package com.android.emailcommon.repository.implementation

import android.database.Cursor
import com.android.emailcommon.provider.EmailContent.Message

internal class MailboxMessageRestorer(
        private val repository: DbMessagesRepositoryImpl,
        private val restoreAttachments: Boolean
) {

    suspend fun restore(cursor: Cursor): Message {
        val message = Message.fromContentCursor(cursor)
        // Attachments load only when the message is flagged as having them and this restorer was
        // built with restoreAttachments true.
        if (message.isHasAttachments && restoreAttachments) {
            message.attachments =
                    repository.restoreAttachmentsWithMessageId(message.messageId)
        }
        return message
    }
}
