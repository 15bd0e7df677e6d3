package com.elrero.ews.mail.usecase

import microsoft.exchange.webservices.data.core.enumeration.property.BodyType

/** The body of a message to send, as HTML or plain text. */
data class EmailBody(val text: String, val isHtml: Boolean) {
    fun toEwsType(): BodyType = if (isHtml) BodyType.HTML else BodyType.Text
}
