/*
 * Pairs an item id with whether it was modified, deleted or created.
 */
package com.elrero.ews.repository.model.sync

data class ChangedItem(val itemId: String, val type: Type) {
    enum class Type { Modified, Deleted, Created }
}
