package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import com.android.emailcommon.provider.EmailContent.Message

internal class BulkInsertOperation(
    private val repository: DbMessagesRepositoryImpl,
    private val messages: List<Message>
) {

    fun run(): Array<ContentProviderResult> {
        val ops = ArrayList<ContentProviderOperation>()
        messages.forEach { message ->
            message.addSaveOps(ops)
            // Ops accumulate across messages, and after each message the repository may apply them
            // against BATCH_SIZE.
            repository.applyBatchIfNeeded(ops, BATCH_SIZE, false)
        }
        // The final call passes true, and only its results are returned.
        return repository.applyBatchIfNeeded(ops, BATCH_SIZE, true)
    }

    private companion object {

        private const val BATCH_SIZE = 50

    }

}
