package com.elrero.androidcommon.common

import android.content.pm.ShortcutInfo

/**
 * Implemented by ShortcutsManager on top of the platform ShortcutManager, and by
 * DisabledShortcutsManager as a no-op.
 */
interface BaseShortcutsManager {

    /**
     * Get the list of pinned shortcuts
     */
    fun getPinnedShortcuts(): List<ShortcutInfo>

    /**
     * Check if shortcuts are allowed
     */
    fun isAvailable(): Boolean

    /**
     * Request to create a pin shortcut
     */
    fun createShortcut(shortcutId: String, activityClass: Class<*>)

    /**
     * Request to update an existing shortcut
     * In case the shortcut is not exist it will do nothing
     * @param listOfShortcuts is pair of shortcut id and activity class
     */
    fun updateAllExistingShortcuts(listOfShortcuts: List<Pair<String, Class<*>>>)

    companion object {
        // Request code of the PendingIntent passed as the pin callback in createShortcut.
        val SHORTCUT_REQUEST_CODE: Int = 99
        // These values serve as the shortcut ids and as the intent actions.
        const val PREFERENCE_CONTACTS_SHORTCUT: String = "contacts_shortcut"
        const val PREFERENCE_NOTES_SHORTCUT: String = "notes_shortcut"
        const val PREFERENCE_TASKS_SHORTCUT: String = "tasks_shortcut"
        const val PREFERENCE_CALENDAR_SHORTCUT: String = "calendar_shortcut"
    }
}
