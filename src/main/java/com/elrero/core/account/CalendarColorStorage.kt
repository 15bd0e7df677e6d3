/*
 * Builds and caches a map from calendar id to the color of the email account whose address matches
 * that calendar's account name. The map is built on the first getCalendarColor call and rebuilt in
 * full only by refresh, so later account changes appear only after refresh.
 */
package com.elrero.core.account

import android.content.Context
import android.graphics.Color
import android.util.LongSparseArray
import androidx.core.content.ContextCompat
import com.android.emailcommon.provider.Account
import com.elrero.androidcommon.di.LibraryScope
import com.elrero.androidcommon.provider.CalendarContract
import javax.inject.Inject
import javax.inject.Named

@LibraryScope
class CalendarColorStorage @Inject constructor(@Named("application") val context: Context) {

    /**
     * Volatile so a map built on one thread is visible to readers on other threads; null means not
     * yet built.
     */
    @Volatile
    private var calendarsMainColors: LongSparseArray<Int>? = null

    fun getCalendarColor(calendarId: Long): Int {
        // An empty map is kept as well, so a null cursor does not trigger a new query on every
        // lookup.
        calendarsMainColors = calendarsMainColors ?: fillCalendarsMainColorsMap(context)
        // Calendars with no matching account fall back to black.
        return calendarsMainColors?.get(calendarId) ?: Color.BLACK
    }

    fun refresh() {
        calendarsMainColors = fillCalendarsMainColorsMap(context)
    }

    // Maps each calendar id to the color of the email account that owns it.
    @Synchronized
    private fun fillCalendarsMainColorsMap(context: Context): LongSparseArray<Int> {
        val projection = arrayOf("_id", "account_name")
        val colors = LongSparseArray<Int>()
        val cursor = context.contentResolver.query(CalendarContract.Instances.CONTENT_CALENDAR_URI, projection, null, null, null)

        if (cursor != null) {
            try {
                // Accounts are loaded once per build, not once per row.
                val accounts = Account.getAllAccounts(context.contentResolver)
                while (cursor.moveToNext()) {
                    val calendarId = cursor.getLong(cursor.getColumnIndex("_id"))
                    val accountName = cursor.getString(cursor.getColumnIndex("account_name"))
                    for (account in accounts) {
                        // Matching is by exact address, and the first account that matches
                        // supplies the color.
                        if (account.emailAddress == accountName) {
                            val color = ContextCompat.getColor(context, AccountUtils.getColorResourceForAccountPosition(account.mIndex))
                            colors.put(calendarId, color)
                            break
                        }
                    }
                }
            } finally {
                cursor.close()
            }
        }
        return colors
    }
}
