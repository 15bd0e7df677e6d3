/*
 * Writes a stored email attachment into the public Downloads folder using plain file I/O, then
 * registers it with DownloadManager and shows a toast. The destination name is checked against the
 * Downloads directory's canonical path before any attachment bytes are read, so a name that
 * escapes the folder is rejected as an IOException. A file left partly written is deleted in the
 * finally block unless the copy and flush complete. Returns the absolute path on success and null
 * on IOException.
 */
package com.android.emailcommon.provider

import android.app.DownloadManager
import android.content.Context
import android.os.Environment
import com.android.emailcommon.utility.StreamUtils
import com.android.emailcommon.utility.Utility
import com.elrero.DownloadNotificationController
import com.elrero.core.R
import com.elrero.util.AttachmentUtilities
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import org.apache.commons.io.IOUtils

// save to External storage using legacy folder approach.
internal class AttachmentSaveLegacyController(
        private val context: Context,
        private val notificationController: DownloadNotificationController
) : AttachmentSaveController {

    @Suppress("TooGenericExceptionCaught")
    override fun save(id: Long, accountId: Long, newName: String, size: Long, contentType: String): String? {
        val attachmentUri = AttachmentUtilities.getAttachmentUri(
                accountId,
                EmailContent.Attachment.restoreAttachmentWithId(context, id).mId
        )
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        val destFile: File
        var partialFile: File? = null
        try {
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            downloadsDir.mkdirs()
            destFile = File(downloadsDir, newName)
            // Example: "../a.pdf" canonicalises to Downloads' parent and fails the check. The
            // appended separator also rejects a sibling directory whose name merely starts with
            // the Downloads name, such as "Downloads2/a.pdf".
            if (!destFile.canonicalPath.startsWith(downloadsDir.canonicalPath + File.separator)) {
                throw IOException("Attachment file name resolves outside the downloads folder")
            }
            val contentUri =
                    AttachmentUtilities.resolveAttachmentIdToContentUri(context.contentResolver, attachmentUri)
            inputStream = context.contentResolver.openInputStream(contentUri)!!
            outputStream = FileOutputStream(destFile)
            // Set right after FileOutputStream opens, and so truncates, destFile; a failure before
            // this point leaves any existing file of that name untouched.
            partialFile = destFile
            IOUtils.copy(inputStream, outputStream)
            outputStream.flush()
            partialFile = null

            val path = destFile.absolutePath
            val mgr = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Registers the file as a finished download that can be media-scanned and shows a
            // system notification. The length recorded is the caller's size argument, not a count
            // taken from the copy.
            mgr.addCompletedDownload(newName, newName, true, contentType, path, size, true)

            val message = context.getString(R.string.message_view_status_attachment_saved)
            val toastText = String.format(message, destFile.name)
            Utility.showToast(context, toastText)
            return path
        } catch (e: IOException) {
            Utility.showToast(context, R.string.message_view_status_attachment_not_saved)
            return null
        } finally {
            StreamUtils.safeClose(outputStream)
            StreamUtils.safeClose(inputStream)
            // Runs after both streams are closed, so the file handle is released before the
            // delete.
            partialFile?.delete()
        }
    }
}
