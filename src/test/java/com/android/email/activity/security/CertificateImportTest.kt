/*
 * Exercises the S/MIME key screens under Robolectric. The first test answers the key store's file
 * picker with a freshly built certificate file, waits for the list to fill, taps the first row and
 * reads the common name on the details screen that opens. The second imports a user key, opens the
 * S/MIME settings of a new account, picks the imported key from the certificates dialog, and
 * checks that account preferences now hold its alias as the signing certificate. Both rely on
 * idleUntil, because loading and importing finish off the main looper.
 */
package com.android.email.activity.security

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerTitleStrip
import androidx.test.core.app.ApplicationProvider
import com.android.app.AppTestRunner
import com.android.email.activity.idleUntil
import com.android.email.activity.insertAccount
import com.android.mi.email.R
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.core.security.importUserAndCa
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.util.Date

/** A certificate file picked on the key store screen is imported, listed, and its details open; a key is chosen for signing. */
@RunWith(AppTestRunner::class)
class CertificateImportTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A certificate of "Friend" issued by another key, as a .cer file. */
    private fun certificateFile(): File {
        // Each call generates a new 2048-bit RSA key pair, so issuer and subject below get
        // different keys.
        val keys = { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }
        // The certificate is signed with the issuer's private key but carries the subject's public
        // key, so it is not self-signed.
        val (issuer, subject) = keys() to keys()
        val now = System.currentTimeMillis()
        // Validity runs from 60,000 ms, one minute, before now to 86,400,000 ms, 24 hours, after
        // now. It is therefore valid at import time even with small clock differences, and its
        // serial number is 1.
        val certificate = JcaX509v3CertificateBuilder(X500Name("CN=Test CA"), BigInteger.ONE,
            Date(now - 60_000), Date(now + 86_400_000), X500Name("CN=Friend"), subject.public)
            .build(JcaContentSignerBuilder("SHA256withRSA").build(issuer.private))
        // The file holds the certificate's DER encoding.
        return File(context.cacheDir, "friend.cer").apply { writeBytes(certificate.encoded) }
    }

    @Test
    fun importedCertificateShowsItsDetails() {
        val keystore = Robolectric.buildActivity(KeystoreActivity::class.java,
            Intent(context, KeystoreActivity::class.java)).setup().get()
        // The import button appears only after the screen has loaded, so the test waits before
        // looking it up.
        idleUntil { keystore.findViewById<View>(R.id.button_import) != null }
        // The tabs' titles stand above the lists
        val pager = keystore.findViewById<ViewGroup>(R.id.pager)
        // single() requires the pager to hold exactly one PagerTitleStrip among its children.
        val titles = (0 until pager.childCount).map { pager.getChildAt(it) }
            .filterIsInstance<PagerTitleStrip>().single()
        assertTrue((0 until titles.childCount).any { (titles.getChildAt(it) as TextView).text == "My keys" })
        keystore.findViewById<View>(R.id.button_import).performClick()
        // Tapping import starts a picker for result. The test answers it directly with a file URI,
        // as if the user had chosen the file.
        val pick = shadowOf(keystore).nextStartedActivityForResult
        shadowOf(keystore).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(certificateFile())))
        val list = keystore.findViewById<RecyclerView>(R.id.list_certificates)
        // Before the adapter is attached the count reads as 0, so the wait covers both the
        // attaching and the import.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }

        val adapter = list.adapter!!
        // Row 0 is built and bound from the adapter directly, and its item_layout is clicked, the
        // way a tap on the first listed certificate would be.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(0))
        adapter.bindViewHolder(row, 0)
        row.itemView.findViewById<View>(R.id.item_layout).performClick()
        idleUntil { shadowOf(keystore).peekNextStartedActivity() != null }
        val details = Robolectric.buildActivity(CertificateDetailsActivity::class.java,
            shadowOf(keystore).nextStartedActivity).setup().get()
        val name = { details.findViewById<TextView>(R.id.text_common_name)?.text?.toString() }
        // The common name fills in asynchronously; it must be "Friend", the subject's CN, not the
        // issuer's "Test CA".
        idleUntil { !name().isNullOrEmpty() }
        assertEquals("Friend", name())
    }

    @Test
    fun signingKeyIsChosenInTheSmimeSettings() {
        // The alias returned is the one later expected as the account's signing certificate.
        val alias = importUserAndCa().userAlias
        val accountId = insertAccount(context, "user@test", 0)
        val settings = Robolectric.buildActivity(SmimePreferencesActivity::class.java,
            SmimePreferencesActivity.createIntent(context, accountId)).setup().get()
        // single() requires the settings activity to host exactly one SmimePreferenceFragment.
        val smime = settings.supportFragmentManager.fragments.filterIsInstance<SmimePreferenceFragment>().single()
        idleUntil { smime.findPreference<Preference>("signing_certificate") != null } // shown once the keys are loaded
        smime.findPreference<Preference>("signing_certificate")!!.performClick()
        // The dialog fragment is found by its tag, but its view exists only once it is shown, so
        // the wait is for the view.
        idleUntil { settings.supportFragmentManager.findFragmentByTag(CertificatesDialog.DIALOG_TAG)?.view != null }
        val dialog = settings.supportFragmentManager.findFragmentByTag(CertificatesDialog.DIALOG_TAG)!!
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) > 1 } // "none" and the imported key

        val adapter = list.adapter!!
        // Row 1 is bound and clicked, which selects the imported key rather than the entry at row
        // 0.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(1))
        adapter.bindViewHolder(row, 1)
        row.itemView.findViewById<View>(R.id.item_layout).performClick()
        // The click writes the alias straight into the account preferences, with no confirm step,
        // so it can be read back at once.
        assertEquals(alias, Holder.get(CommonComponent::class.java).accountPreferences().getSigningCertificate(accountId))
    }
}
