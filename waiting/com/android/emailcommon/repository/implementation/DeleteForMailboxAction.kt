package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.Selection
import com.elrero.util.AttachmentUtilities

internal class DeleteForMailboxAction(private val repository: DbMessagesRepositoryImpl, private val mailboxId: Long) {
    suspend operator fun invoke() {
        // An unknown mailbox is ignored; its accountKey is needed to locate attachment files.
        val mailbox = repository.dbMailboxesRepository.getMailboxByIdOrNull(mailboxId) ?: return
        // Attachment files are removed before the message rows.
        AttachmentUtilities.deleteAllMailboxAttachmentFiles(repository.context, mailbox.accountKey, mailboxId)
        val selection = Selection.of(MailboxSelection(mailboxId))
        repository.contentResolver.delete(EmailContent.Message.CONTENT_URI, selection.filter, selection.argsArray)
    }
}
