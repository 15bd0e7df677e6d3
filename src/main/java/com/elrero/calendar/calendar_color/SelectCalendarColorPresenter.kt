/*
 * Loads the calendars of one account and hands them to the view as rows. A personal account is
 * read from the platform calendar provider, and only when READ_CALENDAR is granted. Other accounts
 * come from the app's own provider, limited to calendars whose events are synced. The query runs
 * inside a Single, and each cursor row becomes a CalendarRow. The list is then posted to the view,
 * and the subscription is registered with the presenter's disposables.
 */
package com.elrero.calendar.calendar_color

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract

import com.elrero.androidcommon.di.LibraryScope
import com.elrero.androidcommon.mvp.BasePresenterImpl
import com.elrero.calendar.CalendarNavigationManager
import com.elrero.calendar.R
import com.elrero.calendar.menu.CalendarRow
import com.elrero.core.util.RxUtils
import com.elrero.ews.base.EffectiveRights
import com.elrero.logger.Logger
import com.elrero.permissions.PermissionsManager

import io.reactivex.Single

import javax.inject.Inject

@LibraryScope
class SelectCalendarColorPresenter @Inject constructor() : BasePresenterImpl<SelectCalendarColorContract.View>(),
  SelectCalendarColorContract.Presenter {

  override fun loadCalendars(context: Context, calendarAccountName: String, isPersonal: Boolean) {
    // Example: a personal account gives "account_name = ?" with [name]; any other account gives
    // "account_name = ? AND sync_events = ?" with [name, "1"].
    val selection = StringBuilder(CalendarContract.Calendars.ACCOUNT_NAME + " = ?")
    if (!isPersonal) {
      selection.append(" AND ${android.provider.CalendarContract.Calendars.SYNC_EVENTS} = ?")
    }
    val selectionArgs = arrayListOf<String>()
    selectionArgs.add(calendarAccountName)
    if (!isPersonal) {
      selectionArgs.add("1")
    }

    L.e("loadCalendars $selection $calendarAccountName")

    // A personal account without the permission gets no query and no view update.
    if (!isPersonal || PermissionsManager.hasPermissions(context, Manifest.permission.READ_CALENDAR)) {
      Single.fromCallable {
        val rows = mutableListOf<CalendarRow>()

        // The content URI and the projection both follow the personal flag; results are ordered by
        // account name.
        val cursor: Cursor? = context.applicationContext.contentResolver.query(if (isPersonal) android.provider.CalendarContract.Calendars.CONTENT_URI else com.elrero.androidcommon.provider.CalendarContract.Calendars.CONTENT_URI,
          if (isPersonal) CalendarNavigationManager.PERSONAL_PROJECTION else CalendarNavigationManager.PROJECTION,
          selection.toString(),
          selectionArgs.toTypedArray(),
          CalendarContract.Calendars.ACCOUNT_NAME
        )

        // A null cursor yields an empty list; use closes the cursor even if a column lookup
        // throws.
        cursor?.use {
          val colIdIndex = it.getColumnIndexOrThrow(CalendarContract.Calendars._ID)
          val colAccountNameIndex = it.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_NAME)
          val colOwnerAccountIndex = it.getColumnIndexOrThrow(CalendarContract.Calendars.OWNER_ACCOUNT)
          val colDisplayNameIndex = it.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)
          val colCalendarColorIndex = it.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_COLOR)
          // These two columns use a lenient lookup and are read only for non-personal rows.
          val colSyncIndex = it.getColumnIndex(CalendarContract.Calendars._SYNC_ID)

          val colEffectiveRightsIndex = it.getColumnIndex("calendar_folder_effective_rights")

          while (it.moveToNext()) {
            val id = it.getLong(colIdIndex)
            val ownerAccount = it.getString(colOwnerAccountIndex)
            // A calendar whose display name equals its account name is shown under the generic
            // calendar string.
            val calendarName = if (it.getString(colAccountNameIndex) == it.getString(colDisplayNameIndex)) {
              context.getString(R.string.calendar)
            } else {
              it.getString(colDisplayNameIndex)
            }
            val calendarColor = it.getInt(colCalendarColorIndex)
            // Personal rows get empty rights and the fixed sync id "personal".
            val effectiveRights = if (isPersonal) EffectiveRights.none() else EffectiveRights.fromIntEncoded(it.getInt(colEffectiveRightsIndex))
            val syncId = if (isPersonal) "personal" else it.getString(colSyncIndex)
            rows.add(CalendarRow(id, ownerAccount, calendarName, isSelected = false, calendarColor, isPersonal, false, effectiveRights, syncId))
          }
        }
        rows
      }.compose(RxUtils.ioToMainTransformerSingle()).subscribe({ list ->
        postToView {
          it.updateCalendars(list)
        }
      }, { e ->
        L.e(e)
      }).let {
        // Registered so the base presenter can track the subscription.
        addDisposable(it)
      }
    }
  }

  companion object {
    val L = Logger.create("SelectCalendarColorPresenter")
  }

}
