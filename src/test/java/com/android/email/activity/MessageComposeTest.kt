/*
 * Drives the mail composer under Robolectric against an in-process EasStubServer, and checks what
 * lands in the provider, on the server and in the reader. Each test gets a new server holding
 * user@test and friend@test, plus an account whose logins point at it. open and opened launch
 * MessageCompose from the intent that a static action call starts, type and text fill and read its
 * fields, and messagesIn reads one mailbox type back from the content provider. Sent mail leaves
 * the outbox only when runRequestedSync hands the app's last requested sync to the Exchange
 * service, so every server-side assertion follows that call. idleUntil pumps the main looper
 * between steps because saving, sending and dialogs finish asynchronously.
 */
package com.android.email.activity


import com.android.app.AppTestRunner
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.email.activity.recipients_certificates.RecipientCertificatesActivity
import com.android.email.activity.recipients_certificates.list.RecipientsAdapter
import com.android.emailcommon.mail.Address
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.Mailbox
import com.android.exchange.eas.EasFolderSync
import com.android.exchange.eas.EasSync
import com.android.ex.chips.RecipientEntry
import com.android.exchange.stub.EasStubServer
import com.android.mi.email.R
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.core.security.certificate
import com.elrero.core.security.importUserAndCa
import com.elrero.core.security.keyPair
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.bouncycastle.cms.CMSAlgorithm
import java.util.Base64
import com.elrero.chips.ChipsAdapter
import com.elrero.chips.ChipsView
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController

/** Writing mail: a sent message reaches the stand-in (S/MIME signed or encrypted too), a draft is kept and reopens, reply and forward fill from the source. */
@RunWith(AppTestRunner::class)
class MessageComposeTest {
    /**
     * The application context is shared by every helper here, and it is what exchangeService casts
     * to Application when it registers the service bind.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The server is built and started in the field initializer, so JUnit's new instance per test
     * gives each test its own running server, which stopServer closes afterwards.
     */
    private val server = EasStubServer().addUser("user@test", "secret", "User")
        .addUser("friend@test", "secret", "Friend").start()
    private lateinit var account: Account
    private val accountId get() = account.mId
    private val common = Holder.get(CommonComponent::class.java)

    @Before
    fun account() {
        // The password "secret" must match the one the server registered for user@test, or the
        // account's logins to the server would be refused; flags 0 leaves the account fully set
        // up.
        account = insertStandInAccount(context, server, "secret", 0)
    }

    @After
    fun stopServer() = server.stop()

    /** Opens the composer the way the app does and returns it on screen. */
    private fun open(start: (Context) -> Unit): MessageCompose = opened(start).get()

    /** The same, as its controller, which can turn the screen. */
    private fun opened(start: (Context) -> Unit): ActivityController<MessageCompose> {
        // The bare Activity serves only as a launching context. Its shadow records the intent that
        // the action call starts, and no screen of its own is tested.
        val screen = Robolectric.buildActivity(Activity::class.java).get()
        start(screen)
        // The start lambda must start an activity; otherwise this is null and MessageCompose
        // cannot be built from it.
        val intent: Intent = shadowOf(screen).nextStartedActivity
        val compose = Robolectric.buildActivity(MessageCompose::class.java, intent).setup()
        // idleUntil runs its loop body before checking done, so with a condition of true it idles
        // the main looper exactly once, lets 20 ms of background work land, and returns.
        idleUntil { true }
        return compose
    }

    /**
     * setText replaces the field's whole content, so calling it again on the same view overwrites
     * what was typed before.
     */
    private fun MessageCompose.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun MessageCompose.text(id: Int) = findViewById<EditText>(id).text.toString()

    private fun messagesIn(type: Int): List<EmailContent.Message> {
        // The mailbox is looked up by type for this account, so the result covers only the account
        // set up in @Before.
        val mailboxId = Mailbox.findMailboxOfType(context, accountId, type)
        val messages = mutableListOf<EmailContent.Message>()
        context.contentResolver.query(EmailContent.Message.CONTENT_URI, arrayOf("_id"),
            "mailboxKey=?", arrayOf(mailboxId.toString()), null)!!.use {
            // Only _id is queried; each row is then fully reloaded with restoreMessageWithId, so
            // the returned messages carry every column.
            while (it.moveToNext()) messages += EmailContent.Message.restoreMessageWithId(context, it.getLong(0))
        }
        return messages
    }

