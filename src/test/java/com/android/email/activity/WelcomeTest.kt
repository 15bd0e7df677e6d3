/*
 * Checks where Welcome sends the user, depending on the activation preference and the account rows
 * in the provider. Each test sets these up, then nextScreen launches Welcome and polls the main
 * looper until it has started another activity and finished. The tests assert on the class of that
 * started intent and, for the inbox, on its extras.
 */
package com.android.email.activity


import com.android.app.AppTestRunner
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.android.activation.ActivationActivity
import com.android.email.activity.setup.AccountSetupExchange
import com.android.email.activity.setup.SetupData
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.Mailbox
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The launcher routes the first start to activation, a half set-up account to setup, else to the inbox. */
@RunWith(AppTestRunner::class)
class WelcomeTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Starts Welcome and waits for the screen it hands on to (its routing runs off the UI thread). */
    private fun nextScreen(intent: Intent = Intent(context, Welcome::class.java)): Intent {
        val welcome = Robolectric.buildActivity(Welcome::class.java, intent).setup().get()
        var next: Intent? = null
        // The poll stops as soon as a started intent appears, or after idleUntil's 10 seconds; a
        // null then fails with the message below.
        idleUntil { next = shadowOf(welcome).nextStartedActivity; next != null }
        assertEquals(true, welcome.isFinishing)
        return next ?: throw AssertionError("Welcome started nothing")
    }

    private fun account(flags: Int) = insertAccount(context, "user@example.com", flags)

    private fun activate() = Holder.get(CommonComponent::class.java).preferences().setActivated(true)

    @Test
    fun firstStartWithNoAccountLandsOnSetup() {
        // With no activation preference set and no account, the first start goes to
        // ActivationActivity.
        assertEquals(ActivationActivity::class.java.name, nextScreen().component!!.className)
    }

    @Test
    fun activatedButNoAccountStillGoesToActivation() {
        activate()
        assertEquals(ActivationActivity::class.java.name, nextScreen().component!!.className)
    }

    @Test
    fun accountWaitingForItsPasswordOpensAccountSetup() {
        activate()
        // The two flags mark an account whose setup is not finished, which sends Welcome to
        // AccountSetupExchange.
        val id = account(Account.FLAGS_NOT_VALIDATED or Account.FLAGS_INCOMPLETE)
        assertEquals(AccountSetupExchange::class.java.name, nextScreen().component!!.className)
        // Welcome also loads that account into SetupData, so the setup screen opens on it.
        assertEquals(id, SetupData.getAccount().mId)
    }

    @Test
    fun setUpAccountOpensItsInbox() {
        activate()
        val id = account(0)
        val inboxId = insertMailbox(context, id, Mailbox.TYPE_INBOX, "Inbox")

        // The intent built for this account must lead to EmailActivity, with the account's id and
        // its inbox's id as extras.
        val next = nextScreen(Welcome.createOpenAccountInboxIntent(context, id))
        assertEquals(EmailActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getLongExtra(EmailActivity.EXTRA_ACCOUNT_ID, -1))
        assertEquals(inboxId, next.getLongExtra(EmailActivity.EXTRA_MAILBOX_ID, -1))
    }
}
