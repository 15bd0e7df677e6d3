/*
 * Checks rules used by the setup screens without opening any screen. SetupData is static state, so
 * the first test starts it with init and then follows it through save, changes and restore. The
 * other tests check separate pieces: AccountSettingsUtils copying a server answer into an Account,
 * AccountCheckSettingsFragment turning a failed check into message text, and the password field
 * warning about spaces.
 */
package com.android.email.activity.setup


import com.android.app.AppTestRunner
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.android.emailcommon.mail.MessagingException
import com.android.emailcommon.provider.Account
import com.android.mi.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the setup screens rest on: shared setup state, server answers, password warnings. */
@RunWith(AppTestRunner::class)
class SetupRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun setupStateSurvivesRecreationOnlyForTheSameAccount() {
        val account = Account()
        account.mId = 5
        // Starts the shared state for an account whose id is 5, with 1 as the first argument.
        SetupData.init(1, account)
        SetupData.setCheckSettingsMode(5)
        // The flag is true once after init and false on the next read, because reading it also
        // resets it.
        assertTrue(SetupData.getAndResetIsAllowAutoAuth())
        assertFalse(SetupData.getAndResetIsAllowAutoAuth())
        val state = Bundle()
        SetupData.save(state)

        // The flow mode changes after saving, so the restore that follows has to bring back the
        // saved 1 rather than keep 6.
        SetupData.setFlowMode(6)
        SetupData.restore(state)
        // The same object comes back, not a copy, because the current account still has the saved
        // id 5.
        assertSame(account, SetupData.getAccount())
        assertEquals(1, SetupData.getFlowMode())
        assertEquals(5, SetupData.getCheckSettingsMode())

        val other = Account()
        other.mId = 9
        // The current account now has id 9, which differs from the saved 5, so restore drops the
        // account and leaves null.
        SetupData.setAccount(other)
        SetupData.restore(state)
        assertNull(SetupData.getAccount())
    }

    @Test
    fun serverAnswerSetsTheProtocolAndLotusLosesSmartSend() {
        val account = Account()
        account.setSmartSend(true)
        val result = Bundle()
        result.putString(AccountSettingsUtils.VALIDATE_PROTOCOL_VERSION, "14.1")
        // A bundle holding only the protocol version sets "14.1" and leaves smart send as it was.
        AccountSettingsUtils.setAccountSettingsFromBundle(account, result)
        assertEquals("14.1", account.mProtocolVersion)
        assertTrue(account.smartSend)
        // A null bundle with true as the third argument keeps the version "14.1" and turns smart
        // send off.
        AccountSettingsUtils.setAccountSettingsFromBundle(account, null, true)
        assertEquals("14.1", account.mProtocolVersion)
        assertFalse(account.smartSend)
    }

    @Test
    fun failedChecksTellWhy() {
        // Each exception type gets its own string: authentication failure gives the short auth
        // message, and an IO error gives the io error text.
        assertEquals(context.getString(R.string.account_setup_failed_dlg_auth_message_short),
            AccountCheckSettingsFragment.getErrorString(context,
                MessagingException(MessagingException.AUTHENTICATION_FAILED, null, null)))
        assertEquals(context.getString(R.string.account_setup_failed_ioerror),
            AccountCheckSettingsFragment.getErrorString(context,
                MessagingException(MessagingException.IOERROR, null, null)))
    }

    @Test
    fun passwordWithEdgeSpacesIsFlagged() {
        val field = EditText(context)
        field.setText(" secret")
        AccountSettingsUtils.checkPasswordSpaces(context, field)
        // A leading space sets an error on the field. The inner space in the next check does not,
        // and that call also clears the earlier error.
        assertNotNull(field.error)
        field.setText("sec ret")
        AccountSettingsUtils.checkPasswordSpaces(context, field)
        assertNull(field.error)
    }
}
