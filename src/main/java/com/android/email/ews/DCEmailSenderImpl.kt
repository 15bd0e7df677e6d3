/*
 * Sends an outgoing message over Exchange Web Services as a reply to, or forward of, a meeting
 * appointment. sendEmail binds the appointment from the message's meeting info.
 * createEwsEmailMessage then builds and saves a response draft with recipients, body, subject,
 * importance, and either attachments or raw S/MIME bytes from the given stream. The draft is
 * updated if it has local changes, then sent with a copy saved. On failure the unsent draft is
 * hard-deleted and the error is rethrown, except an irresolvable conflict, which gets one delayed
 * retry.
 */
package com.android.email.ews

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import com.android.email.service.INotificationController
import com.android.emailcommon.internet.Rfc822Output
import com.android.emailcommon.mail.Address
import com.android.emailcommon.provider.EmailContent
import com.elrero.ews.exception.ResponseError
import com.elrero.ews.exception.ResponseException
import com.elrero.ews.mail.DCEmailSender
import com.elrero.ews.source.DCDataSource
import com.elrero.logger.Logger
import java.io.File
import java.io.FileInputStream
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType
import microsoft.exchange.webservices.data.core.enumeration.property.Importance
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import microsoft.exchange.webservices.data.core.service.item.Appointment
import microsoft.exchange.webservices.data.core.service.item.EmailMessage
import microsoft.exchange.webservices.data.core.service.response.ResponseMessage
import microsoft.exchange.webservices.data.property.complex.EmailAddress
import microsoft.exchange.webservices.data.property.complex.EmailAddressCollection
import microsoft.exchange.webservices.data.property.complex.MessageBody
import microsoft.exchange.webservices.data.property.complex.MimeContent

