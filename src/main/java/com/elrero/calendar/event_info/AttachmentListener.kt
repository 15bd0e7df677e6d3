package com.elrero.calendar.event_info

/** What the attachments list of an event asks of its screen, by attachment position. */
interface AttachmentListener {
    fun onAttachmentClicked(position: Int)

    /** Returns whether the download was started. */
    fun onLoadAttachmentClicked(position: Int): Boolean

    fun onCancelAttachmentClicked(position: Int)
}
