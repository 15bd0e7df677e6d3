/*
 * Turns Exchange Web Services sync results and appointments into the app's own event and change
 * models, and turns an iCalendar-style RRULE string back into an EWS recurrence pattern. Syncing
 * needs a fixed order of calls. getListIdsToSyncAppointments first sorts changed items into
 * pending creates, updates and deletes by comparing change keys with the stored ones, and returns
 * the ids to fetch. getEwsSyncEvent then pairs those pending entries with the fetched appointments
 * and maps each one through mapToEwsEvent. That mapping builds attendees, recurrence, RRULE text
 * and modified occurrences, and it recurses once for each exception appointment.
 */
package com.elrero.ews.repository.mapper

import android.text.format.Time

import com.android.emailcommon.utility.Utility
import com.elrero.androidcommon.utils.CalendarUtilities
import com.elrero.calendarcommon.CalendarSyncParserCommon
import com.elrero.ews.repository.model.Attendee
import com.elrero.ews.repository.model.EwsEvent
import com.elrero.ews.repository.model.EwsEventException
import com.elrero.ews.repository.model.EwsSensitivity
import com.elrero.ews.repository.model.EwsSync
import com.elrero.ews.repository.model.Occurrence
import com.elrero.ews.repository.model.Organizer
import com.elrero.ews.repository.model.Recurrence
import com.elrero.ews.repository.model.Recurrence.RecurrenceType
import com.elrero.ews.repository.model.sync.ChangedEvents
import com.elrero.ews.repository.model.sync.ChangedItem
import com.elrero.ews.utils.parseEwsEffectiveRights
import com.elrero.logger.Logger

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

import microsoft.exchange.webservices.data.core.enumeration.notification.EventType
import microsoft.exchange.webservices.data.core.enumeration.property.time.DayOfTheWeek
import microsoft.exchange.webservices.data.core.enumeration.property.time.DayOfTheWeekIndex
import microsoft.exchange.webservices.data.core.enumeration.sync.ChangeType
import microsoft.exchange.webservices.data.core.service.item.Appointment
import microsoft.exchange.webservices.data.notification.GetEventsResults
import microsoft.exchange.webservices.data.property.complex.DeletedOccurrenceInfoCollection
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.property.complex.OccurrenceInfo
import microsoft.exchange.webservices.data.property.complex.recurrence.DayOfTheWeekCollection
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence as EwsRecurrence
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence.DailyPattern
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence.MonthlyPattern
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence.RelativeMonthlyPattern
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence.RelativeYearlyPattern
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence.WeeklyPattern
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence.YearlyPattern
import microsoft.exchange.webservices.data.property.complex.time.TimeZoneDefinition
import microsoft.exchange.webservices.data.sync.ChangeCollection
import microsoft.exchange.webservices.data.sync.ItemChange
import microsoft.exchange.webservices.data.util.TimeZoneUtils

/**
 * Holds sync state between calls, so one instance should serve a single sync pass at a time.
 */
class EwsEventMapperImpl : EwsEventMapper {
    private val L = Logger.create(EwsEventMapperImpl::class.java)
    /**
     * Filled by getListIdsToSyncAppointments and read by getEwsSyncEvent; each pair is the changed
     * item id and whether it is new (Create) or already stored (Update).
     */
    private val createdUpdatedItems = mutableListOf<Pair<ItemId, ChangeType>>()
    /**
     * Unique ids of deleted items whose change key differs from the stored one; passed unchanged
     * into the EwsSync result.
     */
    private val deletedIds = mutableListOf<String>()

