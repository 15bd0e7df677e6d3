package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.ContentValues

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.Selection
import com.elrero.util.AttachmentUtilities

/**
 * Moves the current account's drafts from dcOwnerEmail to the target account and mailbox, and
 * returns the number of message rows updated.
 */
internal suspend fun DbMessagesRepositoryImpl.moveDcDraftsTo(
    currentAccountId: Long,
    dcOwnerEmail: String,
    targetAccountId: Long,
    targetMailboxId: Long,
): Int {
    // Matches the sender ignoring case and tests flags against the Int.MIN_VALUE mask, which is
    // the sign bit.
    val dcDraftsQuery = Selection.and(
        Selection.eq("accountKey", currentAccountId),
        Selection.eqIgnoreCase("sender", dcOwnerEmail),
        Selection.withBitmask("flags", Int.MIN_VALUE)
    )
    // Within one account the attachment rows and files stay where they are.
    if (currentAccountId != targetAccountId) {
        // Attachment files are stored per account, so they move along with the drafts.
        val draftsWithAccounts = Selection.of {
            Selection.isInSubQuery(
                "messageKey", "Message", "_id", dcDraftsQuery
            )
        }
        // This must run before the message update below, because the subquery selects by
        // currentAccountId and that update changes it.
        val draftAttachmentsList = context.contentResolver.query(
            EmailContent.Attachment.CONTENT_URI,
            arrayOf("_id"),
            draftsWithAccounts.filter,
            draftsWithAccounts.argsArray,
            null
        ).use {
            when {
                // A null cursor or no rows gives an empty list.
                it == null || !it.moveToFirst() -> emptyList()
                else -> {
                    val result = mutableListOf<Long>()
                    do {
                        result.add(it.getLong(0))
                    } while (it.moveToNext())
                    result
                }
            }
        }

        draftAttachmentsList.map {
            val sourceFile = AttachmentUtilities.getAttachmentFilename(context, currentAccountId, it)
            val destinationFile = AttachmentUtilities.getAttachmentFilename(context, targetAccountId, it)
            destinationFile.createNewFile()
            val moveResult = sourceFile.renameTo(destinationFile)
            val contentValues = ContentValues().apply {
                put("accountKey", targetAccountId)
                // If the rename fails, contentUri is not written and keeps its stored value, while
                // accountKey still changes.
                if (moveResult) {
                    put("contentUri", AttachmentUtilities.getAttachmentUri(targetAccountId, it).toString())
                } else
                    remove("contentUri")
            }
            ContentProviderOperation.newUpdate(
                ContentUris.withAppendedId(
                    EmailContent.Attachment.CONTENT_URI,
                    it
                )
            ).withValues(contentValues).build()
        }.also {
            context.contentResolver.applyBatch("com.android.mi.email.provider", ArrayList(it))
        }
    }
    val contentValues = ContentValues().apply {
        put("accountKey", targetAccountId)
        put("mailboxKey", targetMailboxId)
        // Clearing syncServerId means moved drafts no longer match DcDraftsSelection, which
        // requires a non-null syncServerId.
        putNull("syncServerId")
    }
    val draftsToMove = Selection.of { dcDraftsQuery }
    return context.contentResolver.update(
        EmailContent.Message.CONTENT_URI,
        contentValues,
        draftsToMove.filter,
        draftsToMove.argsArray
    )
}
