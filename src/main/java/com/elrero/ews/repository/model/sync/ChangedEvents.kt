/*
 * Holds two lists of changes, one for folders, one for items.
 */
package com.elrero.ews.repository.model.sync

data class ChangedEvents(val folders: List<ChangedItem>, val items: List<ChangedItem>)
