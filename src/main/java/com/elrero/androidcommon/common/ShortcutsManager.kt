/*
 * Creates and refreshes pinned launcher shortcuts through the system ShortcutManager, which is
 * fetched lazily on first use. createShortcut and updateAllExistingShortcuts both build
 * ShortcutInfo through buildShortcutInfo, which maps each known shortcut id to its label and icon.
 * Both check the currently pinned list, so only missing shortcuts are requested and only present
 * ones are updated. Availability comes from user preferences, not from the launcher.
 */
package com.elrero.androidcommon.common

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import com.android.email.Preferences
import com.elrero.core.R

class ShortcutsManager constructor(
    private val app: Context,
    private val pref: Preferences
) : BaseShortcutsManager {

    /**
     * Throws IllegalStateException on first access if the system service is unavailable; otherwise
     * the service is cached for this instance.
     */
    private val mShortcutManager by lazy {
        checkNotNull(app.getSystemService<ShortcutManager>(ShortcutManager::class.java)) {
            "mShortcutManager cannot be null"
        }
    }

    /**
     * Get the list of pinned shortcuts
     */
    override fun getPinnedShortcuts(): List<ShortcutInfo> = mShortcutManager.pinnedShortcuts

    /**
     * Check if shortcuts are allowed in the preferences
     */
    override fun isAvailable(): Boolean = pref.isAllowShortcuts

    /**
     * Request to create a pin shortcut
     */
    override fun createShortcut(shortcutId: String, activityClass: Class<*>) {
        // Returns silently when the launcher cannot pin or the id is already pinned, so the same
        // pin is not requested twice.
        if (!mShortcutManager.isRequestPinShortcutSupported) return
        if (isShortcutExist(shortcutId)) return

        // Both the callback broadcast and the launch intent use the shortcut id as their action,
        // so the launched activity can read which shortcut opened it.
        val broadcastIntent = Intent(shortcutId)
        val shortcutIntent = Intent(app, activityClass).apply {
            action = shortcutId
        }

        val info = buildShortcutInfo(shortcutId, shortcutIntent)

        // Every shortcut shares request code 99, but their broadcast intents differ by action, so
        // each id gets its own PendingIntent.
        val shortcutCallbackIntent = PendingIntent.getBroadcast(
            app,
            BaseShortcutsManager.SHORTCUT_REQUEST_CODE,
            broadcastIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        mShortcutManager.requestPinShortcut(info, shortcutCallbackIntent.intentSender)
    }

    private fun buildShortcutInfo(
        shortcutId: String,
        shortcutIntent: Intent
    ): ShortcutInfo {
        // Example: id "tasks_shortcut" gets label R.string.tasks and icon
        // R.drawable.ic_tasks_shortcut, and each of the four known ids maps to its own pair.
        return ShortcutInfo.Builder(app, shortcutId)
            .setShortLabel(
                app.getString(
                    when (shortcutId) {
                        BaseShortcutsManager.PREFERENCE_TASKS_SHORTCUT -> R.string.tasks
                        BaseShortcutsManager.PREFERENCE_CALENDAR_SHORTCUT -> R.string.calendar
                        BaseShortcutsManager.PREFERENCE_NOTES_SHORTCUT -> R.string.notes
                        BaseShortcutsManager.PREFERENCE_CONTACTS_SHORTCUT -> R.string.contacts
                        else -> 0
                    }
                )
            )
            .setIcon(
                Icon.createWithResource(
                    app,
                    when (shortcutId) {
                        BaseShortcutsManager.PREFERENCE_TASKS_SHORTCUT -> R.drawable.ic_tasks_shortcut
                        BaseShortcutsManager.PREFERENCE_CALENDAR_SHORTCUT -> R.drawable.ic_calendar_shortcut
                        BaseShortcutsManager.PREFERENCE_NOTES_SHORTCUT -> R.drawable.ic_notes_shortcut
                        BaseShortcutsManager.PREFERENCE_CONTACTS_SHORTCUT -> R.drawable.ic_contacts_shortcut
                        else -> 0
                    }
                )
            )
            .setIntent(shortcutIntent)
            .build()
    }

    /**
     * Request to update an existing shortcut
     * In case the shortcut is not exist it will do nothing
     * @param listOfShortcuts is pair of shortcut id and activity class
     */
    override fun updateAllExistingShortcuts(listOfShortcuts: List<Pair<String, Class<*>>>) {
        // Ids that are not currently pinned are dropped. The rest are rebuilt with fresh intents
        // and sent in one updateShortcuts call, which runs even when the list is empty.
        listOfShortcuts
            .filter { isShortcutExist(it.first) }
            .map { updateShortcut(it.first, it.second) }
            .also { mShortcutManager.updateShortcuts(it) }
    }

    /**
     * Only builds the new ShortcutInfo; the update itself happens in the caller's batch.
     */
    private fun updateShortcut(shortcutId: String, activityClass: Class<*>): ShortcutInfo {
        val shortcutIntent = Intent(app, activityClass).apply {
            action = shortcutId
        }
        return buildShortcutInfo(shortcutId, shortcutIntent)
    }

    /**
     * Queries the pinned list on every call, so filtering a list of n ids queries it n times.
     */
    fun isShortcutExist(shortcutId: String): Boolean {
        return mShortcutManager.pinnedShortcuts.any { it.id == shortcutId }
    }


}
