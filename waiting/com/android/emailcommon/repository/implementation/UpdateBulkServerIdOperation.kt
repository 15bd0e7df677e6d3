package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import com.android.emailcommon.provider.EmailContent

// Replaces the server id of each message, applying the operations in batches of 50
class UpdateBulkServerIdOperation(
    private val serverIdToNewServerIdList: List<Pair<String, String>>,
    private val repository: DbMessagesRepositoryImpl,
) {

    /**
     * Old-to-new pairs are applied in list order, so a new id equal to a later pair's old id would
     * also be renamed by that later update.
     */
    fun run(): Array<ContentProviderResult>? {
        val ops = ArrayList<ContentProviderOperation>()

        // Update the column in each of the mails directly.
        serverIdToNewServerIdList.forEach { pair ->
            val oldServerId = pair.first
            val newServerId = pair.second

            val cv = ContentValues()
            cv.put("syncServerId", newServerId)

            ops.add(
                ContentProviderOperation.newUpdate(EmailContent.Message.CONTENT_URI)
                    .withSelection("syncServerId = ?", arrayOf(oldServerId))
                    .withValues(cv)
                    .withYieldAllowed(true)
                    .build()
            )
            repository.applyBatchIfNeeded(ops, 50, false)
        }
        // True applies the remainder below 50; only this call's result is returned.
        return repository.applyBatchIfNeeded(ops, 50, true)
    }
}
