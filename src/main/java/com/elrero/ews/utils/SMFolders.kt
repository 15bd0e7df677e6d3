/*
 * Maps well-known folder display names to MailboxType database codes, and gives the Inbox, Outbox
 * and Drafts names as a separate filter-out list.
 */
package com.elrero.ews.utils

import com.android.emailcommon.provider.MailboxType

object SMFolders {
    private const val archiveRequestName = "Archive"
    private const val clutterFolderName = "Clutter"
    private const val conversationHistoryRequestName = "Conversation History"
    private const val draftsFolderName = "Drafts"
    private const val inboxFolderName = "Inbox"
    private const val junkRequestName = "Junk Email"
    private const val outboxFolderName = "Outbox"
    private const val sentRequestName = "Sent Items"
    private const val trashRequestName = "Deleted Items"

    val CONVERSATION_HISTORY = conversationHistoryRequestName

    /**
     * A linked map keeps insertion order, so getFullMap iterates from Junk Email through to Inbox
     * in the order written here.
     */
    private val folderTypeMap = linkedMapOf(
        junkRequestName to MailboxType.Mail.dbType,
        trashRequestName to MailboxType.Trash.dbType,
        conversationHistoryRequestName to MailboxType.Mail.dbType,
        archiveRequestName to MailboxType.Mail.dbType,
        sentRequestName to MailboxType.Sent.dbType,
        clutterFolderName to MailboxType.Mail.dbType,
        outboxFolderName to MailboxType.Outbox.dbType,
        draftsFolderName to MailboxType.Drafts.dbType,
        inboxFolderName to MailboxType.Inbox.dbType
    )

    /**
     * Lookup is an exact, case-sensitive match on the display name; any other spelling or
     * capitalisation gives null.
     */
    fun mailboxTypeByDisplayName(displayName: String): Int? =
        folderTypeMap[displayName]

    fun getFilterOutList(): List<String> {
        return listOf(inboxFolderName, outboxFolderName, draftsFolderName)
    }

    /**
     * Returns the backing map itself, typed as read-only, so iteration follows the order above.
     */
    fun getFullMap(): Map<String, Int> = folderTypeMap
}
