package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * message.mId is read on each invocation rather than at construction.
 */
internal class BackupDraftsAttachmentSelection(private val message: EmailContent.Message) : () -> Query {
    override operator fun invoke(): Query = Selection.eq("messageKey", message.mId)
}
