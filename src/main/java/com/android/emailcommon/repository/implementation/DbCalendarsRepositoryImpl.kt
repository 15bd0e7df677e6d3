/*
 * Writes and reads calendar rows in the calendar provider. updateColor sets one color on every
 * calendar of an account name through a sync-adapter URI. getEnabledPersonalCalAccounts returns
 * the distinct account names of calendars whose ids are not in the preferences' disabled set, but
 * only when two preference flags allow it and the read-calendar permission is granted.
 */
package com.android.emailcommon.repository.implementation

import android.Manifest
import android.content.ContentValues
import android.content.Context

import com.android.email.Preferences
import com.android.emailcommon.repository.DbCalendarsRepository
import com.android.emailcommon.repository.Selection
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.androidcommon.utils.CalendarUtilities
import com.elrero.permissions.PermissionsManager

class DbCalendarsRepositoryImpl(
        private val context: Context,
        private val preferences: Preferences,
        private val permissionsManager: PermissionsManager) : DbCalendarsRepository {
    override suspend fun updateColor(emailAddress: String, color: Int) {
        // Matches on account name alone, so every calendar of that account gets the same color.
        val selection = Selection.of {
            Selection.eq(CalendarContract.Calendars.ACCOUNT_NAME, emailAddress)
        }
        ContentValues().apply {
            put(CalendarContract.Calendars.CALENDAR_COLOR, color)
        }.let {
            // The URI is marked as a sync-adapter call for this account and the fixed account type
            // string, and the number of updated rows is discarded.
            context.contentResolver.update(
                    CalendarUtilities.asSyncAdapter(CalendarContract.Calendars.CONTENT_URI, emailAddress,
                            "com.mi.exchange"),
                    it,
                    selection.filter,
                    selection.argsArray
            )
        }
    }

    override fun getEnabledPersonalCalAccounts(): List<String> {
        // All three conditions must hold; otherwise the method returns an empty list without
        // querying.
        return if (preferences.isOverlayPersonalEvents &&
                !preferences.isOverlayPersonalEventsDisabled &&
                permissionsManager.hasPermission(Manifest.permission.READ_CALENDAR)) {
            preferences.disabledNativeCalendars.toList().let {
                val selection = Selection.of {
                    // Keeps only calendars whose ids are not disabled; with disabled ids {3, 7},
                    // calendars 1 and 5 remain.
                    Selection.not(Selection.isIn(CalendarContract.Calendars._ID, it))
                }
                // Several calendars can share one account, so the names collected in sort order
                // pass through distinct(): [a, a, b] becomes [a, b].
                val cursor = context.contentResolver.query(android.provider.CalendarContract.Calendars.CONTENT_URI,
                        Array(1) { CalendarContract.Calendars.ACCOUNT_NAME },
                        selection.filter, selection.argsArray,
                        CalendarContract.Calendars.ACCOUNT_NAME)
                if (cursor != null) {
                    return cursor.use { c ->
                        return if (!c.moveToFirst()) {
                            emptyList()
                        } else {
                            ArrayList<String>().apply {
                                do {
                                    add(c.getString(0))
                                } while (c.moveToNext())
                            }
                        }.distinct()
                    }
                }
                // Reached only when the query returns a null cursor.
                emptyList()
            }
        } else {
            emptyList()
        }
    }
}
