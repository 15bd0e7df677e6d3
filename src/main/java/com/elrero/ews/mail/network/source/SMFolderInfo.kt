package com.elrero.ews.mail.network.source

/**
 * Both Exchange shared folder record and stored user mailbox settings that are pertain to the
 * server
 */
data class SMFolderInfo (
    val dmInfo: DMInfo,
    val folderDisplayName: String
)
