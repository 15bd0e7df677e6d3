/*
 * Keeps shared Exchange calendars in step with the server. It checks each calendar's permissions,
 * pulls events in chunks into the local database, pushes local changes, and removes a calendar
 * when the server reports it gone or not readable. Server calls go through ewsRepository and
 * results are stored through dbRepository. Errors from any server step go to
 * handleErrorFromServer, which deletes the calendar, re-checks for a permission downgrade or
 * fails. When a stored permission level no longer matches the server, the calendar's events are
 * wiped and its sync state is cleared. Local broadcasts and preferences tell the UI what changed.
 */
package com.elrero.calendar.delegeted.usecase

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.email.Preferences
import com.android.emailcommon.provider.Account
import com.android.emailcommon.repository.DbMessagesRepository
import com.android.mail.utils.DelegatedInviteResponseIntention
import com.elrero.analytic.Analytics
import com.elrero.analytic.mixpanel.AccountEvents
import com.elrero.analytic.mixpanel.Events
import com.elrero.android.emailplus.ews.sync.PeriodicFoldersSyncWork
import com.elrero.androidcommon.common.SnackBarManager
import com.elrero.calendar.delegeted.usecase.mapper.CalendarOwnerInfoMapper
import com.elrero.core.util.BaseRxProvider
import com.elrero.core.util.RxUtils
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.repository.DCNetworkRepository
import com.elrero.ews.repository.DelegationCalendarDbRepository
import com.elrero.ews.repository.model.ConnectedEventInfo
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.repository.model.EwsSync
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.repository.model.FolderPermissionLevel.FolderPermissionReadAccess
import com.elrero.ews.repository.model.FolderPermissionLevel.PermissionType
import com.elrero.ews.usecase.DCUseCase
import com.elrero.ews.usecase.DelegatedAccountManager
import com.elrero.logger.Logger
import com.elrero.util.SensitiveStringUtils
import com.elrero.util.registerOneTimeUseReciever
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.runBlocking
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException

/**
 * Implements DCUseCase and forwards every DelegatedAccountManager member to the injected
 * delegatedAccountManager through Kotlin class delegation.
 */
