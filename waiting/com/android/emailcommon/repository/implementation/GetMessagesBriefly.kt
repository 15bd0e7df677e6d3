package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.Selection

/**
 * Maps each matching message's server id to its change key.
 */
class GetMessagesBriefly(private val repository: DbMessagesRepositoryImpl, private val ids: List<String>) {
    suspend operator fun invoke(): Map<String, String> {
        val selection = Selection.of(GetMessagesBrieflySelection(ids))
        // A null cursor or no matching rows gives an empty map.
        return repository.contentResolver.query(
            EmailContent.Message.CONTENT_URI,
            arrayOf("syncServerId", "changeKey"),
            selection.filter,
            selection.argsArray,
            null
        )?.use {
            if (it.moveToFirst()) {
                buildList {
                    do {
                        val serverId = it.getString(0)
                        val changeKey = it.getString(1)
                        add(serverId to changeKey)
                    } while (it.moveToNext())
                }.toMap()
            } else emptyMap()
        } ?: emptyMap()
    }
}
