/*
 * Bundles a total count with a list of messages; nothing here ties the count to the list size.
 */
package com.elrero.ews.mail.usecase

import com.android.emailcommon.provider.EmailContent

data class SearchResult(
    val totalCount: Int,
    val messageList: List<EmailContent.Message>
)