    override fun getEwsSyncEvent(
        items: List<Appointment>,
        exceptions: Map<ItemId, Appointment>?,
        syncState: String,
        hasMore: Boolean
    ): EwsSync {
        // Both lists are sorted by unique id so that zip lines each pending change up with its
        // fetched appointment. This assumes the fetched items are exactly the ids returned
        // earlier; zip stops at the shorter list, so extra entries on either side are dropped.
        val createdUpdatedItemsSorted = createdUpdatedItems.sortedBy { it.first.uniqueId }
        // Appointments are keyed by rootItemId here, while pending changes are keyed by itemId.
        val itemsSorted = items.sortedBy { it.rootItemId.uniqueId }
        val created = mutableListOf<EwsEvent>()
        val updated = mutableListOf<EwsEvent>()
        createdUpdatedItemsSorted.zip(itemsSorted).forEach {
            try {
                // The create/update decision comes from the pending list built earlier, not from
                // anything on the appointment itself.
                when (it.first.second) {
                    ChangeType.Create -> {
                        created.add(
                            mapToEwsEvent(
                                it.second,
                                exceptions
                            )
                        )
                    }
                    ChangeType.Update -> {
                        updated.add(
                            mapToEwsEvent(
                                it.second,
                                exceptions
                            )
                        )
                    }
                    else -> {
                        L.d("unexpected type")
                    }
                }
            } catch (e: Throwable) {
                // Any mapping failure is logged and rethrown, so one bad appointment aborts the
                // whole batch and no partial EwsSync is returned.
                L.e("Error during mapping events", e)
                throw e
            }
        }

        return EwsSync(created, updated, deletedIds, syncState, hasMore)
    }

    /**
     * Converts streaming or pull notification events into ChangedItem lists, with folder and item
     * events kept apart and in the order they arrive.
     */
    override fun getChangedEvents(items: GetEventsResults): ChangedEvents {
        val messagesChanged = mutableListOf<ChangedItem>()
        val foldersChanged = mutableListOf<ChangedItem>()
        items.folderEvents.forEach {
            val id = it.folderId.uniqueId
            val change = convertChangeType(it.eventType)
            foldersChanged.add(ChangedItem(id, change))
        }
        items.itemEvents.forEach {
            val id = it.itemId.uniqueId
            val change = convertChangeType(it.eventType)
            messagesChanged.add(ChangedItem(id, change))
        }
        // The constructor takes folders first, then items.
        return ChangedEvents(foldersChanged, messagesChanged)
    }

    /**
     * Only Created, Deleted and Modified are supported. Any other EventType is logged and throws a
     * plain Exception, which aborts the whole getChangedEvents call.
     */
    private fun convertChangeType(t: EventType) = when (t) {
        EventType.Created -> ChangedItem.Type.Created
        EventType.Deleted -> ChangedItem.Type.Deleted
        EventType.Modified -> ChangedItem.Type.Modified
        else -> {
            L.e("found unexpected type")
            throw Exception()
        }
    }

    /**
     * Must run before getEwsSyncEvent, because it resets and refills the shared pending lists.
     * eventsFromDb maps unique id to the stored change key. Example: with stored {A→k1}, an Update
     * for A with k2 is recorded as Update, a Create for B is recorded as Create, and an Update for
     * A with k1 is skipped.
     */
    override fun getListIdsToSyncAppointments(
        items: ChangeCollection<ItemChange>,
        eventsFromDb: Map<String, String>
    ): List<ItemId> {
        createdUpdatedItems.clear()
        deletedIds.clear()
        items.forEach {
            // For an id missing from eventsFromDb the lookup gives null, so the keys count as
            // different for any non-null change key.
            val changeKeyEquals: Boolean = eventsFromDb[it.itemId.uniqueId] == it.itemId.changeKey
            val idAlreadyExists: Boolean = eventsFromDb.containsKey(it.itemId.uniqueId)
            when (it.changeType) {
                ChangeType.Create, ChangeType.Update -> {
                    // Create and Update from the server are not trusted as given. Whether the id
                    // is already stored decides which one is recorded, so a Create for a stored id
                    // becomes Update.
                    if (!changeKeyEquals) {
                        if (idAlreadyExists) {
                            createdUpdatedItems.add(Pair(it.itemId, ChangeType.Update))
                        } else {
                            createdUpdatedItems.add(Pair(it.itemId, ChangeType.Create))
                        }
                    }
                }
                ChangeType.Delete -> {
                    // A delete is recorded only when the change keys differ, using the same null
                    // rule as above for ids that are not stored.
                    if (!changeKeyEquals) {
                        deletedIds.add(it.itemId.uniqueId)
                    }
                }
                else -> {
                    L.d("unexpected type")
                }
            }
        }
        // Returns only the ids to fetch, in the order the changes arrived; deleted ids are not
        // included.
        return createdUpdatedItems.map { item ->
            item.first
        }
    }

