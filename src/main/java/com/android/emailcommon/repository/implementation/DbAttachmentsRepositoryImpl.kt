/*
 * Looks up an attachment row by id and rewrites its contentUri column with the URI built from the
 * attachment's account key and id. Both methods run inside withContext on the injected dispatcher,
 * and normalizeContentUri calls getAttachmentById first, so the lookup always comes before the
 * update.
 */
package com.android.emailcommon.repository.implementation

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.DbAttachmentsRepository
import com.elrero.util.AttachmentUtilities

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * With the default Unconfined dispatcher, the provider calls start on the caller's thread, so pass
 * an IO dispatcher to move them off it.
 */
open class DbAttachmentsRepositoryImpl(
        private val context: Context,
        private val dispatcher: CoroutineDispatcher = Dispatchers.Unconfined
) : DbAttachmentsRepository {
    override suspend fun getAttachmentById(id: Long): EmailContent.Attachment? = withContext(dispatcher) {
        EmailContent.Attachment.restoreAttachmentWithId(context, id)
    }

    /**
     * Returns the row count reported by the resolver update, or 0 when no attachment has this id
     * or getAttachmentUri yields null.
     */
    override suspend fun normalizeContentUri(attachmentId: Long): Int = withContext(dispatcher) {
        val attachment = getAttachmentById(attachmentId)
        if (attachment != null) {
            AttachmentUtilities.getAttachmentUri(attachment.accountKey, attachmentId)?.let { uri ->
                ContentValues().apply {
                    put("contentUri", uri.toString())
                }.run {
                    context.contentResolver.update(
                            ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId),
                            this, null, null)
                }
            } ?: 0
        } else 0
    }
}