    @Test
    fun sentMessageArrivesAtTheStandIn() {
        val compose = open { MessageCompose.actionCompose(it, accountId) }
        compose.type(R.id.to, "friend@test")
        compose.type(R.id.subject, "Hello")
        compose.type(R.id.rich_text, "See you")
        compose.onOptionsItemSelected(RoboMenuItem(R.id.send))
        // The composer finishes itself once the send has been handed off, and the outbox checks
        // below rely on that.
        idleUntil { compose.isFinishing }

        // single() fails unless exactly one message sits in the outbox, so a duplicate or a
        // missing queued send both fail here.
        val sent = messagesIn(Mailbox.TYPE_OUTBOX).single()
        assertEquals("Hello", sent.mSubject)
        assertEquals("friend@test", Address.unpack(sent.mTo)[0].address)
        assertEquals("See you", EmailContent.Body.restoreBodyWithMessageId(context, sent.mId).mTextContent)

        // The outbox is drained only by this sync; before it, friend@test's server inbox is still
        // empty.
        runRequestedSync(context, account)
        assertEquals(1, server.user("friend@test").folder(EasStubServer.INBOX).size())
        assertTrue(messagesIn(Mailbox.TYPE_OUTBOX).isEmpty())
    }

    /** Checks a box of compose's S/MIME dialog, once it shows, and confirms. */
    private fun MessageCompose.mark(box: Int) {
        // RoboMenuItem stands for tapping the S/MIME menu entry, which shows the dialog fragment
        // through the fragment manager.
        onOptionsItemSelected(RoboMenuItem(R.id.smime))
        // This is a lambda, not a value, so each call looks the fragment up again; it yields null
        // until the fragment exists and its dialog has been created.
        val dialog = { (supportFragmentManager.findFragmentByTag("SmimeDialogFragment") as DialogFragment?)?.dialog as AlertDialog? }
        // The checkboxes may exist before they are shown, so the wait is for the box to become
        // visible, not only for the dialog to appear.
        idleUntil { dialog()?.findViewById<View>(box)?.visibility == View.VISIBLE }
        dialog()!!.findViewById<CheckBox>(box).isChecked = true
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting for the fragment to be removed ensures the choice has been applied before the
        // caller taps send.
        idleUntil { supportFragmentManager.findFragmentByTag("SmimeDialogFragment") == null }
    }

    /**
     * send returns without waiting. Callers wait either for the composer to finish or, when
     * encryption lacks a certificate, for it to start another screen.
     */
    private fun send(subject: String, mark: Int): MessageCompose {
        val compose = open { MessageCompose.actionCompose(it, accountId) }
        compose.type(R.id.to, "friend@test")
        compose.type(R.id.subject, subject)
        compose.type(R.id.rich_text, "Only for you")
        compose.mark(mark)
        compose.onOptionsItemSelected(RoboMenuItem(R.id.send))
        return compose
    }

    /** The MIME of the mail that reached friend@test last, as a file. */
    private fun received(): File = File(context.cacheDir, "received.eml").apply {
        val inbox = server.user("friend@test").folder(EasStubServer.INBOX)
        // The key is built from the folder id and its current item count; with two items in the
        // folder it reads the item keyed by the count 2. The same -2 entry is what addItem fills
        // with raw text further down.
        writeText(inbox.field("${inbox.id}:${inbox.size()}", -2))
    }

