package com.elrero.ews.mail.usecase

/** How many folder changes a hierarchy sync applied, and which mailboxes failed. */
data class FoldersSyncResult(val count: Int, val failures: List<FailureInfo>) {
    val isSuccess: Boolean get() = failures.isEmpty()

    fun toShortString() = "changes: $count, failed mailboxes: ${failures.size}"

    data class FailureInfo(val emailAddress: String, val error: Throwable)
}
