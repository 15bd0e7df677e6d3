/*
 * Holds one calendar's menu row data; isSelected stays mutable so the menu adapter updates it in
 * place.
 */
package com.elrero.calendar.menu

import com.elrero.ews.base.EffectiveRights

data class CalendarRow(
    val id: Long,
    val ownerAccount:String,
    val displayName: String,
    var isSelected: Boolean,
    var color: Int,
    val isPersonalCalendar: Boolean,
    val isDelegated: Boolean,
    val effectiveRights: EffectiveRights,
    val syncId: String
) : CalendarNavItem
