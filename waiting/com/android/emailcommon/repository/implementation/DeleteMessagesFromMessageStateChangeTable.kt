package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult

import com.elrero.ews.mail.usecase.SyncResult

class DeleteMessagesFromMessageStateChangeTable(
    private val responses: List<SyncResult>,
    private val repository: DbMessagesRepositoryImpl,
) {
    suspend operator fun invoke(): Array<ContentProviderResult> {
        val ops = mutableListOf<ContentProviderOperation>()
        // A successful response only drops the pending change entry; a failed one also deletes the
        // message row itself.
        responses.forEach { response ->
            if (response.isSuccess) {
                ops += repository.deleteFromMessageChangeTableOperation(response.messageServerId)
            } else {
                ops += repository.deleteFromMessageChangeTableOperation(response.messageServerId)
                ops += repository.deleteFromMessageTableOperation(response.messageServerId)
            }
            repository.applyBatchIfNeeded(ops, 50, false)
        }
        // Unlike the calls inside the loop, this one passes true, and its result is what the
        // caller gets.
        return repository.applyBatchIfNeeded(ops, 50, true)
    }
}
