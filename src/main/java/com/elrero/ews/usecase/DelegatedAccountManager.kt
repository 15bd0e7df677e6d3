/*
 * Declares how owners of delegated calendars are listed, looked up, added and recolored, and how
 * the removal of a delegated calendar is reported through a notification or a dialog. Lookup and
 * color updates each have overloads taking either a numeric id or an email. The companion object
 * holds string constants.
 */
package com.elrero.ews.usecase

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.elrero.ews.usecase.model.CalendarOwnerInfo
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface DelegatedAccountManager {
    fun allOwners(): Single<List<CalendarOwnerInfo>>

    /**
     * Maybe allows an empty result when no owner matches the id.
     */
    fun getCalendarOwnerInfo(accountId: Long): Maybe<CalendarOwnerInfo>

    fun getCalendarOwnerInfo(accountEmail: String): Maybe<CalendarOwnerInfo>

    fun addDelegatedCalendar(context: Context, calendarOwnerInfo: CalendarOwnerInfo): Completable

    fun updateCalendarColor(id: Long, color: Int): Completable

    fun updateCalendarColor(email: String, color: Int): Completable

    /**
     * The activity is passed in, so the dialog callbacks are registered per activity.
     */
    fun registerDelegatedCalendarRemovedDialogCallbacks(activity: AppCompatActivity)

    fun showDelegatedCalendarRemovedNotification(delegatedCalendarName: String)

    fun showDelegatedCalendarRemovedDialog(parentActivity: AppCompatActivity, delegatedCalendarEmail: String)

    companion object {
        const val SHOW_DELEGATION_REMOVAL_DIALOG = "show_delegation_removal_dialog"

        const val REMOVED_CALENDAR_NAME = "removed_calendar_name"
    }
}
