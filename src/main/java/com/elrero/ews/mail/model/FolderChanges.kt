package com.elrero.ews.mail.model

import com.elrero.ews.base.EffectiveRights

/**
 * Folder changes.
 * @property items Folder changes.
 * @property syncState Folder sync state.
 * @property count Folder changes count.
 */
data class FolderChanges(
    val items: List<Item>,
    val syncState: String
) {
    data class Item(
        val folderId: String,
        val folderName: String,
        val parentFolderId: String,
        val operation: Operation,
        val effectiveRights: EffectiveRights,
        val changeKey: String
    )

    enum class Operation { Created, Updated, Deleted }

    /**
     * Computed on each read and declared in the body, so equals, copy and toString ignore it;
     * three items give 3.
     */
    val count get() = items.size
}
