package com.elrero.ews.repository.model

/**
 * Represents changes from the last sync. Deleted events are represented simply by ids.
 */
data class EwsSync(
    val createEvents: List<EwsEvent>,
    val updateEvents: List<EwsEvent>,
    val deleteIds: List<String>,
    val syncState: String,
    val hasMore: Boolean,
    var calendarId: Long = -1,
) {
    /**
     * True only when all three change lists are empty; syncState and hasMore are ignored.
     */
    fun isEmpty(): Boolean =
        createEvents.isEmpty() && updateEvents.isEmpty() && deleteIds.isEmpty()
}
