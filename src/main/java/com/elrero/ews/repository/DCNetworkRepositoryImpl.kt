/*
 * Implements the delegated-calendar repository by combining an EWS data source, a mapper and the
 * local Events content provider. sync pulls server changes for an owner and drops appointments
 * outside a one-month window. It then looks up stored change keys by sync id, fetches properties
 * for the ids the mapper selects, fetches their modified occurrences the same way, and hands
 * everything to the mapper. syncToServer first flags the parents of dirty exceptions, then passes
 * the dirty or flagged top-level events to the data source.
 */
package com.elrero.ews.repository

import android.content.ContentValues
import android.content.Context
import android.content.EntityIterator
import android.database.Cursor

import com.elrero.androidcommon.provider.CalendarContract.Events
import com.elrero.androidcommon.provider.CalendarContract.EventsEntity
import com.elrero.androidcommon.utils.StringUtils
import com.elrero.calendarcommon.CalendarSyncParserCommon
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.repository.mapper.EwsEventMapper
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.repository.model.EwsSync
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.source.DCDataSource
import com.elrero.logger.Logger
import com.elrero.util.SensitiveStringUtils

import io.reactivex.Completable
import io.reactivex.Single

import java.util.Calendar
import java.util.HashMap

import kotlin.Pair
import kotlin.io.use

import microsoft.exchange.webservices.data.core.enumeration.service.calendar.AppointmentType
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException
import microsoft.exchange.webservices.data.core.service.item.Appointment
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.sync.ChangeCollection
import microsoft.exchange.webservices.data.sync.ItemChange

