package com.elrero.ews.mail.network.source

import android.content.Context
import android.net.Uri
import com.android.emailcommon.mail.Address
import com.android.emailcommon.provider.EmailContent
import com.elrero.ews.mail.model.MailboxUpdate
import java.io.Closeable
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError
import microsoft.exchange.webservices.data.core.enumeration.notification.EventType
import microsoft.exchange.webservices.data.core.enumeration.property.Importance
import microsoft.exchange.webservices.data.core.enumeration.property.MapiPropertyType
import microsoft.exchange.webservices.data.core.enumeration.search.LogicalOperator
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import microsoft.exchange.webservices.data.core.service.folder.Folder
import microsoft.exchange.webservices.data.core.service.item.EmailMessage
import microsoft.exchange.webservices.data.core.service.item.Item
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema
import microsoft.exchange.webservices.data.notification.NotificationEvent
import microsoft.exchange.webservices.data.property.complex.EmailAddressCollection
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition
import microsoft.exchange.webservices.data.search.filter.SearchFilter
import microsoft.exchange.webservices.data.sync.Change
import microsoft.exchange.webservices.data.sync.ChangeCollection

/*
 * What DMDataSourceImpl needs beyond the EWS library 2.0: the follow-up flag (the library has no
 * Flag property, so it is read and written as the MAPI property PR_FLAG_STATUS, 0x1090), the
 * recipients and attachments of a message to send, and the mapping of EWS ids and events.
 */

/** Follow-up flag states; [mapiValue] is the PR_FLAG_STATUS value. */
enum class ItemFlagStatus(val mapiValue: Int) {
    NotFlagged(0), Flagged(2), Complete(1);

    companion object {
        /** From the local flag status (0 none, 1 flagged, 2 complete). */
        fun decodeItemFlagStatus(local: Int) = when (local) {
            1 -> Flagged
            2 -> Complete
            else -> NotFlagged
        }
    }
}

class ComplexFlag(val flagStatus: ItemFlagStatus)

val FLAG_STATUS_PROPERTY = ExtendedPropertyDefinition(0x1090, MapiPropertyType.Integer)

var Item.flag: ComplexFlag?
    get() = extendedProperties.firstOrNull { it.propertyDefinition.tag == FLAG_STATUS_PROPERTY.tag }
        ?.let { p -> ComplexFlag(ItemFlagStatus.values().find { it.mapiValue == (p.value as Int) } ?: ItemFlagStatus.NotFlagged) }
    set(value) = setExtendedProperty(FLAG_STATUS_PROPERTY, (value?.flagStatus ?: ItemFlagStatus.NotFlagged).mapiValue)

/** The change key no longer matches the server's copy: reload and try again. */
fun ServiceResponseException.isOutOfDate() = errorCode == ServiceError.ErrorIrresolvableConflict

private fun EmailAddressCollection.addPacked(packed: String?) =
    Address.unpack(packed).forEach { add(it.personal, it.address) }

fun setTo(emailMessage: EmailMessage, packed: String?) = emailMessage.toRecipients.addPacked(packed)

fun setCc(emailMessage: EmailMessage, packed: String?) = emailMessage.ccRecipients.addPacked(packed)

fun setBcc(emailMessage: EmailMessage, packed: String?) = emailMessage.bccRecipients.addPacked(packed)

/** Local priority 0 low, 2 high, anything else normal. */
fun setPriority(emailMessage: EmailMessage, priority: Int) {
    emailMessage.importance = when (priority) {
        0 -> Importance.Low
        2 -> Importance.High
        else -> Importance.Normal
    }
}

/** Adds the local attachments; the returned streams stay open until the message is sent. */
fun setAttachments(emailMessage: EmailMessage, context: Context, attachments: List<EmailContent.Attachment>?): List<Closeable> =
    attachments.orEmpty().mapNotNull { att ->
        att.contentUri?.let { context.contentResolver.openInputStream(Uri.parse(it)) }?.also {
            emailMessage.attachments.addFileAttachment(att.fileName, it).apply { isInline = att.isInline; contentId = att.contentId }
        }
    }

fun NotificationEvent.asOperation(): MailboxUpdate.Operation? = when (eventType) {
    EventType.NewMail -> MailboxUpdate.Operation.NewMail
    EventType.Created -> MailboxUpdate.Operation.Created
    EventType.Copied -> MailboxUpdate.Operation.Copied
    EventType.Moved -> MailboxUpdate.Operation.Moved
    EventType.Modified -> MailboxUpdate.Operation.Modified
    EventType.Deleted -> MailboxUpdate.Operation.Deleted
    else -> null
}

fun ItemId.asModel() = com.elrero.ews.mail.model.MailId(uniqueId, changeKey.orEmpty())

fun FolderId.asModel() = com.elrero.ews.mail.model.FolderId(uniqueId, changeKey.orEmpty())

/** A folder holding no mail (calendar, contacts, tasks, ...); a folder without class counts as mail. */
fun Folder.isNonMail() = folderClass?.startsWith("IPF.Note") == false

/** Pages of a sync, and the sync state after the last page. */
class PagedChanges<T : Change>(val pages: List<ChangeCollection<T>>, val syncState: String)

/** Calls [load] with the sync state of the page before (null at first) while [hasMore] says so. */
fun <T : Change> loadPaged(load: (String?) -> ChangeCollection<T>, hasMore: (ChangeCollection<T>) -> Boolean): PagedChanges<T> {
    val pages = mutableListOf(load(null))
    while (hasMore(pages.last())) pages += load(pages.last().syncState)
    return PagedChanges(pages, pages.last().syncState.orEmpty())
}

/** Search text in subject, body or recipients, in every folder searched. */
fun buildMultiFolderSearchFilter(text: String?): SearchFilter = SearchFilter.SearchFilterCollection(
    LogicalOperator.Or,
    SearchFilter.ContainsSubstring(ItemSchema.Subject, text.orEmpty()),
    SearchFilter.ContainsSubstring(ItemSchema.Body, text.orEmpty()),
    SearchFilter.ContainsSubstring(ItemSchema.DisplayTo, text.orEmpty())
)
