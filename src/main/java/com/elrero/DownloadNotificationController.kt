/*
 * Posts a notification for a finished download that, when tapped, opens the file in an app chosen
 * by its MIME type. The Uri overload of showNotification wraps an ACTION_VIEW intent in an
 * immutable PendingIntent and passes it to the PendingIntent overload. That overload creates the
 * channel if it is absent, builds the notification and posts it under the next id from a
 * per-instance counter. getFilePath is a separate helper that resolves a Uri to a path through the
 * MediaStore DATA column.
 */
package com.elrero

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.elrero.calendar.logger.R

class DownloadNotificationController(private val context: Context, startCountId: Int = 0) {

    private val notificationManager = NotificationManagerCompat.from(context)

    /**
     * Incremented before each post attempt, so the first id used is startCountId + 1; with the
     * default 0 the ids are 1, 2, 3 and so on.
     */
    private var idCount = startCountId

    /**
     * Returns null when the query yields no cursor or no rows, or when anything throws, including
     * a missing DATA column in getColumnIndexOrThrow; finally closes any cursor that was opened.
     */
    fun getFilePath(context: Context, path: Uri): String? {
        var cursor: Cursor? = null
        try {
            val ss = arrayOf(MediaStore.MediaColumns.DATA)
            cursor = context.contentResolver.query(path, ss, null, null, null) ?: return null
            val idx: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                return cursor.getString(idx)
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            cursor?.close()
        }
    }

    /**
     * FLAG_IMMUTABLE stops the receiving app from altering the wrapped intent, and Android 12 and
     * later require a mutability flag.
     */
    private fun getNotificationIntent(mimeType: String, fileUri: Uri): PendingIntent {
        val notifyPendingIntent = PendingIntent.getActivity(
            context,
            0,
            getAttachmentIntent(mimeType, fileUri),
            PendingIntent.FLAG_IMMUTABLE
        )
        return notifyPendingIntent
    }

    fun getAttachmentIntent(mimeType: String, fileUri: Uri): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(fileUri, mimeType)
        // Lets the viewer app read the content Uri even though it holds no access of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    private fun initNotificationChannel() {
        // Returns early once the channel exists, so it is built only for the first notification.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) != null) return
        val name = context.getString(R.string.channel_name)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(CHANNEL_ID, name, importance)
        notificationManager.createNotificationChannel(channel)
    }

    fun showNotification(fileName: String, mimeType: String, fileUri: Uri, description: String) {
        val notificationIntent = getNotificationIntent(mimeType, fileUri)
        showNotification(fileName, notificationIntent, description)
    }

    fun showNotification(fileName: String, intent: PendingIntent, description: String) {
        // Runs before every post so the channel exists by the time notify uses CHANNEL_ID.
        initNotificationChannel()
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(fileName)
            .setContentText(description)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(intent)
            .setAutoCancel(true)

        idCount++
        with(notificationManager) {
            // If the user has turned notifications off, nothing is posted, although the id has
            // already been consumed.
            if (areNotificationsEnabled()) {
                // From Android 13 posting needs the runtime POST_NOTIFICATIONS grant; without it
                // the method returns silently.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                notify(idCount, builder.build())
            }
        }
    }

    companion object {
        private const val CHANNEL_ID = "download_channel_id"
    }
}
