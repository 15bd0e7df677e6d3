/*
 * Common contract: save an attachment and return its path, or null.
 */
package com.android.emailcommon.provider

internal interface AttachmentSaveController {
    fun save(id: Long, accountId: Long, newName: String, size: Long, contentType: String): String?
}
