package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.DbMailboxesRepository
import com.android.emailcommon.repository.Selection

/**
 * The when is an expression, so adding a Filter value will not compile until it gets a branch
 * here.
 */
private fun buildSelectionFor(accountId: Long, filter: DbMailboxesRepository.Filter): Selection =
    when (filter) {
        DbMailboxesRepository.Filter.AllIncludingHidden ->
            Selection.of {
                Selection.eq("accountKey", accountId)
            }
        DbMailboxesRepository.Filter.AllExcludingHidden ->
            Selection.of {
                Selection.and(
                    Selection.eq("accountKey", accountId),
                    Selection.not(
                        Selection.eq("flagVisible", "0")
                    )
                )
            }
        DbMailboxesRepository.Filter.SyncableExcludingHidden ->
            Selection.of {
                // Same hidden rule as AllExcludingHidden, narrowed further to syncInterval 1.
                Selection.and(
                    Selection.eq("syncInterval", 1),
                    Selection.eq("accountKey", accountId),
                    Selection.not(
                        Selection.eq("flagVisible", "0")
                    )
                )
            }
        DbMailboxesRepository.Filter.Incoming ->
            Selection.of {
                Selection.and(
                    Selection.eq("accountKey", accountId),
                    Selection.isIn(
                        "type",
                        listOf(0, 1)
                    )
                )
            }
    }
