/*
 * Drives the Exchange account setup screen against an in-process EasStubServer that knows one
 * user, then checks what the provider stored. Before each test the server is started and the
 * password prompt preference is set, and after it the server is stopped. pendingAccount stores an
 * account with a chosen password, and submit opens AccountSetupExchange for it and proceeds from
 * its password form. Each test then waits with idleUntil for the asynchronous check to end before
 * reading the account back by id.
 */
package com.android.email.activity.setup


import com.android.app.AppTestRunner
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.android.email.activity.idleUntil
import com.android.email.activity.insertStandInAccount
import com.android.emailcommon.provider.Account
import com.android.exchange.stub.EasStubServer
import com.android.mi.email.R
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Account setup checks the entered login against the ActiveSync stand-in. */
@RunWith(AppTestRunner::class)
class AccountSetupTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The one login the server accepts is "user@test" with "secret", so pendingAccount("secret")
     * passes the check and any other password is refused.
     */
    private val server = EasStubServer().addUser("user@test", "secret", "User")

    @Before
    fun startServer() {
        server.start()
        // The password is asked for, so the screen does not sign in by itself.
        Holder.get(CommonComponent::class.java).preferences().setPromptEmailPassword(true)
    }

    @After
    fun stopServer() = server.stop()

    /** An account as activation leaves it: stored, not validated, waiting for its password. */
    private fun pendingAccount(password: String) = insertStandInAccount(context, server, password,
        Account.FLAGS_NOT_VALIDATED or Account.FLAGS_INCOMPLETE)

    /** Opens setup for the pending account and submits its login to the server check. */
    private fun submit(account: Account): AccountSetupExchange {
        // Setup for the account is prepared before the activity is built, so the activity's
        // setup() already sees the pending account.
        AccountSetupExchange.actionIncomingSettings(context, 1, account)
        val activity = Robolectric.buildActivity(AccountSetupExchange::class.java).setup().get()
        val form = activity.supportFragmentManager.findFragmentById(R.id.enter_password_fragment)
                as EnterPasswordFragment
        // Proceeding starts the server check without waiting for it, which is why both tests poll
        // with idleUntil afterwards.
        activity.onProceedNext(form)
        return activity
    }

    @Test
    fun wrongPasswordIsRefused() {
        val account = pendingAccount("wrong")
        val activity = submit(account)
        idleUntil {
            activity.supportFragmentManager.findFragmentByTag("AccountCheckSettingsFragment") == null
        }

        assertNull(activity.supportFragmentManager.findFragmentByTag("AccountCheckSettingsFragment"))
        // The account is read back from the provider, so the assertion sees the stored flags
        // rather than the in-memory object.
        assertTrue(Account.restoreAccountWithId(context, account.mId).isNotValidated())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun rightPasswordSetsUpTheAccount() {
        val account = pendingAccount("secret")
        val activity = submit(account)
        // A passed check ends by finishing the activity, so the test waits for that instead of a
        // fixed delay.
        idleUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        val stored = Account.restoreAccountWithId(context, account.mId)
        // Both flags that pendingAccount set are cleared in the stored row.
        assertFalse(stored.isNotValidated())
        assertFalse(stored.isIncomplete())
    }
}