    @Test
    fun signedAndEncryptedMessagesGoOutAsSmime() {
        // One imported key serves as both the signing and the encryption certificate of the
        // account, so the sender can decrypt its own encrypted copy below.
        val alias = importUserAndCa("user@test").userAlias
        Holder.get(CommonComponent::class.java).accountPreferences().apply {
            setSigningCertificate(alias, accountId, true)
            setEncryptionCertificate(alias, accountId, true)
        }
        val crypto = Holder.get(CommonComponent::class.java).smimeCrypto()
        val signed = send("Signed", R.id.check_sign)
        idleUntil { signed.isFinishing }
        runRequestedSync(context, account)
        // received() is read right after the sync, so it holds the signed mail, the first to reach
        // friend@test.
        assertTrue(crypto.verifySignature(received().path, accountId, null).isValid)

        // friend@test has no certificate yet: the recipients' certificates screen shows them, nothing is sent
        val encrypted = send("Secret", R.id.check_encrypt)
        // The composer does not finish here. It starts the recipients' certificates screen, so the
        // wait is for a started activity, not for isFinishing.
        idleUntil { shadowOf(encrypted).peekNextStartedActivity() != null }
        val answer = Robolectric.buildActivity(RecipientCertificatesActivity::class.java,
            shadowOf(encrypted).nextStartedActivity).setup().get()
        val recipients = answer.findViewById<RecyclerView>(R.id.rvRecipients)
        idleUntil { recipients.adapter?.itemCount == 1 }
        // The single row is of the full recipient view type, and the outbox check below shows the
        // message was held back rather than queued.
        assertEquals(RecipientsAdapter.VIEW_TYPE_RECIPIENT_FULL, recipients.adapter!!.getItemViewType(0))
        assertTrue(messagesIn(Mailbox.TYPE_OUTBOX).isEmpty())
        // Once the server has one, it is fetched and the message goes out encrypted, readable by the sender too
        server.user("friend@test").certificate = Base64.getEncoder().encodeToString(keyPair().let {
            certificate("CN=Friend", it, "CN=Friend", it, false, "friend@test") }.encoded)
        // Send is tapped again on the same composer, which stayed open while the certificates
        // screen was shown.
        encrypted.onOptionsItemSelected(RoboMenuItem(R.id.send))
        idleUntil { encrypted.isFinishing }
        runRequestedSync(context, account)
        assertTrue(crypto.decrypt(received().path, File(context.cacheDir, "read.eml").path, alias))

        // Opened again from Sent, each shows its marker
        assertEquals(0, EasFolderSync(context, account).performOperation())
        val sent = Mailbox.restoreMailboxOfType(context, accountId, Mailbox.TYPE_SENT)
        repeat(2) { EasSync(context, account, sent).performOperation() }
        // Each Sent message maps its subject to the pair (isSigned, isEncrypted), for example
        // "Signed" to (true, false). A duplicate subject would keep only the last message.
        val markers = messagesIn(Mailbox.TYPE_SENT).associate { it.mSubject to (it.isSigned to it.isEncrypted) }
        assertEquals(mapOf("Signed" to (true to false), "Secret" to (false to true)), markers)
        // and opens read from its MIME: the signature valid with its signer, the other decrypted
        val read = messagesIn(Mailbox.TYPE_SENT).associate { it.mSubject to openedShowing(it, "Only for you") }
        val verified = read["Signed"]!!
        // A valid signature alone is not enough; the reader must also have resolved a signer
        // alias.
        assertTrue(verified.message.isSignatureValid && verified.message.mSignerCertificateAlias != null)
        assertEquals(context.getColor(R.color.green_valid),
            verified.requireView().findViewById<TextView>(R.id.signing_certificate_label).currentTextColor)
        assertTrue(read["Secret"]!!.message.isDecrypted)

        // Mail encrypted for friend@test alone gets the app's answer
        val plain = File(context.cacheDir, "plain.eml").apply { writeText("Subject: Not yours\r\n\r\nHi\r\n") }
        val foreign = File(context.cacheDir, "foreign.eml")
        // The aliases looked up cover friend@test only, so user@test's own key cannot decrypt this
        // file.
        assertTrue(crypto.encrypt(plain.path, foreign.path, common.certificateManager()
            .getAliasesFor(context, setOf("friend@test")).toList(), CMSAlgorithm.AES128_CBC))
        // The -2 entry carries the encrypted file's text, the same entry received() reads; the
        // other numbered entries are passed to the server as they stand.
        server.addItem("user@test", EasStubServer.INBOX, mapOf(152 to "friend@test", 148 to "Not yours",
            147 to "IPM.Note.SMIME", -2 to foreign.readText()), 1098, mapOf(1094 to "1", 1099 to "-"))
        val inbox = Mailbox.restoreMailboxOfType(context, accountId, Mailbox.TYPE_INBOX)
        repeat(2) { EasSync(context, account, inbox).performOperation() }
        // Left with back once its MIME is fetched, before the reader shows it: nothing reloads the page that is gone
        val notYours = messagesIn(Mailbox.TYPE_INBOX).single()
        // The latch lets the test thread block until the page's fetcher reports the fetched MIME,
        // which happens off the main looper.
        val fetched = CountDownLatch(1)
        val left = synchronized(server) { // the stand-in answers the fetch once the page listens too
            openReader(context, accountId, inbox.mId, notYours.mId).also {
                pageOf(it, notYours.mId)!!.mMessageFetcher.registerListener { fetched.countDown() } }
        }
        // It waits up to 10 seconds; a timeout fails the assertion instead of hanging the test.
        assertTrue(fetched.await(10, TimeUnit.SECONDS)) // the page's own listener has posted its reload
        left.onBackPressed()
        // Idling after back lets the activity finish and its pending reload run against a page
        // that is already gone.
        shadowOf(Looper.getMainLooper()).idle()
        // Reopening must still show the unable_to_decrypt text, proving the message stays readable
        // after the abandoned load.
        openedShowing(notYours, context.getString(R.string.unable_to_decrypt))
    }

