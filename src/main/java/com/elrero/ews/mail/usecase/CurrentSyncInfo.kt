/*
 * Holds a sync state string paired with a Long timestamp.
 */
package com.elrero.ews.mail.usecase

internal data class CurrentSyncInfo(
    val syncState: String,
    val timestamp: Long
)
