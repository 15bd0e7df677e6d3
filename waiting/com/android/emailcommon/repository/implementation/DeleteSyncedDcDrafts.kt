package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.provider.BaseColumns

import com.android.emailcommon.provider.EmailContent
import com.elrero.util.AttachmentUtilities

import java.util.ArrayList

class DeleteSyncedDcDrafts(
    private val repository: DbMessagesRepositoryImpl,
    private val accountId: Long,
    private val dcOwnerEmail: String,
) {

    suspend operator fun invoke(): Array<ContentProviderResult> {
        val selection = repository.selectionForDcDrafts(accountId, dcOwnerEmail)

        // A null cursor or no matching rows gives an empty operation list.
        val ops = repository.context.contentResolver.query(
            EmailContent.Message.CONTENT_URI,
            arrayOf(BaseColumns._ID),
            selection.filter,
            selection.argsArray,
            null,
        )?.use {
            if (it.moveToFirst()) {
                buildList {
                    do {
                        val rowId = it.getLong(0)
                        // Attachment files are removed as each row is read. The row itself is
                        // deleted only when the batch below is applied.
                        AttachmentUtilities.deleteAllAttachmentFiles(
                            repository.context,
                            accountId,
                            rowId,
                        )

                        // Deletes go through SYNCED_CONTENT_URI rather than CONTENT_URI, which is
                        // the URI used for the query.
                        val uri = ContentUris.withAppendedId(
                            EmailContent.Message.SYNCED_CONTENT_URI,
                            rowId,
                        )
                        add(ContentProviderOperation.newDelete(uri).build())
                    } while (it.moveToNext())
                }
            } else emptyList()
        } ?: emptyList()

        // delete everything included in the corresponding selections
        val elreRoEmailProviderAuthority = "com.android.mi.email.provider"
        // All draft deletes run as one batch against this authority, even when the list is empty.
        return repository.context.contentResolver.applyBatch(
            elreRoEmailProviderAuthority,
            ArrayList(ops)
        )
    }

}
