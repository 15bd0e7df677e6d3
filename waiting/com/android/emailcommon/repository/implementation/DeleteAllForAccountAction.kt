package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.Selection
import com.elrero.util.AttachmentUtilities

internal class DeleteAllForAccountAction(private val repository: DbMessagesRepositoryImpl, private val accountId: Long) {

    suspend operator fun invoke() {
        val deleteMessageSelection = Selection.of(AccountKeySelection(accountId))
        // Rows are removed first; attachment files are then cleared per account, which needs no
        // message ids.
        repository.contentResolver.delete(EmailContent.Message.CONTENT_URI, deleteMessageSelection.filter, deleteMessageSelection.argsArray)
        AttachmentUtilities.deleteAllAccountAttachmentFiles(repository.context, accountId)
    }
}
