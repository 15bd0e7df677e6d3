package com.android.emailcommon.repository.implementation

import android.database.Cursor

import com.android.emailcommon.provider.EmailContent

class ForEachIncomingMessageInAction(
    private val cursor: Cursor,
    private val action: (EmailContent.Message) -> Unit,
) : (() -> Unit) {
    override fun invoke() {
        // Reads whatever row the cursor is on. The caller must move the cursor before each call.
        val message = EmailContent.Message.fromContentCursor(cursor)
        action(message)
    }
}
