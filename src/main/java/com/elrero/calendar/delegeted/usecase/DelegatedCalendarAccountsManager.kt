/*
 * Adds, reads and recolors delegated calendars, and tells the user when one has been removed.
 * addDelegatedCalendar asks the network repository for the owner's folder id, permission level and
 * rights. It rejects unacceptable read access, writes the results into the given
 * CalendarOwnerInfo, stores it through the mapper and then forces a folder sync. Reads and color
 * changes go through dbRepository with io-to-main scheduling. The removal dialog and its callback
 * registration share DIALOG_KEY_REMOVE_DC, and the email travels in the dialog's meta bundle so
 * that dismissing the dialog can cancel the matching notification.
 */
package com.elrero.calendar.delegeted.usecase

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.android.email.Preferences
import com.elrero.android.emailplus.ews.sync.PeriodicFoldersSyncWork
import com.elrero.calendar.NotificationCalendarManager
import com.elrero.calendar.R
import com.elrero.calendar.delegeted.usecase.mapper.CalendarOwnerInfoMapper
import com.elrero.core.util.RxUtils
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.repository.DCNetworkRepository
import com.elrero.ews.repository.DelegationCalendarDbRepository
import com.elrero.ews.repository.model.FolderPermissionLevel.FolderPermissionReadAccess
import com.elrero.ews.repository.model.FolderPermissionLevel.PermissionType
import com.elrero.ews.usecase.DelegatedAccountManager
import com.elrero.ews.usecase.model.CalendarOwnerInfo
import com.elrero.ui.DialogKey
import com.elrero.ui.SimpleDialogSpec
import com.elrero.ui.registerDialogCallbacks
import com.elrero.ui.showSimpleDialog
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import javax.inject.Inject
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException

