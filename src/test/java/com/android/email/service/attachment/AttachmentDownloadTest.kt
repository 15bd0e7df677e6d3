package com.android.email.service.attachment

import android.app.Application
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.android.app.AppTestRunner
import com.android.email.activity.idleUntil
import com.android.email.activity.insertMailbox
import com.android.email.activity.insertStandInAccount
import com.android.email.activity.openReader
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.Mailbox
import com.elrero.util.AttachmentUtilities
import com.android.exchange.service.EasService
import com.android.exchange.stub.EasStubServer
import com.android.mi.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.concurrent.thread

/** An attachment the user opens in the reader is queued by the download service, fetched through the Exchange service, and done; then it opens in a viewer and saves. */
@RunWith(AppTestRunner::class)
class AttachmentDownloadTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun requestedAttachmentIsFetchedFromTheServerAndLeavesTheQueue() {
        val server = EasStubServer().addUser("user@test", "secret", "User").start()
        try {
            val serverId = server.deliver("user@test", "boss@test", "Report", "See attached")
            server.attach("user@test", EasStubServer.INBOX, serverId, "report.txt", "quarterly".toByteArray())
            val account = insertStandInAccount(app, server, "secret", 0)
            val message = EmailContent.Message().apply {
                mAccountKey = account.id
                mMailboxKey = insertMailbox(app, account.id, Mailbox.TYPE_INBOX, "inbox")
                mServerId = serverId
                mFlagLoaded = 1
                mFlagAttachment = true
                mAttachments.add(EmailContent.Attachment().apply {
                    mFileName = "report.txt"; mLocation = "$serverId:report.txt"; mAccountKey = account.id
                    mSize = 9; mMimeType = "text/plain"
                })
            }
            message.save(app)
            val attachmentId = EmailContent.Attachment.restoreAttachmentsWithMessageId(app, message.id).single().id
            // The user taps "Open" on the attachment in the reader: its download job is queued.
            val reader = openReader(app, account.id, message.mMailboxKey, message.id)
            idleUntil { reader.findViewById<View>(R.id.attachment_open) != null }
            // Save before the download: the saver refuses it, and says so.
            reader.findViewById<View>(R.id.attachment_save).performClick()
            idleUntil { ShadowToast.showedToast("Attachment not saved") }
            reader.findViewById<View>(R.id.attachment_open).performClick()
            val jobs = app.getSystemService(JobScheduler::class.java)
            val queued = { jobs.allPendingJobs.any { it.service.className == AttachmentDownloadJobIntentService::class.java.name } }
            idleUntil(queued)
            assertTrue(queued())
            // Android answers the bind with the running Exchange service.
            val eas = Robolectric.buildService(EasService::class.java).create().get()
            shadowOf(app as Application).setComponentNameAndServiceForBindService(
                ComponentName(app, EasService::class.java), eas.onBind(Intent()))

            val downloads = Robolectric.buildService(AttachmentDownloadJobIntentService::class.java).create().get()
            idleUntil { AttachmentDownloadManager.getQueueSize() == 1 } // reloaded from the flags on start
            val work = thread { downloads.execute(Intent()) } // the job's worker thread
            idleUntil { !work.isAlive }

            val attachment = EmailContent.Attachment.restoreAttachmentWithId(app, attachmentId)
            assertEquals(0, attachment.mFlags)
            assertEquals("quarterly", AttachmentUtilities.getAttachmentFilename(app, account.id, attachmentId).readText())
            assertEquals(0, AttachmentDownloadManager.getQueueSize())

            // Open again in the same reader: the viewer reads the downloaded file, nothing is queued again.
            reader.findViewById<View>(R.id.attachment_open).performClick()
            val view = shadowOf(reader).nextStartedActivity
            assertEquals("quarterly", app.contentResolver.openInputStream(view.data!!)!!.use { it.reader().readText() })
            assertEquals(0, EmailContent.Attachment.restoreAttachmentWithId(app, attachmentId).mFlags)
            // Two answers so far: the refused save's and the open's "Downloading the attachment…".
            assertEquals(2, ShadowToast.shownToastCount())
            // Save writes the file and is told once, by the saver.
            ShadowToast.reset()
            reader.findViewById<View>(R.id.attachment_save).performClick()
            idleUntil { ShadowToast.showedToast("Attachment saved: report.txt") }
            shadowOf(Looper.getMainLooper()).idle()
            // The saved file, and none from the refused save.
            val written = app.contentResolver.query(MediaStore.Files.getContentUri("external_primary"), arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
                .use { generateSequence { if (it.moveToNext()) File(it.getString(0)) else null }.filter(File::exists).toList() }
            assertEquals(listOf("quarterly"), written.map { it.readText() })
            assertEquals(1, ShadowToast.shownToastCount())
        } finally {
            server.stop()
        }
    }
}
