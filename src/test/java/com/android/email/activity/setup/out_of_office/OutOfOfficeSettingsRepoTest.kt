/*
 * Checks out-of-office settings both through OutOfOfficeSettingsRepo and through
 * OutOfOfficeSettingActivity, with an EasStubServer holding one user. The repo test saves
 * settings, reads the state directly from the server's user record, then loads them back. The
 * activity test seeds the server, stops the screen while the server is held from answering, and
 * then checks that the restarted screen shows the reply once loading ends.
 */
package com.android.email.activity.setup.out_of_office


import com.android.app.AppTestRunner
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.android.email.activity.idleUntil
import com.android.email.activity.insertStandInAccount
import com.android.exchange.OutOfOfficeSettings
import com.android.exchange.stub.EasStubServer
import com.android.mi.email.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Out-of-office settings are written to and read back from the ActiveSync stand-in. */
@RunWith(AppTestRunner::class)
class OutOfOfficeSettingsRepoTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = EasStubServer().addUser("user@test", "secret", "User").start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun setOutOfOffice() {
        // Flags 0 store the account as neither not-validated nor incomplete, so it can talk to the
        // server right away.
        val account = insertStandInAccount(context, server, "secret", 0)
        val settings = OutOfOfficeSettings()
        settings.setState(OutOfOfficeSettings.OUT_OF_OFFICE_KNOWN)
        settings.putOofMessage(OutOfOfficeSettings.OofMessage.create(true, "Back Monday"),
            OutOfOfficeSettings.APPLIES_TO_INTERNAL)
        val repo = OutOfOfficeSettingsRepo(context)

        // blockingGet waits for the asynchronous save, and true is its result when the server
        // accepted it.
        assertTrue(repo.save(settings, account.mId).blockingGet())
        assertEquals(OutOfOfficeSettings.OUT_OF_OFFICE_KNOWN, server.user("user@test").oofState)
        // Loading goes back to the server, so the state and the internal reply must match what was
        // saved.
        val loaded = repo.load(account.mId).blockingGet()
        assertEquals(OutOfOfficeSettings.OUT_OF_OFFICE_KNOWN, loaded.status)
        assertEquals("Back Monday",
            loaded.getOofMessage(OutOfOfficeSettings.APPLIES_TO_INTERNAL).replyMessage)
    }

    @Test
    fun screenStoppedBeforeItsSettingsArriveShowsThemWhenStartedAgain() {
        val account = insertStandInAccount(context, server, "secret", 0)
        // on the server: out of office for known senders, with an enabled internal reply
        server.user("user@test").apply { oofState = 1; oofMessages[1166] = arrayOf("1", "Back Monday") }
        val screen = Robolectric.buildActivity(OutOfOfficeSettingActivity::class.java,
            Intent(context, OutOfOfficeSettingActivity::class.java).putExtra("account_id", account.mId))
        // the user leaves the screen while the server has not answered yet (it answers once unlocked)
        synchronized(server) { screen.setup().pause().stop() }
        // The same activity is restarted and resumed, and it has to show the settings that arrived
        // while it was stopped.
        val activity = screen.restart().resume().get()
        // The progress bar is hidden once loading ends, which is the point where the reply text is
        // checked.
        idleUntil { activity.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertEquals("Back Monday", activity.findViewById<EditText>(R.id.editText).text.toString())
    }
}