class DelegatedCalendarAccountsManager @Inject constructor(
    private val preferences: Preferences,
    private val notificationCalendarManager: NotificationCalendarManager,
    internal val dbRepository: DelegationCalendarDbRepository,
    internal val mapper: CalendarOwnerInfoMapper,
    private val ewsRepository: DCNetworkRepository
) : DelegatedAccountManager {

    override fun addDelegatedCalendar(
        context: Context,
        calendarOwnerInfo: CalendarOwnerInfo
    ): Completable {
        // The emitted value is a pair: first is the owner's folder server id, second is itself
        // destructured into the permission level and the effective rights.
        return ewsRepository.checkPermissions(calendarOwnerInfo.email).flatMap {
            val (permissionLevel, rights) = it.second

            // Accepted: full-detail read access, or no read access for contributor/custom levels
            if ((permissionLevel.readItems != FolderPermissionReadAccess.FULL_DETAILS) && (permissionLevel.readItems != FolderPermissionReadAccess.NONE || (permissionLevel.permissionType != PermissionType.CONTRIBUTOR && permissionLevel.permissionType != PermissionType.CUSTOM))) {
                // For example, readItems NONE with a CONTRIBUTOR type passes, while NONE with any
                // other type throws. The exception becomes the stream's error and still goes
                // through onErrorResumeNext below.
                throw DelegatedPermissionsException()
            }

            // The caller's object is changed before mapping, so the stored row and the caller both
            // see the server id and permissions.
            calendarOwnerInfo.serverId = it.first
            calendarOwnerInfo.permissionLevel = permissionLevel
            calendarOwnerInfo.folderEffectiveRights = rights
            dbRepository.addDelegatedCalendar(
                mapper.mapToDbDelegatedCalendar(calendarOwnerInfo)
            )
        }.ignoreElement()
            .doOnComplete { PeriodicFoldersSyncWork.forceRefresh(context) }
            .compose(RxUtils.ioToMainTransformerCompletable())
            .onErrorResumeNext {
                // Missing-folder, missing-item and access-denied EWS errors all reach callers as
                // DelegatedPermissionsException, the same as a rejected permission level; any
                // other error passes through unchanged.
                if (it is ServiceResponseException &&
                    (it.errorCode == ServiceError.ErrorFolderNotFound || it.errorCode == ServiceError.ErrorItemNotFound || it.errorCode == ServiceError.ErrorAccessDenied)
                ) {
                    Completable.error(DelegatedPermissionsException())
                } else {
                    Completable.error(it)
                }
            }
    }

    override fun allOwners(): Single<List<CalendarOwnerInfo>> =
        dbRepository.allDelegatedCalendars()
            .map { mapper.mapFromDbDelegatedCalendarList(it) }
            .compose(RxUtils.ioToMainTransformerSingle())

    /**
     * When no stored calendar matches, the Maybe completes empty and the mapper is never called.
     */
    override fun getCalendarOwnerInfo(email: String): Maybe<CalendarOwnerInfo> =
        dbRepository.getDelegatedCalendar(email)
            .compose(RxUtils.ioToMainTransformerMaybe())
            .map { mapper.mapFromDbDelegatedCalendar(it) }

    override fun getCalendarOwnerInfo(id: Long): Maybe<CalendarOwnerInfo> =
        dbRepository.getDelegatedCalendar(id)
            .compose(RxUtils.ioToMainTransformerMaybe())
            .map { mapper.mapFromDbDelegatedCalendar(it) }

    /**
     * copy changes only the color and keeps every other stored field. If no row matches the email,
     * the Maybe is empty and flatMapCompletable completes without saving anything.
     */
    override fun updateCalendarColor(email: String, color: Int): Completable =
        dbRepository.getDelegatedCalendar(email)
            .compose(RxUtils.ioToMainTransformerMaybe())
            .flatMapCompletable {
                dbRepository.saveDelegatedCalendarColor(it.copy(color = color))
            }

    /**
     * Same as the email overload, but looks the row up by database id.
     */
    override fun updateCalendarColor(id: Long, color: Int): Completable =
        dbRepository.getDelegatedCalendar(id)
            .compose(RxUtils.ioToMainTransformerMaybe())
            .flatMapCompletable {
                dbRepository.saveDelegatedCalendarColor(it.copy(color = color))
            }

    override fun showDelegatedCalendarRemovedNotification(email: String) {
        notificationCalendarManager.showDelegatedCalendarRemovedNotification(email)
    }

    override fun showDelegatedCalendarRemovedDialog(
        activity: AppCompatActivity,
        email: String
    ) {
        // No dialog is shown on an activity that is finishing or already destroyed.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.showSimpleDialog(
                DialogKey(DIALOG_KEY_REMOVE_DC, "${DIALOG_KEY_REMOVE_DC}-$email")
            ) {
                title(R.string.remove_calendar_notification_title)
                message(
                    activity.getString(
                        R.string.remove_calendar_notification_message,
                        email,
                        activity.getString(R.string.contact_for_assistance)
                    )
                )
                positiveButton(R.string.dismiss)
                // The email goes into meta so the dismiss callback can tell which notification to
                // cancel.
                meta(bundleOf(META_KEY_EMAIL to email))
            }
        }
    }

    override fun registerDelegatedCalendarRemovedDialogCallbacks(activity: AppCompatActivity) {
        // The activity must call this for dismiss events to be handled. Only OnDismiss is acted
        // on; other events are ignored.
        activity.registerDialogCallbacks(DIALOG_KEY_REMOVE_DC) { event, metaData ->
            if (event == SimpleDialogSpec.Event.OnDismiss) {
                metaData.getString(META_KEY_EMAIL)?.let {
                    cancelNotification(it)
                }

                // The stored removal flag is cleared on every dismiss, even when the meta bundle
                // holds no email.
                preferences.setDelegatedCalendarRemoved(null)
            }
        }
    }

    private fun cancelNotification(email: String) {
        notificationCalendarManager.cancelDelegatedCalendarRemoveNotification(email)
    }

    /**
     * Both keys are shared between showing the dialog and handling its callbacks, so they must
     * stay identical in both places.
     */
    companion object {
        private const val DIALOG_KEY_REMOVE_DC = "DIALOG_KEY_REMOVE_DC"
        private const val META_KEY_EMAIL = "META_KEY_EMAIL"
    }
}
