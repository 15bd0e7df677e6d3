/*
 * Maps each mailbox kind to the integer stored for it in the database, and turns stored integers
 * back into constants through forDbType.
 */
package com.android.emailcommon.provider

/**
 * DB types for [Mailbox]
 */
enum class MailboxType (val dbType: Int){
    Inbox(0),
    Mail(1),
    Search(8),
    Drafts(3),
    DelegatedDrafts(9),
    Sent(5),
    Outbox(4),
    Trash(6),
    Calendar(65),
    Contacts(66),
    Junk(7),
    Unread(259),
    Attachments(257),
    Flagged(258),
    Invites(261),
    Vip(260),
    Notes(69),
    Tasks(67),
    NotEmail(64),
    EasAccMailbox(68),
    UserNotes(70),
    NotSyncable(256);

    companion object {
        /**
         * Searches by value, not ordinal, since declaration order does not follow the codes; an
         * unmatched integer throws IllegalArgumentException.
         */
        @JvmStatic
        fun forDbType(@Mailbox.TYPES dbType: Int): MailboxType = values().firstOrNull { it.dbType == dbType }
                ?: throw IllegalArgumentException("Passed dbType which is not present in MailboxType list")
    }
}