    /**
     * Keeps the exception ids whose change key differs from the stored one, or that are not stored
     * at all, so that only these are fetched again.
     */
    override fun getListIdsToSyncExceptions(
        items: List<ItemId>,
        eventsFromDb: Map<String, String>
    ): List<ItemId> {
        val idsResult = mutableListOf<ItemId>()
        items.forEach {
            if (eventsFromDb[it.uniqueId] != it.changeKey) {
                idsResult.add(it)
            }
        }
        return idsResult
    }

    /**
     * Several fields are mapped by enum name through valueOf, which throws
     * IllegalArgumentException if a server value has no counterpart of the same name. Null
     * organizer fields, subject and location become empty strings. Pass exceptions as null to skip
     * modified occurrences.
     */
    override fun mapToEwsEvent(
        appointment: Appointment,
        exceptions: Map<ItemId, Appointment>?
    ): EwsEvent {
        // The resolved zone is used both for the event itself and for the UNTIL time in the
        // recurrence rule.
        val timezone: TimeZone = getTimezone(appointment.startTimeZone)
        return EwsEvent(
            itemId = appointment.id.uniqueId,
            uid = appointment.iCalUid,
            timeZone = timezone,
            legacyFreeBusyStatus = EwsEvent.LegacyFreeBusyStatus.valueOf(appointment.legacyFreeBusyStatus.name),
            organizer = Organizer(
                id = appointment.organizer.id?.uniqueId ?: "",
                address = appointment.organizer.address ?: "",
                name = appointment.organizer.name ?: "",
                mailboxType = appointment.organizer.mailboxType.name
            ),
            myResponseType = Attendee.MeetingResponseType.valueOf(appointment.myResponseType.name),
            title = appointment.subject ?: "",
            description = appointment.body.toString(),
            location = appointment.location ?: "",
            start = appointment.start,
            end = appointment.end,
            isRecurring = appointment.isRecurring,
            isAllDay = appointment.isAllDayEvent,
            isReminderSet = appointment.isReminderSet,
            isResponseRequested = appointment.isResponseRequested,
            categories = appointment.categories.iterator.asSequence().toList(),
            reminderMinBefore = appointment.reminderMinutesBeforeStart,
            appointmentState = appointment.appointmentState,
            sensitivity = EwsSensitivity.valueOf(appointment.sensitivity.name),
            requiredAttendees = getAttendee(appointment.requiredAttendees.items),
            optionalAttendees = getAttendee(appointment.optionalAttendees.items),
            recurrence = getRecurrence(appointment, exceptions, timezone),
            changeKey = appointment.id.changeKey,
            effectiveRights = parseEwsEffectiveRights(appointment.effectiveRights).toIntEncoded()
        )
    }

    /**
     * Looks up the Olson id whose Microsoft time zone name equals the definition's id; if no entry
     * matches, the device default zone is used.
     */
    private fun getTimezone(tz: TimeZoneDefinition): TimeZone {
        val timeZoneId = tz?.let { TimeZoneUtils.createOlsonTimeZoneToMsMap().entries.firstOrNull { it.value == tz.id }?.key }
        return if (timeZoneId != null) {
            TimeZone.getTimeZone(timeZoneId) ?: TimeZone.getDefault()
        } else {
            TimeZone.getDefault()
        }
    }

