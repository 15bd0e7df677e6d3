package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Selection building a query filtering DC drafts by their flag bit
 */
internal object DcDraftsFlagsSelection : () -> Query {
    /**
     * Int.MIN_VALUE has only bit 31 set; the sender is not checked.
     */
    override fun invoke(): Query = Selection.withBitmask("flags", Int.MIN_VALUE)
}
