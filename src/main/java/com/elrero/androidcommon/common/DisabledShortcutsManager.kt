/*
 * Implements the shortcut contract as a no-op: nothing is pinned, shortcuts report unavailable,
 * and create and update requests do nothing.
 */
package com.elrero.androidcommon.common

import android.content.pm.ShortcutInfo

class DisabledShortcutsManager : BaseShortcutsManager {
    override fun getPinnedShortcuts(): List<ShortcutInfo> = emptyList()

    override fun isAvailable(): Boolean = false

    override fun createShortcut(shortcutId: String, activityClass: Class<*>) = Unit

    override fun updateAllExistingShortcuts(listOfShortcuts: List<Pair<String, Class<*>>>) = Unit
}
