/*
 * Models one mailbox change, as passed in lists to subscribeToUpdates callbacks: a Folder or Mail
 * variant carrying its Operation, its current ids and previous ids that default to null.
 */
package com.elrero.ews.mail.model

sealed class MailboxUpdate(open val operation: Operation) {

    enum class Operation {
        NewMail,
        Created,
        Copied,
        Moved,
        Modified,
        Deleted,
    }

    data class Folder(
        override val operation: Operation,
        val folderId: FolderId,
        val oldFolderId: FolderId? = null,
    ) : MailboxUpdate(operation)

    data class Mail(
        override val operation: Operation,
        val itemId: MailId,
        val oldItemId: MailId? = null,
        val folderId: FolderId,
        val oldFolderId: FolderId? = null,
    ) : MailboxUpdate(operation)
}