    private fun getRecurrence(
        appointment: Appointment,
        exceptions: Map<ItemId, Appointment>?,
        timeZone: TimeZone
    ): Recurrence? {
        // Non-recurring appointments get a null recurrence, so no first or last occurrence, rule
        // or exceptions are built for them.
        return if (appointment.recurrence == null) {
            null
        } else {
            val startDate = appointment.recurrence.startDate
            val endDate = appointment.recurrence.endDate
            val hasEnd = appointment.recurrence.hasEnd()
            val numberOfOccurrences = appointment.recurrence.numberOfOccurrences
            val firstOccurrence = getOccurrence(appointment.firstOccurrence)
            val lastOccurrence = getOccurrence(appointment.lastOccurrence)
            val rule = getRule(appointment, timeZone)
            // getDeletedExceptions and getExceptions can each return null, which stays separate
            // from an empty list in the resulting Recurrence.
            val deletedOccurrences = getDeletedExceptions(appointment.deletedOccurrences)
            val exceptionsEvents = getExceptions(appointment, exceptions)

            Recurrence(
                startDate,
                endDate,
                hasEnd,
                numberOfOccurrences,
                firstOccurrence,
                lastOccurrence,
                rule,
                deletedOccurrences,
                exceptionsEvents
            )
        }
    }

    /**
     * Builds the rule part by part in a fixed order: FREQ, COUNT, INTERVAL, then
     * BYSETPOS/BYDAY/BYMONTHDAY/BYMONTH as the pattern needs, and UNTIL last. Each add helper
     * appends to sb and returns it, so the nesting reads inside-out. A pattern type not listed
     * here gets no FREQ part.
     */
    private fun getRule(appointment: Appointment, timeZone: TimeZone): String {
        val pattern = appointment.recurrence
        val occurrences = pattern.numberOfOccurrences
        val sb = StringBuilder()

        when (pattern) {
            is DailyPattern -> {
                addInterval(
                    addOccurrences(
                        addType(
                            sb,
                            RecurrenceType.Daily
                        ),
                        occurrences
                    ), pattern.interval
                )
            }
            is WeeklyPattern -> {
                // Weekly days are passed with wom -1, so addByDay writes plain day tokens with no
                // position prefix.
                addByDay(
                    addInterval(
                        addOccurrences(
                            addType(
                                sb,
                                RecurrenceType.Weekly
                            ), occurrences
                        ), pattern.interval
                    ), pattern.daysOfTheWeek, -1
                )
            }
            is MonthlyPattern -> {
                addByMonthDay(
                    addInterval(
                        addOccurrences(
                            addType(
                                sb,
                                RecurrenceType.Monthly
                            ), occurrences
                        ), pattern.interval
                    ), pattern.dayOfMonth
                )
            }
            is RelativeMonthlyPattern -> {
                // BYDAY takes the pattern's single day of the week, wrapped in a collection. Day,
                // weekday and weekend-day patterns are written by addBySetpos instead.
                val daysOfTheWeek = DayOfTheWeekCollection().apply {
                    // Depends on DayOfTheWeek listing the seven named days before the group
                    // values, which then fail this ordinal check.
                    if (pattern.dayOfTheWeek.ordinal <= DayOfTheWeek.Saturday.ordinal) {
                        add(pattern.dayOfTheWeek)
                    }
                }
                // The index ordinal plus one gives positions 1–5, and both helpers write 5 as -1.
                // Example: third Tuesday writes no BYSETPOS, then BYDAY with prefix 3 and the
                // Tuesday token. Last weekday writes the five weekday tokens with BYSETPOS=-1, and
                // addByDay writes nothing because the collection is empty.
                addByDay(
                    addBySetpos(
                        addInterval(
                            addOccurrences(
                                addType(
                                    sb,
                                    RecurrenceType.RelativeMonthly
                                ), occurrences
                            ), pattern.interval
                        ), pattern.dayOfTheWeek, pattern.dayOfTheWeekIndex.ordinal + 1
                    ), daysOfTheWeek, pattern.dayOfTheWeekIndex.ordinal + 1
                )
            }
            is YearlyPattern -> {
                // Yearly rules always get INTERVAL=1; month ordinal plus one gives 1–12 for
                // BYMONTH.
                addByMonth(
                    addByMonthDay(
                        addInterval(
                            addOccurrences(
                                addType(
                                    sb,
                                    RecurrenceType.Yearly
                                ), occurrences
                            ), 1
                        ), pattern.dayOfMonth
                    ), pattern.month.ordinal + 1
                )
            }
            is RelativeYearlyPattern -> {
                // BYDAY takes the pattern's single day of the week, wrapped in a collection. Day,
                // weekday and weekend-day patterns are written by addBySetpos instead.
                val daysOfTheWeek = DayOfTheWeekCollection().apply {
                    if (pattern.dayOfTheWeek.ordinal <= DayOfTheWeek.Saturday.ordinal) {
                        add(pattern.dayOfTheWeek)
                    }
                }
                addByMonth(
                    addByDay(
                        addBySetpos(
                            addInterval(
                                addOccurrences(
                                    addType(
                                        sb,
                                        RecurrenceType.RelativeYearly
                                    ), occurrences
                                ), 1
                            ), pattern.dayOfTheWeek, pattern.dayOfTheWeekIndex.ordinal + 1
                        ), daysOfTheWeek, pattern.dayOfTheWeekIndex.ordinal + 1
                    ), pattern.month.ordinal + 1
                )
            }
        }

        // UNTIL is appended whenever the pattern has an end date, even if COUNT was written too.
        if (pattern.endDate != null) {
            val start = Time(timeZone.id)
            start.set(appointment.start.time)
            val end = Time(timeZone.id)
            end.set(pattern.endDate.time)
            // The end date takes the start's hour and minute in the event's zone, so the last day
            // still includes that day's occurrence. Example: a start at 09:30 with an end date at
            // 00:00 gives UNTIL on the end day at 09:30.
            end.hour = start.hour
            end.minute = start.minute
            sb.append(";UNTIL=" + end.format2445())
        }

        L.i("created a rule $sb")
        return sb.toString()
    }

