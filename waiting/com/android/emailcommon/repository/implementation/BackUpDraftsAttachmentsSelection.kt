package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Selection building a query filtering attachments of the specific message
 */
internal class BackUpDraftsAttachmentsSelection(private val message: EmailContent.Message) : () -> Query {
    /**
     * Uses the message's messageId as messageKey, so only that message's attachments match.
     */
    override fun invoke(): Query = Selection.eq("messageKey", message.messageId)
}
