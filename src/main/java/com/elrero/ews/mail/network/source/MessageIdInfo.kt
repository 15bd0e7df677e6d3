/*
 * Records one message's sync change: ids, creation time, change type, and a read flag that
 * defaults to null.
 */
package com.elrero.ews.mail.network.source

import java.util.Date
import microsoft.exchange.webservices.data.core.enumeration.sync.ChangeType

data class MessageIdInfo (
    val serverId: String,
    val changeKey: String,
    val createdTime: Date,
    val changeType: ChangeType,
    val readFlag: Boolean? = null,
)