    /**
     * The three getters below return the text after their key in the rule, or null when the key is
     * missing; the leading semicolon keeps, for example, INTERVAL from matching inside another
     * key.
     */
    private fun getInterval(rrule: String?): String? {
        return CalendarUtilities.tokenFromRrule(
            rrule,
            ";INTERVAL="
        )
    }

    private fun getCount(rrule: String?): String? {
        return CalendarUtilities.tokenFromRrule(
            rrule,
            ";COUNT="
        )
    }

    private fun getUntil(rrule: String?): String? {
        return CalendarUtilities.tokenFromRrule(
            rrule,
            ";UNTIL="
        )
    }

    /**
     * Reverse of getRule. It returns null for a null or empty rule, a missing or unknown FREQ, or
     * a yearly rule without enough month data. A missing INTERVAL means 1. Non-numeric INTERVAL,
     * COUNT, BYMONTHDAY or BYMONTH values make toInt throw NumberFormatException.
     */
    override fun getRecurrenceFromRule(
        startDate: Date,
        rule: String?,
        timeZone: TimeZone
    ): EwsRecurrence? {
        var recurrence: EwsRecurrence? = null
        if (!rule.isNullOrEmpty()) {
            // FREQ is searched without a leading semicolon because getRule always writes it first.
            val freqType = CalendarUtilities.tokenFromRrule(
                rule,
                "FREQ="
            )
            if (freqType != null) {
                val taskInterval = getInterval(rule)
                val taskCount = getCount(rule)
                val taskUntil = getUntil(rule)
                when {
                    freqType.equals(
                        "Daily",
                        true
                    ) -> {
                        recurrence =
                            DailyPattern(
                                startDate,
                                if (!taskInterval.isNullOrEmpty()) taskInterval.toInt() else 1
                            )
                    }
                    freqType.equals(
                        "Weekly",
                        true
                    ) -> {
                        recurrence = WeeklyPattern(
                            startDate,
                            if (!taskInterval.isNullOrEmpty()) taskInterval.toInt() else 1
                        )
                        val taskByDay: String? = CalendarUtilities.tokenFromRrule(
                            rule,
                            ";BYDAY="
                        )

                        if (taskByDay != null) {
                            // Each comma-separated token is mapped on its own, so MO,WE adds two
                            // days.
                            val daysOfWeekList =
                                taskByDay.split(',').map {
                                    CalendarSyncParserCommon.getDayOfTheWeek(
                                        it
                                    )
                                }

                            recurrence.daysOfTheWeek.addRange(daysOfWeekList.iterator())
                        }
                    }
                    freqType.equals(
                        "Monthly",
                        true
                    ) -> {
                        val taskByMonthDay: String? = CalendarUtilities.tokenFromRrule(
                            rule,
                            ";BYMONTHDAY="
                        )

                        // BYMONTHDAY takes precedence over BYDAY. With neither present, the repeat
                        // day falls back to the start's day of month in the given zone.
                        if (taskByMonthDay != null) {
                            recurrence = MonthlyPattern(
                                startDate,
                                if (!taskInterval.isNullOrEmpty()) taskInterval.toInt() else 1,
                                taskByMonthDay.toInt()
                            )
                        } else {
                            val taskByDay: String? = CalendarUtilities.tokenFromRrule(
                                rule,
                                ";BYDAY="
                            )

                            if (taskByDay != null) {
                                val pair: Pair<DayOfTheWeek?, DayOfTheWeekIndex?> =
                                    getPairDayOfWeekAndIndex(
                                        taskByDay
                                    )

                                recurrence = RelativeMonthlyPattern(
                                    startDate,
                                    if (!taskInterval.isNullOrEmpty()) taskInterval.toInt() else 1,
                                    pair.first,
                                    pair.second
                                )
                            } else {
                                val calendar =
                                    GregorianCalendar().apply { timeInMillis =
                                        startDate.time
                                    this.timeZone = timeZone }

                                val day = calendar.get(Calendar.DAY_OF_MONTH)

                                recurrence = MonthlyPattern(
                                    startDate,
                                    if (!taskInterval.isNullOrEmpty()) taskInterval.toInt() else 1,
                                    day.toString().toInt()
                                )
                            }
                        }
                    }
                    freqType.equals(
                        "Yearly",
                        true
                    ) -> {
                        var taskByMonth: String? = CalendarUtilities.tokenFromRrule(
                            rule,
                            ";BYMONTH="
                        )
                        var taskByMonthDay: String? = CalendarUtilities.tokenFromRrule(
                            rule,
                            ";BYMONTHDAY="
                        )
                        val taskByDay: String? = CalendarUtilities.tokenFromRrule(
                            rule,
                            ";BYDAY="
                        )

                        // With neither BYMONTH nor BYMONTHDAY, both come from the start date in
                        // the given zone; Calendar.MONTH is zero-based, so a March start gives
                        // "3".
                        if (taskByMonth == null && taskByMonthDay == null) {
                            val calendar =
                                GregorianCalendar().apply { timeInMillis =
                                    startDate.time
                                this.timeZone = timeZone }

                            taskByMonth = (calendar.get(Calendar.MONTH) + 1).toString()
                            taskByMonthDay = calendar.get(Calendar.DAY_OF_MONTH).toString()
                        }

                        // When BYMONTH is present but neither BYMONTHDAY nor BYDAY is, or when
                        // BYMONTHDAY or BYDAY is present without BYMONTH, no pattern is built and
                        // the result stays null. BYDAY takes precedence and gives a relative
                        // yearly pattern.
                        if ((taskByMonth != null) && ((taskByMonthDay != null) || (taskByDay != null))) {
                            if (taskByDay == null) {
                                recurrence = YearlyPattern(
                                    startDate,
                                    CalendarSyncParserCommon.getMonth(taskByMonth.toInt()),
                                    taskByMonthDay!!.toInt()
                                )
                            } else {
                                val pair =
                                    getPairDayOfWeekAndIndex(
                                        taskByDay
                                    )
                                recurrence = RelativeYearlyPattern(
                                    startDate,
                                    CalendarSyncParserCommon.getMonth(taskByMonth.toInt()),
                                    pair.first,
                                    pair.second
                                )
                            }
                        }
                    }
                }
                // COUNT and UNTIL are applied after the pattern is built and only when one was
                // built; when both are present, both are set.
                if (!taskCount.isNullOrEmpty() && recurrence != null) {
                    recurrence.numberOfOccurrences = taskCount.toInt()
                }
                if (!taskUntil.isNullOrEmpty() && recurrence != null) {
                    recurrence.endDate = Date(
                        Utility.parseDateTimeToMillis(
                            taskUntil
                        )
                    )
                }
            }
        }
        return recurrence
    }