class DCNetworkRepositoryImpl(
    private val context: Context,
    private val ewsEventMapper: EwsEventMapper,
    private val dataSource: DCDataSource
) : DCNetworkRepository {
    private val logger = Logger.create(EwsSync::class.java)

    /**
     * Top-level rows (no original_id) that are dirty or were flagged through sync_data8 by
     * markParentsOfDirtyEvents.
     */
    private val DIRTY_OR_MARKED_TOP_LEVEL_IN_CALENDAR =
        "(dirty=1 OR sync_data8= 1) AND original_id ISNULL AND calendar_id=?"
    /**
     * Dirty exception rows, recognised by a non-null original_id; their parents are the ones that
     * get flagged.
     */
    private val DIRTY_EXCEPTION_IN_CALENDAR =
        "dirty=1 AND original_id NOTNULL AND calendar_id=?"
    /**
     * Targets one parent row by _id, limited to rows without original_sync_id in the same
     * calendar.
     */
    private val EVENT_ID_AND_CALENDAR_ID = "_id=? AND original_sync_id ISNULL AND calendar_id=?"

    @Throws(DelegatedPermissionsException::class, ServiceLocalException::class)
    override fun sync(syncState: String, owner: String): EwsSync {
        logger.i("sync started for ${SensitiveStringUtils.hashOf(owner)}")
        val changes = dataSource.syncIds(syncState, owner)
        logger.i("changesList %d ", changes.count)

        val newSyncState = changes.syncState

        // The cut-off is one month before now, and both filters below use it.
        val filterDate = Calendar.getInstance()
        filterDate.add(Calendar.MONTH, -1)
        // filter non-recurring events that ended before the sync period
        changes.removeAll {
            // A null change or null item yields false, so it is kept; any item that is not an
            // Appointment is removed.
            it?.item?.let { item ->
                if (item !is Appointment) {
                    return@removeAll true
                }
                val appointmentType = item.appointmentType
                val isSameTypeFilter = appointmentType == AppointmentType.Single ||
                        appointmentType == AppointmentType.Exception
                val isRecurring = appointmentType == AppointmentType.RecurringMaster
                // Keeps recurring masters and Single or Exception items ending after the cut-off,
                // and removes every other type, e.g. an Occurrence. A Single that ended six weeks
                // ago gives !false && !(true && false) = true, so it is dropped.
                !isRecurring && !(isSameTypeFilter && item.end.after(filterDate.time))
            } ?: false
        }
        logger.i("after filtering changesList %d ", changes.count)
        // With nothing left, the result has empty lists but still carries the new sync state and
        // moreChangesAvailable.
        if (changes.count == 0) {
            logger.i("no changes")
            return EwsSync(
                emptyList(), emptyList(), emptyList(), newSyncState!!,
                changes.moreChangesAvailable
            )
        }
        // Maps each changed item's id to the change key stored in sync_data6 for the local event
        // with that _sync_id; ids absent locally get no entry.
        val changeList = takeIdsFromDB(changes)
        val idsToSyncAppointments =
            ewsEventMapper.getListIdsToSyncAppointments(changes, changeList)
        // A second server round trip fetches full properties only for the ids the mapper selected,
        // copied into a mutable list for the next filter.
        val listServerItems =
            dataSource.syncAppointmentProperties(idsToSyncAppointments).toMutableList()

        // filter recurring events that ends in the past
        listServerItems.removeAll {
            // Drops recurring masters whose last occurrence ended before the cut-off; a missing
            // lastOccurrence or end leaves the item in.
            it.appointmentType == AppointmentType.RecurringMaster &&
                    it.lastOccurrence?.end?.before(filterDate.time) ?: false
        }

        // List collect the item id of exceptions in series
        val listParentsOfExceptions = listServerItems.flatMap {
            // Gathers modified-occurrence item ids from all remaining items; a null list adds
            // nothing.
            it.modifiedOccurrences?.map { occurrenceInfo -> occurrenceInfo.itemId }
                ?: emptyList()
        }

        // Applies the same local lookup and mapper selection used for top-level items to these
        // occurrence ids.
        val idsToSyncExceptions = ewsEventMapper.getListIdsToSyncExceptions(
            listParentsOfExceptions,
            takeIdsFromDB(listParentsOfExceptions)
        )

        val listExceptionsFromServer =
            dataSource.syncAppointmentProperties(idsToSyncExceptions).associateBy {
                it.rootItemId
            }
        // The !! throws if the server sent no sync state.
        return ewsEventMapper.getEwsSyncEvent(
            listServerItems, listExceptionsFromServer, newSyncState!!,
            changes.moreChangesAvailable
        )
    }

    /**
     * Looks up local events by _sync_id with one bind placeholder per id and returns _sync_id
     * mapped to sync_data6; if several rows share a _sync_id, the last one read wins.
     */
    private fun takeIdsFromDB(changeList: Array<String>): Map<String, String> {
        val idsFromDB: MutableMap<String, String> = HashMap()
        val projection =
            arrayOf("_id", "_sync_id", "sync_data6")
        val contentResolver = context.getContentResolver()
        val entityIterator = EventsEntity.newEntityIterator(
            contentResolver.query(
                Events.CONTENT_URI,
                projection,
                "_sync_id IN (" + StringUtils.generateSqlBindPlaceholders(changeList.size) + ")",
                changeList,
                null
            ), contentResolver
        )

        try {
            while (entityIterator.hasNext()) {
                val entity = entityIterator.next()
                val values = entity.entityValues
                val eventId: String = values.getAsString("_sync_id")
                val changeKey = values.getAsString("sync_data6")
                idsFromDB[eventId] = changeKey
            }
        } finally {
            // Closing in finally releases the underlying cursor even if reading a row throws.
            entityIterator.close()
        }

        return idsFromDB
    }

    /**
     * Adapts a change collection to unique-id strings for the array overload.
     */
    private fun takeIdsFromDB(changeList: ChangeCollection<ItemChange>): Map<String, String> {
        val listIds = changeList.map { it.itemId.uniqueId }
        return takeIdsFromDB(listIds.toTypedArray())
    }

    /**
     * Does the same adaptation for occurrence ItemIds.
     */
    private fun takeIdsFromDB(changeList: List<ItemId>): Map<String, String> {
        val listIds = changeList.map { it.uniqueId }
        return takeIdsFromDB(listIds.toTypedArray())
    }

    override fun checkPermissions(owner: String): Single<Pair<String, Pair<FolderPermissionLevel, EffectiveRights>>> =
        Single.fromCallable { dataSource.checkDCPermissions(owner) }

    override fun syncToServer(calendar: DelegatedCalendar): Completable {
        logger.i("start sync changes to server")
        // All provider work waits for subscription. Marking must run before the query, otherwise
        // the parents of dirty exceptions lack sync_data8=1 and the query misses them.
        return Single
            .fromCallable {
                val contentResolver = context.contentResolver
                val calIdString = calendar.id.toString()
                markParentsOfDirtyEvents(
                    context, calendar.email, calIdString, arrayOf(calIdString)
                )
                val entitiesForSync: Cursor? = contentResolver.query(
                    Events.CONTENT_URI,
                    null,
                    DIRTY_OR_MARKED_TOP_LEVEL_IN_CALENDAR,
                    arrayOf(calIdString), null
                )
                EventsEntity.newEntityIterator(entitiesForSync, contentResolver)
            }
            .flatMapCompletable { eventIterator: EntityIterator ->
                if (eventIterator.hasNext()) {
                    dataSource.syncToServer(calendar, eventIterator)
                } else {
                    eventIterator.close()
                    Completable.complete()
                }
            }
    }

    /**
     * Flags the parent of every dirty exception in the calendar with sync_data8=1 so the top-level
     * query selects it. For an exception row with original_id 42, the row with _id 42 in the same
     * calendar is updated. Without an account name, nothing is flagged.
     */
    private fun markParentsOfDirtyEvents(
        context: Context, accountName: String?,
        calIdString: String, calIdStringArray: Array<String>
    ) {
        if (accountName.isNullOrEmpty()) {
            return
        }
        val contentResolver = context.contentResolver
        contentResolver.query(
            Events.CONTENT_URI, arrayOf(
                "original_id",
                "_id"
            ),
            DIRTY_EXCEPTION_IN_CALENDAR,
            calIdStringArray, null
        ).use {
            if (it != null) {
                // One ContentValues instance is reused for every update.
                val values = ContentValues(1)
                values.put("sync_data8", "1")
                while (it.moveToNext()) {
                    // Column 0 is original_id, matching the projection order.
                    val origId = it.getLong(0)
                    // Writes through a sync-adapter URI built from the account name and a fixed
                    // type string.
                    contentResolver.update(
                        CalendarSyncParserCommon.asSyncAdapter(
                            Events.CONTENT_URI,
                            accountName, "DELEGATED_CALENDAR_ACCOUNT_TYPE"
                        ),
                        values, EVENT_ID_AND_CALENDAR_ID,
                        arrayOf(origId.toString(), calIdString)
                    )
                }
            }
        }
    }
}
