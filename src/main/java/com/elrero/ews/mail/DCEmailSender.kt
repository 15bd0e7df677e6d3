/*
 * Declares the contract for handling a provider EmailContent.Message with an Android Context and
 * either a File or an open FileInputStream, plus building an EWS EmailMessage from a message and
 * an Appointment.
 */
package com.elrero.ews.mail

import android.content.Context
import com.android.emailcommon.provider.EmailContent
import com.elrero.ews.exception.ResponseException
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException
import microsoft.exchange.webservices.data.core.service.item.Appointment
import microsoft.exchange.webservices.data.core.service.item.EmailMessage
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

interface DCEmailSender {
    @Throws(ResponseException::class, FileNotFoundException::class, ServiceLocalException::class)
    fun sendEmail(message: EmailContent.Message, context: Context, file: File)
    @Throws(ResponseException::class, FileNotFoundException::class, ServiceLocalException::class)
    fun sendEmail(message: EmailContent.Message, context: Context, fileStream: FileInputStream)
    /**
     * Unlike both sendEmail overloads, ResponseException is not declared here.
     */
    @Throws(FileNotFoundException::class, ServiceLocalException::class)
    fun createEwsEmailMessage(
        message: EmailContent.Message,
        appointment: Appointment,
        context: Context,
        fileStream: FileInputStream
    ): EmailMessage
}