    private fun addType(
        sb: StringBuilder,
        recurrenceType: RecurrenceType
    ): StringBuilder {
        // The FREQ value comes from CalendarUtilities.sTypeToFreq, indexed by the recurrence
        // type's numeric type.
        return sb.append("FREQ=" + CalendarUtilities.sTypeToFreq[recurrenceType.type])
    }

    private fun addOccurrences(
        sb: StringBuilder,
        occurrences: Int?
    ): StringBuilder {
        // A null count leaves COUNT out, which means no occurrence limit.
        return occurrences?.let { sb.append(";COUNT=$occurrences") } ?: sb
    }

    private fun addInterval(sb: StringBuilder, interval: Int): StringBuilder {
        // Zero or negative intervals are left out of the rule.
        return interval.takeIf { it > 0 }?.let { sb.append(";INTERVAL=$interval") } ?: sb
    }

    /**
     * Expects a single-digit position before the day token, or "-" plus one digit for the last
     * one. Example: "2MO" gives position 2 and "MO", and "-1SU" gives position 5 and "SU",
     * matching the 5 ↔ -1 rule in addByDay.
     */
    private fun getPairDayOfWeekAndIndex(byDay: String): Pair<DayOfTheWeek?, DayOfTheWeekIndex?> {
        val num: Int
        val dayOfTheWeek: String?
        val index = byDay[0]
        if (index == '-') {
            num = 5
            dayOfTheWeek = byDay.substring(2)
        } else {
            num = index - '0'
            dayOfTheWeek = byDay.substring(1)
        }

        return Pair(
            CalendarSyncParserCommon.getDayOfTheWeek(
                dayOfTheWeek
            ), CalendarSyncParserCommon.getDayOfTheWeekIndex(num)
        )
    }

