package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues

import com.android.emailcommon.provider.EmailContent

import kotlin.Pair

/**
 * Only flagRead is written. Rows are matched by syncServerId, and an unknown id changes nothing.
 */
internal suspend fun DbMessagesRepositoryImpl.updateBulkReadFlag(serverIdToReadFlagList: List<Pair<String, Boolean>>): Array<ContentProviderResult> {
    val batch = mutableListOf<ContentProviderOperation>()
    serverIdToReadFlagList.forEach { (serverId, flagRead) ->
        val values = ContentValues().apply {
            put("flagRead", flagRead)
        }
        ContentProviderOperation.newUpdate(EmailContent.Message.CONTENT_URI)
            .withSelection("syncServerId = ?", arrayOf(serverId))
            .withValues(values)
            .withYieldAllowed(true)
            .build()
            .also { batch.add(it) }

        batch.applyBatchIfNeeded(50, includeAll = false)
    }
    // Results from calls inside the loop are discarded, and only this final call's results are
    // returned.
    return batch.applyBatchIfNeeded(50, includeAll = true)
}