open class DCEmailSenderImpl(private val notificationController: INotificationController,
                             private val dcDataSource: DCDataSource
                             ) : DCEmailSender {

    companion object {
        val L: Logger = Logger.create("EWSEmailSender")
        /**
         * Delay in milliseconds (30 seconds) before the single retry after
         * ErrorIrresolvableConflict.
         */
        const val WAIT_TIME_BEFORE_RESEND = 30000L
        /**
         * Charset name given to MimeContent for the raw S/MIME bytes.
         */
        const val ASCII_ENCODING = "US-ASCII"
    }

    /**
     * Signed, encrypted or classified messages count as S/MIME only when they are not forwards, so
     * a forward of a signed message is built like a plain one.
     */
    private fun isMessageSmime(message: EmailContent.Message): Boolean {
        val forward = message.isForward
        return (message.isSigned ||
                message.isEncrypted ||
                message.isClassified) && !forward
    }

    override fun createEwsEmailMessage(
            message: EmailContent.Message,
            appointment: Appointment,
            context: Context,
            fileStream: FileInputStream): EmailMessage {
        val forward = message.isForward
        // The cast lets the rest of the method treat forward and reply alike. createReply(false)
        // replies to the sender only, not to all.
        val reply = (if (forward) appointment.createForward() else appointment.createReply(false)) as ResponseMessage
        setRecipients(message, reply)

        val messageSmime = isMessageSmime(message)
        // S/MIME messages skip the body and subject here because the MIME bytes set after saving
        // carry that content.
        if (!messageSmime) {
            setBody(context, message, reply)
            setSubject(message, reply)
        }

        // save() creates the draft on the server and returns it as an EmailMessage. Fields set
        // after this point stay local until sendEmail calls update.
        val ewsMessage = reply.save()
        setPriority(ewsMessage, message)

        if (messageSmime) {
            // readBytes reads the rest of the stream into one array held in memory.
            ewsMessage.mimeContent = MimeContent(ASCII_ENCODING, fileStream.readBytes())
        } else {
            setAttachments(message, context, ewsMessage)
        }

        // From is set only for replies; a forward leaves it unset here.
        if (!forward) {
            ewsMessage.from = EmailAddress.getEmailAddressFromString(message.mSender)
        }

        return ewsMessage
    }

    override fun sendEmail(message: EmailContent.Message, context: Context, file: File) {
        // use closes the stream after sending, also when the send throws.
        FileInputStream(file).use {
            sendEmail(message, context, it)
        }
    }

    override fun sendEmail(message: EmailContent.Message, context: Context, fileStream: FileInputStream) {
        val appointment = dcDataSource.bindAppointment(message.mMeetingInfo)
        val ewsEmailMessage = createEwsEmailMessage(message, appointment, context, fileStream)
        try {
            // Attachments or MIME content added after save exist only locally, so the draft is
            // updated before sending. AutoResolve lets the server settle conflicting changes.
            if (ewsEmailMessage.attachments.hasUnprocessedChanges() || isMessageSmime(message)) {
                ewsEmailMessage.update(ConflictResolutionMode.AutoResolve)
            }
            ewsEmailMessage.sendAndSaveCopy()
        } catch (e: OutOfMemoryError) {
            L.e("Got it. OOM ", e)
            // The draft is deleted through hardDeleteUnsentMessageDraft, so a failed delete is only
            // logged and the OutOfMemoryError is still reported.
            hardDeleteUnsentMessageDraft(ewsEmailMessage)
            notificationController.showMailboxIsFullNotification(message.accountId, message.mSender)
            throw IllegalStateException(e)
        } catch (e: ServiceResponseException) {
            L.e("Got ServiceResponseException", e)

            // There are three outcomes. ErrorSendAsDenied deletes the draft and throws a
            // ResponseException named after the error code; valueOf throws
            // IllegalArgumentException if no ResponseError constant has that name. Any other
            // non-conflict error deletes the draft, shows the mailbox-full notification and throws
            // IllegalStateException. A conflict is retried.
            if (e.errorCode != ServiceError.ErrorIrresolvableConflict) {
                if (e.errorCode == ServiceError.ErrorSendAsDenied) {
                    //process send as denied
                    hardDeleteUnsentMessageDraft(ewsEmailMessage)
                    throw ResponseException(ResponseError.valueOf(e.errorCode.name), e)
                } else {
                    hardDeleteUnsentMessageDraft(ewsEmailMessage)
                    notificationController.showMailboxIsFullNotification(message.accountId, message.mSender)
                    throw IllegalStateException(e)
                }
            } else {
                L.e("Got ErrorIrresolvableConflict, trying to send one more time")
                // The message is bound again by id so the retry sends the server's current
                // version, not the local copy that conflicted.
                val loadedEmailMessage = EmailMessage.bind(appointment.service, ewsEmailMessage.id)
                // Blocks the calling thread for the full 30 seconds.
                SystemClock.sleep(WAIT_TIME_BEFORE_RESEND)

                // There is only one retry: sendAndSave deletes the draft and throws on any failure
                // instead of trying again.
                sendAndSave(loadedEmailMessage)
            }
        } //catch
    } //sendEmail

    /**
     * Delete failures are logged and swallowed so the caller's original error is the one thrown;
     * only ServiceResponseException is caught.
     */
    private fun hardDeleteUnsentMessageDraft(emailMessage: EmailMessage) {
        try {
            emailMessage.delete(DeleteMode.HardDelete)
        } catch (e: ServiceResponseException) {
            L.e("Got ServiceResponseException while doing emailMessage HardDelete", e)
        }
    }

    /**
     * Unlike the first attempt, every ServiceResponseException here deletes the draft before the
     * error is mapped, and no notification is shown.
     */
    private fun sendAndSave(emailMessage: EmailMessage) {
        try {
            emailMessage.sendAndSaveCopy()
        } catch (e: OutOfMemoryError) {
            L.e("Got it. OOM ", e)
            hardDeleteUnsentMessageDraft(emailMessage)
            throw IllegalStateException(e)
        } catch (e: ServiceResponseException) {
            L.e("Got ServiceResponseException ${e.errorCode}", e)
            hardDeleteUnsentMessageDraft(emailMessage)
            if (e.errorCode == ServiceError.ErrorSendAsDenied) {
                //process send as denied
                throw ResponseException(ResponseError.valueOf(e.errorCode.name), e)
            } else {
                throw IllegalStateException(e)
            }
        }
    }

    private fun setAttachments(message: EmailContent.Message, context: Context, emailMessage: EmailMessage) {
        // Attachments not yet loaded are restored by message id. Afterwards the list is non-null,
        // even if empty, so this lookup runs only once per message object.
        if (message.mAttachments == null) {
            message.mAttachments = ArrayList()
            message.mAttachments.addAll(listOf(*EmailContent.Attachment.restoreAttachmentsWithMessageId(context, message.mId)))
        }

        if (message.mAttachments != null && !message.mAttachments.isEmpty()) {
            for (att in message.mAttachments) {
                val uri = Uri.parse(att.mContentUri)
                // Each attachment's content URI is read fully into memory. If openInputStream
                // returns null, null is passed as the content.
                emailMessage.attachments.addFileAttachment(att.fileName, context.contentResolver.openInputStream(uri)?.use { it.readBytes() })
            }
        }
    }

    private fun setPriority(emailMessage: EmailMessage, message: EmailContent.Message) {
        // 2 is high priority, 0 is low priority
        val priority = when (message.mPriority) {
            2 -> Importance.High
            0 -> Importance.Low
            else -> Importance.Normal
        }
        emailMessage.importance = priority
    }

    private fun setRecipients(message: EmailContent.Message, responseMessage: ResponseMessage) {
        // To, Cc and Bcc are each unpacked from their packed string and appended to the matching
        // collection on the response.
        var addresses = Address.unpack(message.mTo)
        var recipients = responseMessage.toRecipients
        addRecipients(recipients, addresses)

        addresses = Address.unpack(message.mCc)
        recipients = responseMessage.ccRecipients
        addRecipients(recipients, addresses)

        addresses = Address.unpack(message.mBcc)
        recipients = responseMessage.bccRecipients
        addRecipients(recipients, addresses)
    }

    private fun setBody(context: Context, message: EmailContent.Message, responseMessage: ResponseMessage) {
        // buildBodyText's result is read as plain text at index 0 and HTML at index 1. HTML is
        // preferred, and the plain text is used only when the HTML part is null or empty.
        val ctnt = Rfc822Output.buildBodyText(EmailContent.Body.restoreBodyWithMessageId(context, message.mId), message, false)
        val body = MessageBody(BodyType.HTML, ctnt[1])
        if (TextUtils.isEmpty(ctnt[1])) {
            body.bodyType = BodyType.Text
            body.setText(ctnt[0])
        }
        responseMessage.body = body
    }

    private fun setSubject(message: EmailContent.Message, responseMessage: ResponseMessage) {
        responseMessage.setSubject(message.subject)
    }

    /**
     * Only the bare address string is added; any display name held in Address is dropped.
     */
    private fun addRecipients(toRecipients: EmailAddressCollection, to: Array<Address>) {
        for (addr in to) {
            toRecipients.add(addr.address)
        }
    }
}
