package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Selects rows whose isDeleted is not 1.
 */
internal object NotDeletedSelection : () -> Query { override operator fun invoke() : Query = Selection.notEq("isDeleted", 1) }
