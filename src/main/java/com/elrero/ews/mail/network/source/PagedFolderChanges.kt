package com.elrero.ews.mail.network.source

import microsoft.exchange.webservices.data.sync.ChangeCollection
import microsoft.exchange.webservices.data.sync.FolderChange

/**
 * Paged representation of folder hierarchy changes.
 * [pages] are change collection pages where each page stores its own synchronization state, and
 * the synchronization state of the last page is also stored in [syncState]
 *
 */
internal data class PagedFolderChanges (
    val pages: List<ChangeCollection<FolderChange>>,
    val syncState: String
)
