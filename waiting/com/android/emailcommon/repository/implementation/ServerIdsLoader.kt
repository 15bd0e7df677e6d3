package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent.Message
import com.android.emailcommon.repository.Selection
import com.elrero.core.util.getString

internal class ServerIdsLoader(
    private val repository: DbMessagesRepositoryImpl,
    private val selection: Selection
) {

    fun load(): List<String> {
        val cursor = repository.contentResolver.query(
            Message.CONTENT_URI,
            arrayOf("syncServerId"),
            selection.filter,
            selection.argsArray,
            null
        )
        // There is one entry per row, in cursor order, and duplicates are kept. A null or empty
        // cursor gives an empty list.
        cursor?.use { cur ->
            if (!cur.moveToFirst()) return emptyList()

            return mutableListOf<String>().apply {
                do {
                    add(cur.getString("syncServerId"))
                } while (cur.moveToNext())
            }
        }
        return emptyList()
    }

}
