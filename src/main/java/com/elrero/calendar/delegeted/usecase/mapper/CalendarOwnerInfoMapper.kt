package com.elrero.calendar.delegeted.usecase.mapper

import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.usecase.model.CalendarOwnerInfo

/** Converts between the stored delegated calendar and the owner info the screens use. */
class CalendarOwnerInfoMapper {
    fun mapFromDbDelegatedCalendar(calendar: DelegatedCalendar) = CalendarOwnerInfo(calendar.id,
        calendar.email, calendar.name, calendar.color, calendar.serverId,
        calendar.permissionLevel, calendar.folderEffectiveRights)

    fun mapFromDbDelegatedCalendarList(calendars: List<DelegatedCalendar>) =
        calendars.map { mapFromDbDelegatedCalendar(it) }

    /** A new calendar has no sync state yet: its first sync starts from the beginning. */
    fun mapToDbDelegatedCalendar(info: CalendarOwnerInfo) = DelegatedCalendar(info.id, info.email,
        info.name, "", info.color, info.serverId, info.permissionLevel,
        folderEffectiveRights = info.folderEffectiveRights)
}
