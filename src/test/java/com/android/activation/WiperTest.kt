/*
 * Checks that Wiper removes the account whose address matches the given one regardless of letter
 * case, together with that account's stored configuration, and leaves another account and its
 * configuration untouched. Both accounts and their configuration bundles are written first, and
 * the Wiper is built from the components the app registered in Holder.
 */
package com.android.activation


import com.android.app.AppTestRunner
import android.content.ContentUris
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.android.app.AppComponent
import com.android.app.EmailPlus
import com.android.email.di.EmailComponent
import com.android.emailcommon.provider.Account
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** An account the managed configuration drops is wiped with its stored config; others stay. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class WiperTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun wipesOnlyTheDroppedAccountWhateverTheCase() {
        val common = Holder.get(CommonComponent::class.java)
        val configStore = Holder.get(AppComponent::class.java).configStore()
        // The stored address uses capitals while the wipe below passes lower case.
        val dropped = save("Old@Test")
        val kept = save("user@test")
        // The same bundle is stored for both ids so the assertions can tell which one was removed.
        for (id in listOf(dropped, kept)) configStore.saveAccountConfig(Bundle().apply { putString("k", "v") }, id)
        val wiper = Wiper(app, Holder.get(EmailComponent::class.java).accountReconciler(), common.accountManager(),
            common.accountSpecificKeys(), common.accountPreferences(), configStore, common.userSetStore())

        // Only the dropped account should disappear; the kept one must survive.
        wiper.wipeDataForEmail("old@test")

        assertEquals(listOf(kept), Account.getAllAccounts(app).map { it.mId })
        assertTrue(configStore.getAccountConfig(dropped).isEmpty)
        assertEquals("v", configStore.getAccountConfig(kept).getString("k"))
    }

    /**
     * Account.save returns the new row's uri, and parseId reads the account id from its last
     * segment.
     */
    private fun save(email: String): Long = ContentUris.parseId(Account().apply {
        mEmailAddress = email
        mDisplayName = email
    }.save(app))
}
