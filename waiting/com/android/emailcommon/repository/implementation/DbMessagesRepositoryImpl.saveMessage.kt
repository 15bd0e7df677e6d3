package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent

/**
 * Inserting or updating is left entirely to the message's own upsert.
 */
internal suspend fun DbMessagesRepositoryImpl.saveMessage(message: EmailContent.Message) {
    message.upsert(context)
}