    private fun addByDay(
        sb: StringBuilder,
        dayOfTheWeekCollection: DayOfTheWeekCollection,
        wom: Int
    ): StringBuilder {
        // An empty collection appends nothing, not even the BYDAY key.
        dayOfTheWeekCollection.takeIf { it.count != 0 }?.let {
            sb.append(";BYDAY=")
            for ((i,day) in dayOfTheWeekCollection.withIndex()) {
                if (i != dayOfTheWeekCollection.count) {
                    if (i != 0) {
                        sb.append(',')
                    }
                    // A positive wom is written before each day, with 5 written as -1; a wom of -1
                    // from weekly rules writes no prefix.
                    if (wom > 0) {
                        sb.append(if (wom == 5) -1 else wom)
                    }
                    // Day tokens are looked up by DayOfTheWeek ordinal in
                    // CalendarUtilities.sDayTokens.
                    sb.append(CalendarUtilities.sDayTokens[day.ordinal])
                }
            }

            return sb
        } ?: return sb
    }

    private fun addBySetpos(
        sb: StringBuilder,
        dayOfTheWeek: DayOfTheWeek,
        wom: Int
    ): StringBuilder {
        // Day, weekday and weekend-day patterns list their days in BYDAY and pick one with BYSETPOS
        val days = when (dayOfTheWeek) {
            DayOfTheWeek.Day -> listOf(
                DayOfTheWeek.Sunday, DayOfTheWeek.Monday, DayOfTheWeek.Tuesday,
                DayOfTheWeek.Wednesday, DayOfTheWeek.Thursday, DayOfTheWeek.Friday,
                DayOfTheWeek.Saturday
            )
            DayOfTheWeek.Weekday -> listOf(
                DayOfTheWeek.Monday, DayOfTheWeek.Tuesday, DayOfTheWeek.Wednesday,
                DayOfTheWeek.Thursday, DayOfTheWeek.Friday
            )
            // Any single named day returns sb unchanged, and addByDay then writes it with its
            // position instead.
            DayOfTheWeek.WeekendDay -> listOf(DayOfTheWeek.Sunday, DayOfTheWeek.Saturday)
            else -> return sb
        }
        sb.append(";BYDAY=" + days.joinToString(",") { CalendarUtilities.sDayTokens[it.ordinal] })
        // BYSETPOS takes the position within the listed days; position 5 is written as -1.
        sb.append(";BYSETPOS=" + (if (wom == 5) -1 else wom))
        return sb
    }