    /** Opens the message in the reader, as a tap in the list does; its page once the body shows text. */
    private fun openedShowing(message: EmailContent.Message, text: String): MessageViewFragment {
        val activity = openReader(context, accountId, message.mMailboxKey, message.mId)
        val page = { pageOf(activity, message.mId) }
        // The body is the data last passed to loadDataWithBaseURL on the message WebView, read
        // through its shadow; it is null until the page and its view exist.
        val body = { page()?.view?.let { shadowOf(it.findViewById<WebView>(R.id.message_content)).lastLoadDataWithBaseURL?.data } }
        // idleUntil gives up silently after 10 seconds, so the assertion below reports a timeout,
        // with the body text as its failure message.
        idleUntil { body()?.contains(text) == true }
        assertTrue(body(), body()!!.contains(text))
        return page()!!
    }

    /** The reader's page of the message, once the pager holds it. */
    private fun pageOf(activity: EmailActivity, id: Long) = (activity.supportFragmentManager.findFragmentByTag("MessagePagerFragment")
        as MessagePagerFragment?)?.childFragmentManager?.fragments?.filterIsInstance<MessageViewFragment>()?.singleOrNull { it.messageId == id }

    @Test
    fun messageSentFromAnAliasArrivesFromIt() {
        // With one alias set, the From spinner offers it in addition to the account's own address.
        common.accountPreferences().setEmailAliases(accountId, listOf("team@test"))
        val compose = open { MessageCompose.actionCompose(it, accountId) }
        // Position 1 is expected to be team@test, which the assertion on the received item checks.
        compose.findViewById<Spinner>(R.id.s_from).setSelection(1)
        compose.type(R.id.to, "friend@test")
        compose.onOptionsItemSelected(RoboMenuItem(R.id.send))
        idleUntil { compose.isFinishing }
        runRequestedSync(context, account)
        assertEquals("team@test", server.user("friend@test").folder(EasStubServer.INBOX).firstItemField(152))
    }

