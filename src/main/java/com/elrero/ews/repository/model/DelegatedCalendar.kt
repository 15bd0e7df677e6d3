/*
 * Maps delegated calendar rows in the calendar content provider to an immutable value and writes
 * them back. Reads share one projection and parseCursorItem, which decodes the permission-level
 * ordinal, and for the custom level a comma-separated detail string, plus the integer-encoded
 * folder rights. Inserts and most updates go through a sync-adapter URI. For updates that URI is
 * built from the default account's address, and those updates return -1 when no default account
 * exists. Creating a row or changing its color sends a local ACTION_CALENDARS_UPDATED broadcast.
 * Rows are marked as delegated by the account-type constant stored on insert.
 */
package com.elrero.ews.repository.model

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.text.format.Time
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.emailcommon.provider.Account
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.androidcommon.utils.CalendarUtilities
import com.elrero.ews.base.EffectiveRights

/**
 * One delegated calendar row. syncState comes from _SYNC_ID, serverId from CAL_SYNC2 and isVisible
 * from VISIBLE. The defaults let callers build a value without visibility or rights.
 */
data class DelegatedCalendar(
    val id: Long,
    val email: String,
    val name: String,
    val syncState: String,
    val color: Int,
    val serverId: String,
    val permissionLevel: FolderPermissionLevel,
    val isVisible: Boolean = true,
    val folderEffectiveRights: EffectiveRights = EffectiveRights.none(),
) {
    companion object {
        /**
         * Stored in ACCOUNT_TYPE on insert. The selections that filter by account type compare
         * against this raw value, not the prefixed getAccountPath result.
         */
        const val DELEGATED_CALENDAR_ACCOUNT_TYPE = "DELEGATED_CALENDAR_ACCOUNT_TYPE"

        /**
         * Columns are looked up by name, so their order here is free. Any column that
         * parseCursorItem reads must still be listed, or its lookup finds no column.
         */
        val DELEGATED_CALENDAR_PROJECTION: Array<String> = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars._SYNC_ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CAL_SYNC2,
            CalendarContract.Calendars.VISIBLE,
            "permissionLevel",
            "detailedPermissions",
            "calendar_folder_effective_rights",
        )


        /**
         * Reads only the cursor's current row, so the caller must already have moved it onto a
         * row. Each value is found through getColumnIndex on the column name.
         */
        fun parseCursorItem(cursor: Cursor): DelegatedCalendar {
            val id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID))
            val email = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
            val name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
            val syncState = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._SYNC_ID))
            val color = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR))
            val serverId = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CAL_SYNC2))
            val permissionLevel = parsePermissionLevel(cursor.getInt(cursor.getColumnIndex("permissionLevel")), cursor)
            // Only a stored 1 counts as visible. A 0 or any other integer gives false.
            val isVisible = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.VISIBLE)) == 1
            // The rights are kept as one integer. They are decoded here with fromIntEncoded, the
            // counterpart of the toIntEncoded calls used on insert and update.
            val folderEffectiveRights = EffectiveRights.fromIntEncoded(cursor.getInt(cursor.getColumnIndex("calendar_folder_effective_rights")))

            return DelegatedCalendar(id, email, name, syncState, color, serverId, permissionLevel, isVisible, folderEffectiveRights)
        }

        @JvmStatic
        fun getAccountPath(): String {
            // When the property is unset the prefix is empty, so the result is just the
            // account-type constant. A prefix of "x." would give
            // "x.DELEGATED_CALENDAR_ACCOUNT_TYPE".
            return (System.getProperty("com.elrero.prefix") ?: "") + DELEGATED_CALENDAR_ACCOUNT_TYPE
        }

        /**
         * Turns the ordinal stored in permissionLevel, which the writers fill with
         * permissionType.ordinal, back into a level. The cursor is only used for CUSTOM, which
         * also reads detailedPermissions from the same row.
         */
        fun parsePermissionLevel(permissionType: Int, cursor: Cursor): FolderPermissionLevel {
            return when (FolderPermissionLevel.PermissionType.byOrdinal(permissionType)) {
                FolderPermissionLevel.PermissionType.NONE -> FolderPermissionLevel.None
                FolderPermissionLevel.PermissionType.OWNER -> FolderPermissionLevel.Owner
                FolderPermissionLevel.PermissionType.PUBLISHING_EDITOR -> FolderPermissionLevel.PublishingEditor
                FolderPermissionLevel.PermissionType.EDITOR -> FolderPermissionLevel.Editor
                FolderPermissionLevel.PermissionType.PUBLISHING_AUTHOR -> FolderPermissionLevel.PublishingAuthor
                FolderPermissionLevel.PermissionType.AUTHOR -> FolderPermissionLevel.Author
                FolderPermissionLevel.PermissionType.NONE_EDITING_AUTHOR -> FolderPermissionLevel.NoneEditingAuthor
                FolderPermissionLevel.PermissionType.REVIEWER -> FolderPermissionLevel.Reviewer
                FolderPermissionLevel.PermissionType.CONTRIBUTOR -> FolderPermissionLevel.Contributor
                FolderPermissionLevel.PermissionType.FREE_BUSY_TIME_ONLY -> FolderPermissionLevel.FreeBusyTimeOnly
                FolderPermissionLevel.PermissionType.FREE_BUSY_TIME_AND_SUBJECT_AND_LOCATION -> FolderPermissionLevel.FreeBusyTimeAndSubjectAndLocation
                FolderPermissionLevel.PermissionType.CUSTOM -> parseCustomPermission(cursor)
            }
        }

        /**
         * Splits the stored string on commas and needs at least eight fields. Fields 0, 1, 4, 5
         * and 6 become booleans, fields 2 and 3 PermissionScope ordinals, and field 7 a
         * read-access ordinal. For example, "true,false,2,0,false,true,false,1" gives flags true
         * and false, scopes at ordinals 2 and 0, and read access at ordinal 1. toBoolean yields
         * true only for "true", ignoring case. Fewer fields or a non-numeric ordinal field throws.
         */
        private fun parseCustomPermission(cursor: Cursor): FolderPermissionLevel {
            val value = cursor.getString(cursor.getColumnIndex("detailedPermissions"))
            val values = value.split(",")
            return FolderPermissionLevel.Custom(
                values[0].toBoolean(),
                values[1].toBoolean(),
                FolderPermissionLevel.PermissionScope.values()[values[2].toInt()],
                FolderPermissionLevel.PermissionScope.values()[values[3].toInt()],
                values[4].toBoolean(),
                values[5].toBoolean(),
                values[6].toBoolean(),
                FolderPermissionLevel.FolderPermissionReadAccess.values()[values[7].toInt()]
            )
        }


        @JvmStatic
        fun restoreAllDelegatedCalendars(context: Context): List<DelegatedCalendar> {
            // Collects every row with the delegated account type. A null cursor leaves the list
            // empty.
            val items = mutableListOf<DelegatedCalendar>()
            context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                DELEGATED_CALENDAR_PROJECTION,
                "${CalendarContract.Calendars.ACCOUNT_TYPE} = ? ",
                arrayOf(DELEGATED_CALENDAR_ACCOUNT_TYPE),
                null
            )?.use {
                // use closes the cursor even if parsing a row throws.
                while (it.moveToNext()) {
                    items.add(parseCursorItem(it))
                }
            }
            return items
        }

        @JvmStatic
        fun restoreDelegatedCalendarByServerId(context: Context, serverId: String): DelegatedCalendar? {
            // Matches on CAL_SYNC2 without an account-type condition. If several rows match, the
            // first one the provider returns is used.
            return restoreDelegatedCalendar(context, "${CalendarContract.Calendars.CAL_SYNC2} = ? ", arrayOf(serverId))
        }

        @JvmStatic
        fun restoreDelegatedCalendar(context: Context, id: Long): DelegatedCalendar? {
            // Looks up by row id, which identifies at most one row.
            return restoreDelegatedCalendar(context, "${CalendarContract.Calendars._ID} = ? ", arrayOf(id.toString()))
        }

        @JvmStatic
        fun restoreDelegatedCalendarForOwnerAccount(context: Context, ownerAccountEmail: String): DelegatedCalendar? {
            return restoreDelegatedCalendar(
                context,
                "upper(${CalendarContract.Calendars.OWNER_ACCOUNT}) = upper(?) AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf(ownerAccountEmail, DELEGATED_CALENDAR_ACCOUNT_TYPE)
            )
        }


        @JvmStatic
        fun restoreDelegatedCalendar(context: Context, email: String): DelegatedCalendar? {
            // This is the same case-insensitive match as the owner lookup, but on ACCOUNT_NAME.
            // removeDelegatedCalendar and updateDelegatedCalendarSyncState use it too.
            return restoreDelegatedCalendar(
                context,
                "upper(${CalendarContract.Calendars.ACCOUNT_NAME}) = upper(?) AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf(email, DELEGATED_CALENDAR_ACCOUNT_TYPE)
            )
        }

        /**
         * Shared single-row lookup for the overloads above. It returns null when the query gives
         * no cursor or no rows, and ignores rows after the first.
         */
        @JvmStatic
        fun restoreDelegatedCalendar(context: Context, selection: String, arguments: Array<String>): DelegatedCalendar? {
            return context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                DELEGATED_CALENDAR_PROJECTION,
                selection,
                arguments,
                null
            )?.use {
                if (it.moveToFirst()) {
                    parseCursorItem(it)
                } else {
                    null
                }
            }
        }

        @JvmStatic
        fun removeDelegatedCalendar(context: Context, email: String) {
            // Deletes every matching row. The count that delete returns is discarded.
            context.contentResolver.delete(
                CalendarContract.Calendars.CONTENT_URI,
                "upper(${CalendarContract.Calendars.ACCOUNT_NAME}) = upper(?) AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf(email, DELEGATED_CALENDAR_ACCOUNT_TYPE)
            )
        }

        @JvmStatic
        fun updateDelegatedCalendarSyncState(context: Context, email: String, syncState: String?): Int {
            // The -1 result marks a missing default account, which callers can tell apart from 0
            // rows updated.
            val default = Account.getDefaultAccount(context) ?: return -1
            val values = ContentValues()
            // A null syncState clears the column.
            values.put(CalendarContract.Calendars._SYNC_ID, syncState)
            // Performed as the sync adapter under the default account's address. It returns the
            // number of rows changed.
            return context.contentResolver.update(
                CalendarUtilities.asSyncAdapter(
                    CalendarContract.Calendars.CONTENT_URI,
                    default.mEmailAddress,
                    "com.mi.exchange"
                ),
                values,
                "upper(${CalendarContract.Calendars.ACCOUNT_NAME}) = upper(?) AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf(email, DELEGATED_CALENDAR_ACCOUNT_TYPE)
            )
        }

        @JvmStatic
        fun updateDelegatedCalendarColor(context: Context, id: Long, color: Int): Int {
            // Same -1 convention as the sync-state update.
            val default = Account.getDefaultAccount(context) ?: return -1
            val values = ContentValues()
            values.put(CalendarContract.Calendars.CALENDAR_COLOR, color)
            val res = context.contentResolver.update(
                CalendarUtilities.asSyncAdapter(
                    CalendarContract.Calendars.CONTENT_URI,
                    default.mEmailAddress,
                    "com.mi.exchange"
                ),
                values,
                "${CalendarContract.Calendars._ID} = ? ",
                arrayOf(id.toString())
            )

            // Sent whatever the update count is, so listeners refresh even when no row matched.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_CALENDARS_UPDATED"))

            return res
        }

        @JvmStatic
        fun getPermissionLevelForCalendar(context: Context, email: String): FolderPermissionLevel? {
            return context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                arrayOf("permissionLevel", "detailedPermissions"),
                "${CalendarContract.Calendars.ACCOUNT_NAME} = ? ",
                arrayOf(email),
                null
            )?.use {
                if (it.moveToFirst()) {
                    parsePermissionLevel(it.getInt(it.getColumnIndex("permissionLevel")), it)
                } else {
                    null
                }
            }
        }

        @JvmStatic
        fun updateDelegatedCalendarPermission(context: Context, serverId: String, permissionLevel: FolderPermissionLevel): Int {
            // Same -1 convention as the other updates.
            val default = Account.getDefaultAccount(context) ?: return -1
            val values = ContentValues()
            values.put("permissionLevel", permissionLevel.permissionType.ordinal)
            // detailedPermissions is only rewritten for CUSTOM. For other levels the old string
            // stays, and parsePermissionLevel reads it only for CUSTOM.
            if (permissionLevel.permissionType == FolderPermissionLevel.PermissionType.CUSTOM) {
                values.put("detailedPermissions", permissionLevel.getPermissionsInString())
            }
            return context.contentResolver.update(
                CalendarUtilities.asSyncAdapter(
                    CalendarContract.Calendars.CONTENT_URI,
                    default.mEmailAddress,
                    "com.mi.exchange"
                ),
                values,
                "${CalendarContract.Calendars.CAL_SYNC2} = ? ",
                arrayOf(serverId)
            )
        }

        /**
         * Writes the encoded rights to rows whose account name and type match exactly. The row
         * count is not returned.
         */
        @JvmStatic
        fun updateCalendarFolderEffectiveRights(
            context: Context,
            folderEffectiveRights: EffectiveRights,
            emailAddress: String
        ) {
            val values = ContentValues()
            values.put("calendar_folder_effective_rights", folderEffectiveRights.toIntEncoded())
            context.contentResolver.update(
                CalendarUtilities.asSyncAdapter(CalendarContract.Calendars.CONTENT_URI, emailAddress, DELEGATED_CALENDAR_ACCOUNT_TYPE),
                values,
                "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf(emailAddress, DELEGATED_CALENDAR_ACCOUNT_TYPE)
            )
        }

        /**
         * Inserts a complete row and returns a value mirroring what was written. It throws
         * IllegalStateException when the provider returns no URI.
         */
        @JvmStatic
        fun createDelegatedCalendar(context: Context, displayName: String, email: String, syncState: String, color: Int, serverId: String, permissionLevel: FolderPermissionLevel, isVisible: Boolean = true, folderEffectiveRights: EffectiveRights = EffectiveRights.none() ): DelegatedCalendar {
            val values = ContentValues()
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName)
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, email)
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, DELEGATED_CALENDAR_ACCOUNT_TYPE)
            values.put(CalendarContract.Calendars._SYNC_ID, syncState)
            values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
            values.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 0)
            values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "${CalendarContract.Reminders.METHOD_DEFAULT},${CalendarContract.Reminders.METHOD_ALERT}")
            values.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "${CalendarContract.Attendees.TYPE_NONE},${CalendarContract.Attendees.TYPE_REQUIRED},${CalendarContract.Attendees.TYPE_OPTIONAL}")
            values.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "${CalendarContract.Events.AVAILABILITY_BUSY},${CalendarContract.Events.AVAILABILITY_FREE},${CalendarContract.Events.AVAILABILITY_TENTATIVE}")
            values.put(CalendarContract.Calendars.CALENDAR_COLOR, color)
            values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, Time.getCurrentTimezone())
            // Events in this calendar are given read-only access.
            values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_READ)
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, email)
            values.put(CalendarContract.Calendars.IS_PRIMARY, 1)
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            values.put(CalendarContract.Calendars.VISIBLE, if (isVisible) 1 else 0)
            values.put(CalendarContract.Calendars.CAL_SYNC2, serverId)
            values.put("permissionLevel", permissionLevel.permissionType.ordinal)
            // Unlike the permission update, the detail string is stored for every level, not just
            // CUSTOM.
            values.put("detailedPermissions", permissionLevel.getPermissionsInString())
            values.put("calendar_folder_effective_rights", folderEffectiveRights.toIntEncoded())

            val res = context.contentResolver.insert(
                CalendarUtilities.asSyncAdapter(
                    CalendarContract.Calendars.CONTENT_URI,
                    email,
                    "com.mi.exchange"
                ), values
            )
            // Sent before the null check, so the broadcast also fires when the insert fails.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_CALENDARS_UPDATED"))

            if (res != null) {
                // Takes the row id from the second path segment. A returned URI with path
                // /calendars/42 gives 42.
                val id = res.pathSegments[1].toLong()
                return DelegatedCalendar(
                    id = id,
                    email = email,
                    name = displayName,
                    syncState = syncState,
                    color = color,
                    serverId = serverId,
                    permissionLevel = permissionLevel,
                    isVisible = isVisible,
                    folderEffectiveRights = folderEffectiveRights
                )
            } else {
                throw IllegalStateException("Not able to save delegated calendar to database")
            }
        }
    }

}
