/*
 * Copies a stored email attachment into shared storage through MediaStore, then announces the
 * result with a download notification and a toast. It looks up the attachment's content URI and
 * inserts a new MediaStore row carrying the new display name and MIME type. It then streams the
 * attachment bytes into that row. Until the copy is flushed, the row's URI is held in pendingUri,
 * and the finally block deletes it, so a failed copy leaves no half-written entry. On success it
 * returns the path that the notification controller derives from the URI; on IOException or
 * IllegalArgumentException it shows an error toast and returns null.
 */
package com.android.emailcommon.provider

import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.android.emailcommon.utility.StreamUtils
import com.android.emailcommon.utility.Utility
import com.elrero.DownloadNotificationController
import com.elrero.calendar.logger.R
import com.elrero.logger.Logger
import com.elrero.util.AttachmentUtilities
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import org.apache.commons.io.IOUtils

// save using MediaStore for Android Q.
internal class AttachmentSaveAndroidQController(
    private val context: Context,
    private val notificationController: DownloadNotificationController
) : AttachmentSaveController {
    private val L = Logger.create(AttachmentSaveAndroidQController::class.java)

    /**
     * Locks on this instance, so two saves through the same controller never interleave their
     * insert, copy and cleanup steps.
     */
    @Synchronized
    @Suppress("TooGenericExceptionCaught")
    override fun save(
        id: Long,
        accountId: Long,
        newName: String,
        size: Long,
        contentType: String
    ): String? {
        L.d("Q save")
        // Restores the attachment row for id and combines its mId with accountId to build the
        // internal attachment URI that is resolved below.
        var attachmentUri = AttachmentUtilities.getAttachmentUri(
                accountId,
                EmailContent.Attachment.restoreAttachmentWithId(context, id).mId
        )

        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var pendingUri: Uri? = null
        try {
            val contentUri =
                AttachmentUtilities.resolveAttachmentIdToContentUri(context.contentResolver, attachmentUri)
            L.d("resolveAttachmentIdToContentUri")
            val resolver = context.contentResolver
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newName)
            contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, contentType)
            // The entry is created on the primary external volume before any bytes are copied,
            // because the output stream is opened on the returned URI; a null result becomes an
            // IOException, which takes the not-saved toast path.
            val uri = resolver.insert(
                    MediaStore.Files.getContentUri("external_primary"),
                    contentValues
            )
                    ?: throw IOException("Empty uri for attachment")
            // Marks the new row as incomplete; the finally block deletes it unless the flush below
            // succeeds and this is cleared.
            pendingUri = uri
            L.d("resolver.insert")

            inputStream = context.contentResolver.openInputStream(contentUri)!!
            outputStream = resolver.openOutputStream(uri)!!
            L.d("openOutputStream")
            IOUtils.copy(inputStream, outputStream)
            L.d("IOUtils.copy")
            outputStream.flush()
            // Cleared only after the flush, so from here on the row is kept even if a later step
            // throws.
            pendingUri = null

            val path = notificationController.getFilePath(context, uri)

            val intent = notificationController.getAttachmentIntent(contentType, uri)
            val packageManager = context.packageManager
            // Lists the activities that can open the saved file. If the list is empty, the
            // notification instead fires an immutable broadcast to
            // FileTypeIsNotSupportedBroadcastReceiver rather than opening the file.
            val list = packageManager.queryIntentActivities(intent, 0)
            if (list.isEmpty()) {
                val notificationIntent = PendingIntent.getBroadcast(context, 0,
                        Intent(context, FileTypeIsNotSupportedBroadcastReceiver::class.java),
                        PendingIntent.FLAG_IMMUTABLE)
                val notificationContentText = context.getString(R.string.download_complete)
                notificationController.showNotification(newName, notificationIntent, notificationContentText)
            } else {
                val notificationContentText = context.getString(R.string.download_complete)
                // At least one viewer exists, so the notification is built from the content type
                // and the new URI.
                notificationController.showNotification(newName, contentType, uri, notificationContentText)
            }

            val message = context.getString(com.elrero.core.R.string.message_view_status_attachment_saved)
            // The saved-message resource is a format string, and newName fills its placeholder.
            val toastText = String.format(message, newName)
            Utility.showToast(context, toastText)
            return path
        } catch (e: IOException) {
            L.e("Saving attachment", e)
            Utility.showToast(context, com.elrero.core.R.string.message_view_status_attachment_not_saved)
            return null
        } catch (e: IllegalArgumentException){
            L.e("Saving attachment. Exception probably FileManager is not installed or old version", e)
            Utility.showToast(context, com.elrero.core.R.string.missing_file_manager)
            return null
        } finally {
            StreamUtils.safeClose(outputStream)
            StreamUtils.safeClose(inputStream)
            if (pendingUri != null) {
                context.contentResolver.delete(pendingUri, null, null)
            }
        }
    }
}
