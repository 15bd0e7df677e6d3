/*
 * Suspend contract for fetching an attachment by id and normalizing its content URI.
 */
package com.android.emailcommon.repository

import com.android.emailcommon.provider.EmailContent

interface DbAttachmentsRepository {
    suspend fun normalizeContentUri(attachmentId: Long): Int

    suspend fun getAttachmentById(id: Long): EmailContent.Attachment?
}
