package com.elrero.logger.file


import com.android.app.AppTestRunner
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.elrero.logger.Logger
import java.io.File
import java.util.zip.ZipFile
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Log lines reach the log file, and the log files are zipped to be sent. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class LogZipTest {
    private val app: EmailPlus = ApplicationProvider.getApplicationContext()

    @Test
    fun logFilesAreWrittenAndZipped() {
        RootLogger.configLogger(app)
        RootLogger.setLogLevel(RootLogger.LogLevel.DEBUG)
        Logger.create(LogZipTest::class.java).i("core log line")
        val logFile = RootLogger.getCurrentLogFile()
        assertTrue(logFile.readText().contains("core log line"))

        val zip = File(app.cacheDir, "logs.zip")
        assertTrue(ZipUtils.zip(app, RootLogger.getAllLogFiles().toList(), emptyList(), zip))
        ZipFile(zip).use { archive ->
            val entry = archive.getEntry(logFile.name)
            assertTrue(archive.getInputStream(entry).reader().readText().contains("core log line"))
        }
    }
}
