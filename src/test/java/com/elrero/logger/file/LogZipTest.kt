/*
 * Robolectric test that turns file logging on, writes one info line through a Logger and checks
 * that it lands in RootLogger's current log file. It then registers a fake ACTION_SEND_MULTIPLE
 * handler so LogSender has somewhere to send. It sends the logs, polls the main looper until an
 * activity is started, and opens the single zip Uri from the mail intent under filesDir to find
 * the current log file inside. The @After hook turns file logging back off so later tests don't
 * keep writing log files.
 */
package com.elrero.logger.file


import com.android.app.AppTestRunner
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.elrero.logger.Logger
import java.io.File
import java.util.zip.ZipFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** With logging allowed, log lines reach the log file, and LogSender zips the log files to send them. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class LogZipTest {
    private val app: EmailPlus = ApplicationProvider.getApplicationContext()

    /**
     * JUnit runs this after each test even when the test fails, so file logging is switched off
     * before the next test in the same process.
     */
    @After
    fun disallowLogging() = Logger.setWriteToFile(app, false)

    @Test
    fun logFilesAreWrittenAndZippedForSending() {
        // As the app does when logging is allowed (Activator.applyLogging)
        Logger.setWriteToFile(app, true)
        // The level is set to DEBUG before logging, so the i() line is not dropped by a stricter
        // level left over from elsewhere.
        Logger.setLogLevel(Logger.DEBUG)
        Logger.create(LogZipTest::class.java).i("core log line")
        assertTrue(RootLogger.getCurrentLogFile().readText().contains("core log line"))

        // A mail app on the device takes the logs
        val mailApp = ComponentName("mail.app", "mail.app.Send")
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SEND_MULTIPLE)
            .apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("*/*") })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        LogSender(activity).sendLogs("support@test", null)
        // The logs are collected in the background, then the mail app is offered
        val chooser = (1..100).firstNotNullOf {
            // This polls up to 100 times, about 2 seconds of sleeps in total. The sleep gives the
            // background work time, idling the looper runs what it posted, and a null next started
            // activity means keep waiting. firstNotNullOf throws if all 100 tries come back null.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity
        }
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("support@test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val zip = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.single()
        // The Uri's last path segment is used as a file name directly under filesDir, so the zip
        // must have been written there for this to open.
        ZipFile(File(app.filesDir, zip.lastPathSegment!!)).use { archive ->
            val entry = archive.getEntry(RootLogger.getCurrentLogFile().name)
            assertTrue(archive.getInputStream(entry).reader().readText().contains("core log line"))
        }
    }
}
