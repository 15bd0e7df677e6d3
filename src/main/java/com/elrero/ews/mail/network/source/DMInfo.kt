package com.elrero.ews.mail.network.source

import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.repository.model.FolderPermissionLevel

/**
 * Minimal IMFolder-shaped record that we need for syncing shared mailboxes
 */
data class DMInfo (
    val uniqueId: String,
    val changeKey: String,
    val unreadCount: Int,
    val totalCount: Int,
    val permissionLevel: FolderPermissionLevel,
    val effectiveRights: EffectiveRights,
    val kind: CollaborativeMailboxKind
)
