package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.MailboxType

import java.util.Date

class DeleteMessagesOlderThan(
    private val repository: DbMessagesRepositoryImpl,
    private val accountId: Long,
    private val minCreateDate: Date
) {
    suspend operator fun invoke() {
        val mailbox = repository.dbMailboxesRepository.getMailboxForAccountOrNull(accountId, MailboxType.Search)
        var selectionArgs =
            arrayOf(accountId.toString(), minCreateDate.time.toString())
        // When the account has a search mailbox, its messages are kept whatever their age.
        val selection = if (mailbox != null) {
            selectionArgs += mailbox.id.toString()
            "accountKey = ? AND timeStamp < ? AND mailboxKey != ?"
        } else {
            "accountKey = ? AND timeStamp < ?"
        }
        // Deletes 50 oldest messages per pass. Stops only when a query returns no rows, so each
        // deleted batch must stop matching. For example, 120 matches take passes of 50, 50 and 20,
        // then an empty query.
        do {
            // A null cursor counts as no rows and ends the loop.
            val messagesToDelete = repository.contentResolver.query(
                EmailContent.Message.CONTENT_URI,
                arrayOf("syncServerId"), selection, selectionArgs, "timeStamp limit 50"
            )?.use {
                if (it.moveToFirst()) {
                    buildList {
                        do {
                            add(it.getString(0))
                        } while (it.moveToNext())
                    }
                } else emptyList()
            } ?: emptyList()
            repository.deleteBulkByServerIds(accountId, messagesToDelete)
        } while (messagesToDelete.isNotEmpty())
    }
}
