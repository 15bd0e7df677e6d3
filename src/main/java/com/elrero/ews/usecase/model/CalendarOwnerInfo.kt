/*
 * Holds a calendar owner's id, email, name and color. The server id, permission level and
 * effective rights are var and can change after creation.
 */
package com.elrero.ews.usecase.model

import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.repository.model.FolderPermissionLevel

data class CalendarOwnerInfo(
    val id: Long,
    val email: String,
    val name: String,
    val color: Int,
    var serverId: String,
    var permissionLevel: FolderPermissionLevel,
    var folderEffectiveRights: EffectiveRights
)