open class DCUseCaseImpl @Inject constructor(
    private val preferences: Preferences,
    private val rxProvider: BaseRxProvider,
    private val ewsRepository: DCNetworkRepository,
    private val dbRepository: DelegationCalendarDbRepository,
    private val delegatedAccountManager: DelegatedAccountManager,
    private val dbMessagesRepository: DbMessagesRepository,
    private val localBroadcastManager: LocalBroadcastManager,
    @Named("application") private val appContext: Context,
    private val mapper: CalendarOwnerInfoMapper,
    private val analytics: Analytics
) : DCUseCase, DelegatedAccountManager by delegatedAccountManager {

    /**
     * Checks each calendar against the server with flatMap, so the result order can differ from
     * the input order. A calendar whose check fails is passed to handleErrorFromServer and left
     * out of the list. The whole Single fails only if that handler fails or throws.
     */
    override fun getPermissionsForAllCalendars(
        context: Context,
        calendars: List<DelegatedCalendar>
    ): Single<List<Pair<DelegatedCalendar, Pair<FolderPermissionLevel, EffectiveRights>>>> =
        Observable.fromIterable(calendars)
            .flatMap { dc ->
                ewsRepository.checkPermissions(dc.email)
                    .doOnSuccess {
                        // checkPermissions yields a pair whose second part is
                        // (FolderPermissionLevel, EffectiveRights); that inner pair is what gets
                        // mapped next to the calendar.
                        val permission = it.second.first
                        when {
                            // Accepted cases: full-detail read access, or no read access with a
                            // CONTRIBUTOR or CUSTOM permission type. For example, readItems NONE
                            // with any other permissionType falls to the else branch.
                            permission.readItems == FolderPermissionReadAccess.FULL_DETAILS ||
                                (permission.readItems == FolderPermissionReadAccess.NONE &&
                                    permission.permissionType in listOf(
                                        PermissionType.CONTRIBUTOR,
                                        PermissionType.CUSTOM
                                    )) -> {
                            }
                            else -> {
                                // Throwing inside doOnSuccess turns into an error of the stream,
                                // so onErrorResumeNext sends it to handleErrorFromServer, which
                                // deletes the calendar.
                                throw DelegatedPermissionsException()
                            }
                        }
                    }.toObservable()
                    .onErrorResumeNext { t: Throwable ->
                        handleErrorFromServer(context, dc, t).andThen(Observable.empty())
                    }.map { dc to it.second }
            }
            .toList()

    /**
     * Callers treat a null result as nothing stored to compare with and skip that calendar.
     */
    fun getDbPermissionLevel(email: String) = dbRepository.getPermissionLevel(email)

    override fun updateDbPermissionForCalendarsList(
        permissions: List<Pair<DelegatedCalendar, Pair<FolderPermissionLevel, EffectiveRights>>>
    ): Completable {
        L.i("Update permissions for calendars")
        return dbRepository.updatePermissionList(permissions)
    }

    fun updateDbPermissionForCalendar(permission: Pair<String, FolderPermissionLevel>): Completable =
        dbRepository.updatePermission(permission.first, permission.second)

    /**
     * Looks up the stored calendar on the io scheduler, runs its blocking sync there, and
     * completes on the main scheduler.
     */
    override fun sync(email: String): Completable =
        dbRepository.getDelegatedCalendar(email)
            .subscribeOn(rxProvider.io())
            .flatMapCompletable { syncCalendar(it) }
            .observeOn(rxProvider.main())

    /**
     * Stores fresh effective rights for every checked calendar. Only calendars whose stored level
     * exists and differs from the server's get the new level saved and their events wiped. A
     * forced folder sync runs at the end even when nothing changed. Example: stored full details,
     * server now contributor, so that calendar is updated and wiped.
     */
    override fun refreshPermissionsForCalendars(
        context: Context,
        calendars: List<DelegatedCalendar>
    ): Completable = getPermissionsForAllCalendars(context, calendars)
        .flatMapObservable { Observable.fromIterable(it) }
        .filter { (dc, permAndRights) ->
            val (newPermissionLevel, newRights) = permAndRights
            // This side effect sits inside filter, so rights are saved for every calendar, kept or
            // not.
            dbRepository.updateCalendarFolderEffectiveRights(context, newRights, dc.email)
            // Read before updatePermissionList runs, so the comparison is against the old stored
            // level.
            val oldPermissionLevel = getDbPermissionLevel(dc.email)
            oldPermissionLevel != null && oldPermissionLevel != newPermissionLevel
        }
        .toList()
        .flatMapCompletable { needToUpdatePerm ->
            updateDbPermissionForCalendarsList(needToUpdatePerm).andThen(
                wipeEventsFromCalendars(needToUpdatePerm)
            )
        }
        .andThen(Completable.fromAction { PeriodicFoldersSyncWork.forceRefresh(context.applicationContext) })

    /**
     * Asks the server only when the preference flag for this email is set. The flag is cleared
     * when the server answers, before the returned database update completes.
     */
    private fun updatePermissions(email: String): Completable {
        L.i("update Permissions")
        if (preferences.isNeedUpdatePermissionLevel(email)) {
            return ewsRepository.checkPermissions(email)
                .flatMapCompletable {
                    preferences.setKeyNeedUpdatePermissionLevel(email, false)
                    return@flatMapCompletable dbRepository.updatePermission(it.first, it.second.first)
                }
        }
        return Completable.complete()
    }

    /**
     * Calendars with no read access are skipped. Otherwise chunks are fetched one after another,
     * each starting from the previous chunk's sync state, until hasMore is false. The work blocks
     * on whichever thread subscribes.
     */
    internal fun syncCalendar(calendar: DelegatedCalendar): Completable {
        return if (calendar.permissionLevel.readItems != FolderPermissionReadAccess.NONE) {
            Completable.fromAction {
                L.i("syncCalendar")
                var ewsSync = syncChunk(calendar, calendar.syncState)
                while (ewsSync.hasMore) {
                    L.i("more changes available")
                    ewsSync = syncChunk(calendar, ewsSync.syncState)
                }
            }
        } else {
            Completable.complete()
        }
    }

    /**
     * Tags the result with the calendar id before saving. The sync state is stored only when
     * saveToDb returns true; a non-null result from saveSyncState is logged as an error. The
     * in-memory state is returned either way, so the loop in syncCalendar keeps going.
     */
    private fun syncChunk(calendar: DelegatedCalendar, syncState: String): EwsSync {
        val ewsSync = ewsRepository.sync(syncState, calendar.email).apply {
            calendarId = calendar.id
        }
        if (dbRepository.saveToDb(ewsSync)) {
            dbRepository.saveSyncState(calendar.email, ewsSync.syncState).blockingGet()?.let {
                L.e("syncChunk", it)
            }
        }
        return ewsSync
    }

    /**
     * Wipes each listed calendar; the permission data in each pair is ignored.
     */
    private fun wipeEventsFromCalendars(dcList: List<Pair<DelegatedCalendar, Pair<FolderPermissionLevel, EffectiveRights>>>): Completable =
        Observable.fromIterable(dcList)
            .flatMapCompletable { (dc, _) -> Completable.fromAction { wipeEventsFromCalendar(dc) } }

    /**
     * Removes the calendar's events and stores an empty sync state, which checkIfNeedToRetrySync
     * then counts as blank. This runs synchronously on the caller's thread.
     */
    override fun wipeEventsFromCalendar(calendar: DelegatedCalendar) {
        L.d("wipeEventsFromCalendar ${calendar.email}")
        dbRepository.removeEventsFromCalendar(calendar)
        dbRepository.saveSyncState(calendar.email, "")
            .blockingGet()?.let {
                L.e("wipe events", it)
            }
    }

    /**
     * For each stored calendar, in this order: a pending permission refresh, pulling server
     * changes, then pushing local changes. An error in any step goes to handleErrorFromServer for
     * that calendar alone. The outer stream fails only if that handler fails.
     */
    override fun checkForChangesOnServer(context: Context): Completable =
        dbRepository.allDelegatedCalendars()
            .flatMapObservable { Observable.fromIterable(it) }
            .flatMapCompletable { cal ->
                updatePermissions(cal.email)
                    .andThen(syncCalendar(cal))
                    .andThen(checkChangesSyncToServer(cal))
                    .onErrorResumeNext { handleErrorFromServer(context, cal, it) }
            }
            .compose(RxUtils.ioToMainTransformerCompletable())

    /**
     * Turns a server error into a recovery action for one calendar. Permission exceptions and
     * not-found errors delete it, access errors re-check permissions, and other service errors are
     * passed on.
     */
    internal fun handleErrorFromServer(
        context: Context,
        cal: DelegatedCalendar,
        exception: Throwable
    ): Completable {
        return if (exception is DelegatedPermissionsException) {
            L.e("handleErrorFromServer DelegatedCalendarAccessException")
            deleteDelegatedCalendarOnError(context, cal)
        } else if (exception is ServiceResponseException) {
            L.e("handleErrorFromServer errorCode = ${exception.errorCode}, ${exception.message}", exception)
            when (exception.errorCode) {
                // Access problems may only mean the permission level was lowered, so they get a
                // re-check instead of a deletion.
                ServiceError.ErrorAccessDenied, ServiceError.ErrorCannotDeleteObject ->
                    checkIfPermissionLevelDowngrade(
                        context,
                        cal,
                        exception.errorCode
                    )
                // The calendar's folder or item no longer exists on the server, so it is removed
                // locally.
                ServiceError.ErrorFolderNotFound, ServiceError.ErrorItemNotFound ->
                    deleteDelegatedCalendarOnError(context, cal)
                else -> Completable.error(exception)
            }
        } else {
            L.e("not ServiceResponseException, ${exception.message}", exception)
            // This throws at once instead of returning Completable.error. Inside an Rx callback it
            // becomes a stream error; a direct caller gets the exception.
            throw exception
        }
    }

    /**
     * Tracks the removal event as soon as this is called, even if no calendar is found. If one is
     * found, its drafts are deleted (blocking), its row is removed, a calendars-updated broadcast
     * is sent, and the removed calendar is emitted. It is empty when there is no such calendar.
     */
    override fun deleteDelegatedCalendar(
        context: Context,
        calEmail: String
    ): Maybe<DelegatedCalendar> {
        analytics.trackEvent(Events.reportAccountRemoved(AccountEvents.Type.DELEGATED_CALENDAR))
        return dbRepository.getDelegatedCalendar(calEmail)
            .flatMap { cal ->
                runBlocking {
                    dbMessagesRepository.deleteAllDCDrafts(cal.email)
                }
                dbRepository.removeDelegatedCalendar(calEmail)
                    .doOnComplete {
                        LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(Intent("ACTION_CALENDARS_UPDATED"))
                    }
                    .andThen(Maybe.just(cal))
            }
    }

    /**
     * Uses the calendar's name, or its email when the name is empty, as the label. The label is
     * recorded in preferences and broadcast, then the notification is shown on the main thread. If
     * the calendar is no longer stored, nothing after the deletion runs.
     */
    override fun deleteDelegatedCalendarOnError(
        context: Context,
        cal: DelegatedCalendar
    ): Completable {
        return deleteDelegatedCalendar(context, cal.email)
            .map { if (cal.name.isEmpty()) cal.email else cal.name }
            .doOnSuccess {
                preferences.setDelegatedCalendarRemoved(it)
                val intent = Intent("action_calendar_removed").apply { putExtra("removed_calendar_name", it) }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { Completable.fromAction { showDelegatedCalendarRemovedNotification(it) } }
    }

    /**
     * Null when no matching event is stored.
     */
    override fun getConnectedEventInfo(eventUid: String, calendarEmail: String): ConnectedEventInfo? {
        return dbRepository.getEventByServerUid(eventUid, calendarEmail, true)
            ?.let { ConnectedEventInfo(it.effectiveRights) }
    }

    /**
     * Blocks on the database; null when the calendar is not stored.
     */
    override fun getCalendarEffectiveRightsBlocking(email: String): EffectiveRights? = dbRepository.getDelegatedCalendar(email)
        .blockingGet()?.folderEffectiveRights

    /**
     * Deletes every owner's calendar and discards the emitted calendars. One failed deletion fails
     * the whole Completable.
     */
    override fun deleteAll(context: Context): Completable = allOwners()
        .flatMapObservable { Observable.fromIterable(it) }
        .flatMapMaybe { deleteDelegatedCalendar(context, it.email) }
        .toList()
        .ignoreElement()

    /**
     * Re-checks one calendar and stores its fresh rights. It keeps the calendar only if the stored
     * level is greater than the server's. An empty list means there was no downgrade, or the check
     * failed and was handled; then a snack bar is shown and the events are wiped anyway. Otherwise
     * the lower level is saved and the events are wiped.
     */
    override fun checkIfPermissionLevelDowngrade(
        context: Context,
        dc: DelegatedCalendar,
        error: ServiceError
    ): Completable {
        L.d("checkIfPermissionLevelDowngrade")
        return getPermissionsForAllCalendars(context, listOf(dc))
            .flatMapObservable { Observable.fromIterable(it) }
            .filter { (dc, permAndRights) ->
                val (serverPermissionLevel, newRights) = permAndRights
                val oldPermissionLevel = getDbPermissionLevel(dc.email)
                dbRepository.updateCalendarFolderEffectiveRights(context, newRights, dc.email)
                oldPermissionLevel != null && oldPermissionLevel.isGreaterThan(serverPermissionLevel)
            }
            .toList()
            .flatMapCompletable { listResponsePermissions ->
                if (listResponsePermissions.isEmpty()) {
                    showSnackBarForError(context, error)
                    Completable.fromAction {
                        wipeEventsFromCalendar(dc)
                    }
                } else {
                    updateDbPermissionForCalendarsList(listResponsePermissions)
                        .andThen(wipeEventsFromCalendars(listResponsePermissions))
                }
            }
    }

    /**
     * ErrorCannotDeleteObject gets its own message; any other error shows the access-denied
     * message, attached to the default account.
     */
    private fun showSnackBarForError(context: Context, error: ServiceError) {
        val snackBarError = when (error) {
            ServiceError.ErrorCannotDeleteObject ->
                SnackBarManager.SnackBarError.SHARED_ERROR_CANNOT_DELETE_OBJECT
            else ->
                SnackBarManager.SnackBarError.SHARED_ERROR_ACCESS_DENIED
        }
        SnackBarManager.showSnackBarError(context, snackBarError, Account.getDefaultAccountId(context))
    }

    /**
     * Reads all calendars through context; true when any has a null or blank sync state, such as
     * after a wipe.
     */
    override fun checkIfNeedToRetrySync(context: Context): Boolean =
        DelegatedCalendar.restoreAllDelegatedCalendars(context).any { it.syncState.isNullOrBlank() }

    private fun checkChangesSyncToServer(calendar: DelegatedCalendar): Completable =
        ewsRepository.syncToServer(calendar)

    /**
     * Blocks until the stored calendar list is read.
     */
    override fun hasFoldersToSync() = dbRepository.allDelegatedCalendars().blockingGet().isNotEmpty()

    /**
     * Null when the event belongs to no stored calendar.
     */
    override fun getCalendarOwnerInfoForDCEventBlocking(eventId: Long) =
        dbRepository.getDcForEvent(eventId)?.let { mapper.mapFromDbDelegatedCalendar(it) }

    /**
     * Looks up the event and the attendee, writes the response locally and then forces a folder
     * sync. A missing event or attendee raises an exception whose message holds only hashes of the
     * identifiers. Every failure is logged and swallowed, so the caller gets no signal.
     */
    override fun respondToEvent(responseIntention: DelegatedInviteResponseIntention) {
        runCatching {
            val event = dbRepository.getEventByServerUid(
                responseIntention.eventUid,
                responseIntention.calendarEmail,
                true
            )
                ?: throw IllegalArgumentException("Meeting event with id ${SensitiveStringUtils.hashOf(responseIntention.eventUid)} should exist")
            val attendeeId = dbRepository.findAttendeeId(responseIntention.attendeeEmail, event.id)
                ?: throw IllegalArgumentException("Attendee with email ${SensitiveStringUtils.hashOf(responseIntention.attendeeEmail)} for event ${SensitiveStringUtils.hashOf(responseIntention.eventUid)} should exist")
            dbRepository.updateEventResponse(
                event.id,
                attendeeId,
                responseIntention.attendeeEmail,
                responseIntention.response
            )
            refreshCalendars()
        }.onFailure { L.e(it) }
    }

    private fun refreshCalendars() {
        PeriodicFoldersSyncWork.forceRefresh(appContext)
    }

    /**
     * The one-time receiver is registered before the refresh starts, so a finish broadcast cannot
     * arrive before anything is listening.
     */
    override fun loadCalendarEvent(onEventLoaded: () -> Unit) {
        localBroadcastManager.registerOneTimeUseReciever(
            IntentFilter("PeriodicFoldersSyncWork Finished Sync"),
            onEventLoaded
        )
        refreshCalendars()
    }

    companion object {
        private val L = Logger.create(DCUseCaseImpl::class.java)
    }

    /**
     * Blocks on the database lookup; true only when a calendar is stored for this email.
     */
    override fun hasDelegatedCalendar(email: String): Boolean {
        return dbRepository.getDelegatedCalendar(email).blockingGet() != null
    }
}
