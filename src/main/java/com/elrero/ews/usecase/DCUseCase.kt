/*
 * Declares the operations on delegated calendars, extending DelegatedAccountManager with
 * permission lookup, sync, deletion, event responses and server change checks. Most methods return
 * RxJava Single, Maybe or Completable, so their work happens only when the caller subscribes.
 * Methods whose names end in Blocking return their value directly instead. The companion object
 * holds one flag shared by all users of the interface.
 */
package com.elrero.ews.usecase

import android.content.Context
import com.android.mail.utils.DelegatedInviteResponseIntention
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.repository.model.ConnectedEventInfo
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.usecase.model.CalendarOwnerInfo
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError

interface DCUseCase: DelegatedAccountManager {

    /**
     * Each result entry pairs a calendar with its folder permission level and its effective
     * rights, in the same pair shape that updateDbPermissionForCalendarsList accepts.
     */
    fun getPermissionsForAllCalendars(
            context: Context,
            delegatedCalendars: List<DelegatedCalendar>
    ): Single<List<Pair<DelegatedCalendar, Pair<FolderPermissionLevel, EffectiveRights>>>>

    fun refreshPermissionsForCalendars(context: Context, delegatedCalendars: List<DelegatedCalendar>): Completable

    fun sync(id: String): Completable

    fun deleteAll(context: Context): Completable

    fun hasFoldersToSync(): Boolean

    /**
     * The result is nullable, so callers must handle a calendar with no rights value.
     */
    fun getCalendarEffectiveRightsBlocking(id: String): EffectiveRights?

    fun updateDbPermissionForCalendarsList(permissions: List<Pair<DelegatedCalendar, Pair<FolderPermissionLevel, EffectiveRights>>>): Completable

    /**
     * Maybe lets the result complete empty rather than emit a calendar.
     */
    fun deleteDelegatedCalendar(context: Context, serverId: String): Maybe<DelegatedCalendar>

    fun deleteDelegatedCalendarOnError(context: Context, calendar: DelegatedCalendar): Completable

    fun checkForChangesOnServer(context: Context): Completable

    fun checkIfNeedToRetrySync(context: Context): Boolean

    fun wipeEventsFromCalendar(calendar: DelegatedCalendar)

    fun respondToEvent(responseIntention: DelegatedInviteResponseIntention)

    fun hasDelegatedCalendar(delegatedCalendarSmtpAddress: String): Boolean

    fun getCalendarOwnerInfoForDCEventBlocking(eventId: Long): CalendarOwnerInfo?

    fun getConnectedEventInfo(dcGId: String, eventCalendarSmtpAddress: String): ConnectedEventInfo?

    fun loadCalendarEvent(onCancel: () -> Unit)

    /**
     * The ServiceError from a failed call is passed in along with the calendar it concerns.
     */
    fun checkIfPermissionLevelDowngrade(context: Context, calendar: DelegatedCalendar, error: ServiceError): Completable

    companion object {
        /**
         * As an AtomicBoolean, this flag can be read and written from any thread without locking.
         */
        val skipRefresh: AtomicBoolean = AtomicBoolean(false)

        /**
         * The argument is stored directly into skipRefresh, so passing true sets skipRefresh to
         * true.
         */
        fun setNeedToRefresh(need: Boolean) {
            skipRefresh.set(need)
        }
    }
}
