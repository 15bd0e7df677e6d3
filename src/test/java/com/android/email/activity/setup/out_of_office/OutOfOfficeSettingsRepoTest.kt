package com.android.email.activity.setup.out_of_office


import com.android.app.AppTestRunner
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.android.email.activity.insertStandInAccount
import com.android.exchange.OutOfOfficeSettings
import com.android.exchange.stub.EasStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Out-of-office settings are written to and read back from the ActiveSync stand-in. */
@RunWith(AppTestRunner::class)
class OutOfOfficeSettingsRepoTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = EasStubServer().addUser("user@test", "secret", "User").start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun setOutOfOffice() {
        val account = insertStandInAccount(context, server, "secret", 0)
        val settings = OutOfOfficeSettings()
        settings.setState(OutOfOfficeSettings.OUT_OF_OFFICE_KNOWN)
        settings.putOofMessage(OutOfOfficeSettings.OofMessage.create(true, "Back Monday"),
            OutOfOfficeSettings.APPLIES_TO_INTERNAL)
        val repo = OutOfOfficeSettingsRepo(context)

        assertTrue(repo.save(settings, account.mId).blockingGet())
        assertEquals(OutOfOfficeSettings.OUT_OF_OFFICE_KNOWN, server.user("user@test").oofState)
        val loaded = repo.load(account.mId).blockingGet()
        assertEquals(OutOfOfficeSettings.OUT_OF_OFFICE_KNOWN, loaded.status)
        assertEquals("Back Monday",
            loaded.getOofMessage(OutOfOfficeSettings.APPLIES_TO_INTERNAL).replyMessage)
    }
}