    private fun addByMonth(sb: StringBuilder, moy: Int): StringBuilder {
        // Non-positive values are skipped, so a month or day of month of zero adds nothing.
        return moy.takeIf { it > 0 }?.let { sb.append(";BYMONTH=$moy") } ?: sb
    }

    private fun addByMonthDay(sb: StringBuilder, dom: Int): StringBuilder {
        return dom.takeIf { it > 0 }?.let { sb.append(";BYMONTHDAY=$dom") } ?: sb
    }

    /**
     * Returns null when there is no exception map or no modified occurrences. Occurrences whose
     * appointment is not in the map are skipped without notice. Each exception is mapped with a
     * null map, so exceptions never carry their own exceptions, and is paired with the start it
     * replaces.
     */
    private fun getExceptions(
        appointment: Appointment,
        exceptions: Map<ItemId, Appointment>?
    ): List<EwsEventException>? {
        if (exceptions.isNullOrEmpty() || appointment.modifiedOccurrences == null) return null
        val modifiedOccurrences = appointment.modifiedOccurrences
        val mapExceptions = mutableListOf<EwsEventException>()
        modifiedOccurrences.forEach { occurrance ->
            exceptions[occurrance.itemId]?.let {
                EwsEventException(
                    mapToEwsEvent(it, null),
                    it.originalStart
                )
            }?.let { mapExceptions.add(it) }
        }

        return mapExceptions
    }

    /**
     * Keeps only each deleted occurrence's original start; a null collection gives null, while an
     * empty one gives an empty list.
     */
    private fun getDeletedExceptions(deletedExceptions: DeletedOccurrenceInfoCollection?): List<Date>? {
        if (deletedExceptions == null) return null
        return mutableListOf<Date>().apply {
            deletedExceptions.forEach {
                add(it.originalStart)
            }
        }
    }

    /**
     * A null occurrence info, such as when the appointment lacks a first or last occurrence, gives
     * null.
     */
    private fun getOccurrence(occurrenceInfo: OccurrenceInfo?): Occurrence? {
        if (occurrenceInfo == null) return null
        return Occurrence(
            occurrenceInfo.start,
            occurrenceInfo.end,
            occurrenceInfo.originalStart
        )
    }

    /**
     * The response type is mapped by enum name and throws if the name has no app counterpart;
     * address and name are copied as they are, including nulls.
     */
    private fun getAttendee(attendeesList: List<microsoft.exchange.webservices.data.property.complex.Attendee>): List<Attendee> {
        return attendeesList.map {
            Attendee(
                address = it.address,
                name = it.name,
                response = Attendee.MeetingResponseType.valueOf(
                    it.responseType.name
                )
            )
        }
    }
}
