package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.Selection

internal class DeleteByIdAction(private val repository: DbMessagesRepositoryImpl, private val id: Long) {
    suspend operator fun invoke(): Int {
        val selection = Selection.of(IdSelection(id))
        // Returns the number of deleted rows; 0 when no message has that id.
        return repository.contentResolver.delete(EmailContent.Message.CONTENT_URI, selection.filter, selection.argsArray)
    }
}
