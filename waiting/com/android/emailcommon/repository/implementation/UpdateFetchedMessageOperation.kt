package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.provider.BaseColumns
import com.android.emailcommon.provider.EmailContent.Attachment
import com.android.emailcommon.provider.EmailContent.Body
import com.android.emailcommon.provider.EmailContent.Message

/**
 * Do all the database changes for a FetchedMessage.
 */
class UpdateFetchedMessageOperation(private val message: Message, private val repository: DbMessagesRepositoryImpl) {
    /**
     * The snippet is blanked when the rights license forbids extraction, and flagAttachment is
     * true only for a non-null, non-empty attachment list.
     */
    fun run(): Any? {
        // -1 means the message has no row yet; Unit is returned in place of batch results.
        if (message.messageId == -1L) {
            DbMessagesRepositoryImpl.L.e("Message is not saved")
            return Unit
        }
        val ops = ArrayList<ContentProviderOperation>()
        val messageId = message.messageId.toString()
        val whereIdIsMessageId = "messageKey=?"
        val args = arrayOf(messageId)

        // Update the Body text and HTML
        ops.add(
            ContentProviderOperation.newUpdate(Body.CONTENT_URI).withSelection(whereIdIsMessageId, args)
                .withValue("textContent", message.mText)
                .withValue("htmlContent", message.mHtml)
                .build()
        )

        // Runs even when mAttachments is null, so such a message ends with no attachment rows.
        ops.add(ContentProviderOperation.newDelete(Attachment.CONTENT_URI).withSelection(whereIdIsMessageId, args).build())

        // Attachments : delete + then insert all attachments
        if (message.mAttachments != null) {
            ops.add(ContentProviderOperation.newDelete(Attachment.CONTENT_URI).withSelection(whereIdIsMessageId, args).build())
            message.mAttachments.forEach { attachment ->
                val builder =
                    ContentProviderOperation.newInsert(Attachment.CONTENT_URI).withValues(attachment.toContentValues())
                        .withValue("messageKey", messageId.toLong())
                // A saved attachment keeps its id when re-inserted, which works because its old
                // row was deleted first; -1 lets the provider assign one.
                if (attachment.mId != -1L) {
                    builder.withValue(BaseColumns._ID, attachment.mId)
                }
                ops.add(builder.build())
            }
        }

        // Update the flag and content columns of Message

        ops.add(
            ContentProviderOperation.newUpdate(Message.CONTENT_URI).withSelection(BaseColumns._ID + "=?", args)
                .withValue("flagLoaded", message.mFlagLoaded)
                .withValue("flagAttachment", message.mAttachments?.isNotEmpty() == true)
                .withValue(
                    "snippet",
                    if (message.getRMLicense()?.isExtractAllowed == false) "" else message.mSnippet
                )
                .withValue("flags", message.mFlags)
                .withValue("signer_certificate", message.mSignerCertificateAlias)
                .withValue("filePathMime", message.mMimeFilePath)
                .withValue("original_header", message.originalHeader)
                .withValue("original_subject", message.originalSubject)
                .withYieldAllowed(true)
                .build()
        )
        // Operations apply in the order added: body, attachment deletes and inserts, then the
        // message row.
        return repository.applyBatchIfNeeded(ops, 50, true)

    }


}
