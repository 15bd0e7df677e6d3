package com.android.emailcommon.repository.implementation

import android.content.ContentUris
import android.content.ContentValues

import com.android.emailcommon.provider.EmailContent

/**
 * Only mailboxKey is written, so any other column changed by the move keeps its new value.
 */
internal suspend fun DbMessagesRepositoryImpl.revertMessageMove(
    messageId: Long,
    oldFolderId: Long
) {
    ContentValues(1).apply {
        put("mailboxKey", oldFolderId)
        contentResolver.update(
            ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, messageId),
            this,
            null,
            null
        )
    }
}
