package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

private object CalendarSyncableSelection : Function0<Query> {

    /**
     * Matches only Calendar mailboxes whose syncInterval is anything but 0; both conditions must
     * hold.
     */
    override fun invoke(): Query {
        val occupiedQuery: Query = Selection.eq("type", MailboxType.Calendar.dbType)
        val somethingQuery: Query = Selection.notEq("syncInterval", 0)
        return Selection.and(occupiedQuery, somethingQuery)
    }
}