    /** Both are chosen, kept with the draft, and go with the message sent from the reopened draft. */
    @Test
    fun templateAndMarkerChosenInComposeReachTheStandIn() {
        // The template id "t-1" is the value later expected in the received item, and "Staff only"
        // is the name the dialog lists.
        server.user("user@test").templates.add(arrayOf("t-1", "Staff only", "Staff may read"))
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // The active network is given the internet capability before the permissions dialog opens.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        common.preferences().setRMSEnable(true)
        val store = common.classificationStore()
        // The scheme holds a single value, so store.markers[0] below is the OFFICIAL marker.
        store.setEmailClassificationJson("""{"scheme":{"version":"AU_2018"},"values":[{"sec":"OFFICIAL"}]}""")
        val compose = open { MessageCompose.actionCompose(it, accountId) }
        compose.type(R.id.to, "friend@test")
        compose.type(R.id.subject, "Plan")
        compose.onOptionsItemSelected(RoboMenuItem(R.id.set_permissions))
        val templates = { (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<Spinner>(R.id.templates) }
        // More than one entry means the server's template has loaded next to the fixed "No
        // protection" entry.
        idleUntil { templates().count > 1 }
        assertEquals(listOf("No protection", "Staff only"), (0 until templates().count).map { templates().getItemAtPosition(it) })
        templates().setSelection(1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        compose.onOptionsItemSelected(RoboMenuItem(R.id.classification))
        // The classification screen is never built; its result is fed straight back to the
        // composer, as if a marker had been picked.
        shadowOf(compose).receiveResult(shadowOf(compose).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("extra_classification_marker", store.markers[0]))
        compose.onOptionsItemSelected(RoboMenuItem(R.id.save))
        idleUntil { messagesIn(Mailbox.TYPE_DRAFTS).isNotEmpty() }

        // The draft is reopened in a new composer, so the template and the marker must come from
        // what was saved, not from the first screen's state.
        val reopened = open { MessageCompose.actionEditDraft(it, messagesIn(Mailbox.TYPE_DRAFTS).single().mId) }
        idleUntil { reopened.text(R.id.subject).isNotEmpty() }
        assertEquals("Plan", reopened.text(R.id.subject))
        reopened.onOptionsItemSelected(RoboMenuItem(R.id.send))
        idleUntil { reopened.isFinishing }
        runRequestedSync(context, account)
        val inbox = server.user("friend@test").folder(EasStubServer.INBOX)
        assertEquals("t-1", inbox.firstItemField(1556))
        // The marker is checked in two places in the received mail, the subject and the
        // X-Protective-Marking header, trimmed before it is parsed.
        assertEquals("OFFICIAL", store.findMarkerInSubject(inbox.firstItemField(148))!!.sec)
        val header = Regex("X-Protective-Marking: (.*)").find(inbox.firstItemField(-2))!!.groupValues[1]
        assertEquals("OFFICIAL", store.findMarkerInHeader(header.trim())!!.sec)
    }

    @Test
    fun recipientSearchOffersTheDirectoryEntries() {
        val compose = open { MessageCompose.actionCompose(it, accountId) }
        val adapter = compose.findViewById<ChipsView>(R.id.to).adapter as ChipsAdapter
        var done = false
        // Filtering runs in the background; the completion callback sets done, which idleUntil
        // polls.
        adapter.filter.filter("frie") { done = true }
        idleUntil { done }
        // Row 0 is a separator, so the first directory entry is at position 1.
        assertTrue(adapter.isSeparator(0))
        assertEquals("friend@test", (adapter.getItem(1) as RecipientEntry).destination)
    }

    @Test
    fun savedDraftReopensWithItsFields() {
        val compose = open { MessageCompose.actionCompose(it, accountId) }
        compose.type(R.id.to, "friend@test")
        compose.type(R.id.subject, "Later")
        compose.onOptionsItemSelected(RoboMenuItem(R.id.save))
        idleUntil { messagesIn(Mailbox.TYPE_DRAFTS).isNotEmpty() }
        val draft = messagesIn(Mailbox.TYPE_DRAFTS).single()

        // A new composer opened from the draft's id must load the fields from the provider, not
        // from the first screen.
        val reopened = open { MessageCompose.actionEditDraft(it, draft.mId) }
        idleUntil { reopened.text(R.id.subject).isNotEmpty() }
        assertEquals("Later", reopened.text(R.id.subject))
        // The To field shows a formatted address, so it is parsed before the bare address is
        // compared.
        assertEquals("friend@test", Address.parse(reopened.text(R.id.to))[0].address)
    }

    @Test
    fun replyAndForwardFillFromTheSource() {
        val source = EmailContent.Message()
        source.mAccountKey = accountId
        source.mMailboxKey = insertMailbox(context, accountId, Mailbox.TYPE_INBOX, "Inbox")
        // Addresses are stored in packed form, which reply reads back to fill To with the sender.
        source.mFrom = Address.pack(Address.parse("boss@test"))
        source.mTo = Address.pack(Address.parse("user@test"))
        source.mSubject = "Re: Plan"
        source.mText = "The plan"
        val attachment = EmailContent.Attachment()
        attachment.mFileName = "plan.txt"
        source.mAttachments.add(attachment)
        source.save(context)

        val reply = open { MessageCompose.actionReply(it, source.mId, false) }
        idleUntil { reply.text(R.id.subject).isNotEmpty() }
        assertEquals("Re: Plan", reply.text(R.id.subject))
        assertEquals("boss@test", Address.parse(reply.text(R.id.to))[0].address)

        val forward = open { MessageCompose.actionForward(it, source.mId) }
        idleUntil { forward.text(R.id.subject).isNotEmpty() }
        // The forward prefix is added in front of an existing "Re:", so "Re: Plan" becomes "Fwd:
        // Re: Plan".
        assertEquals("Fwd: Re: Plan", forward.text(R.id.subject))
        assertEquals("", forward.text(R.id.to))
        // Forward carries the source's one attachment as one view in the attachments list, while
        // reply leaves To filled and forward leaves it empty.
        assertEquals(1, forward.findViewById<ViewGroup>(R.id.attachments).childCount)
    }

    /** A reopened draft keeps its attachment through each save, and through a turn of the screen. */
    @Test
    fun reopenedDraftKeepsItsAttachment() {
        val draft = EmailContent.Message()
        draft.mAccountKey = accountId
        draft.mMailboxKey = insertMailbox(context, accountId, Mailbox.TYPE_DRAFTS, "Drafts")
        draft.mSubject = "With the plan"
        draft.mFlagAttachment = true
        draft.mAttachments.add(EmailContent.Attachment().apply { mFileName = "plan.txt" })
        draft.save(context)

        val reopened = opened { MessageCompose.actionEditDraft(it, draft.mId) }
        idleUntil { reopened.get().text(R.id.subject).isNotEmpty() }
        for (saves in 1..2) {
            // The first save runs on the reopened screen, and the second runs after a recreate, so
            // the attachment must also survive the saved instance state.
            if (saves == 2) reopened.recreate()
            reopened.get().onOptionsItemSelected(RoboMenuItem(R.id.save))
            // Each save shows one toast, so the total count equals the number of saves so far: 1,
            // then 2.
            idleUntil { ShadowToast.shownToastCount() == saves }
            // single() fails if a save added a second draft instead of updating the first.
            val saved = messagesIn(Mailbox.TYPE_DRAFTS).single()
            assertTrue(saved.mFlagAttachment)
            assertEquals(1, EmailContent.Attachment.restoreAttachmentsWithMessageId(context, saved.mId).size)
        }
    }

    /** Turned while written, a reply is still saved as one draft of the reply, with its quoted text. */
    @Test
    fun replyTurnedWhileWrittenStaysOneDraftOfTheReply() {
        // mFrom is set as a plain string, not packed.
        val source = EmailContent.Message().apply { mAccountKey = accountId; mFrom = "boss@test"; mSubject = "Plan"; mText = "The plan"
            mMailboxKey = insertMailbox(context, accountId, Mailbox.TYPE_INBOX, "Inbox") }
        source.save(context)

        val reply = opened { MessageCompose.actionReply(it, source.mId, false) }
        idleUntil { reply.get().text(R.id.subject).isNotEmpty() }
        reply.get().onOptionsItemSelected(RoboMenuItem(R.id.save))
        idleUntil { ShadowToast.shownToastCount() == 1 }
        // The recreate comes after the first save, so the second save must update that draft and
        // keep the reply state restored from the instance state.
        reply.recreate()
        // The quoted text area turning visible shows that the restored screen has reloaded the
        // reply's source.
        idleUntil { reply.get().findViewById<View>(R.id.quoted_text_area).visibility == View.VISIBLE }
        reply.get().onOptionsItemSelected(RoboMenuItem(R.id.save))
        idleUntil { ShadowToast.shownToastCount() == 2 }
        val draft = messagesIn(Mailbox.TYPE_DRAFTS).single()
        // The draft keeps the reply flag, and its reply text holds the source's body text.
        assertTrue(draft.mFlags and EmailContent.Message.FLAG_REPLIED_TO != 0)
        assertEquals("The plan", EmailContent.Body.restoreBodyWithMessageId(context, draft.mId).mTextReply)
    }
}
