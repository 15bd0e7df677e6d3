package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

private object SyncIntervalLaterSelection : Function0<Query> {

    override fun invoke(): Query {
        // Only Calendar or Inbox mailboxes with syncInterval 2 match;
        // SyncIntervalLaterEqualSelection takes every type.
        val inboxOrCalendarQuery: Query = Selection.or(Selection.eq("type", MailboxType.Calendar.dbType), Selection.eq("type", MailboxType.Inbox.dbType))
        val syncLaterQuery: Query = Selection.and(Selection.eq("syncInterval", 2))
        val selection: Query = Selection.and(inboxOrCalendarQuery, syncLaterQuery)
        return selection
    }
}
