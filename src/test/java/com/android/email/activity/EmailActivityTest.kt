/*
 * Drives the mailbox screen and the screens around it (move, folder sync, reader, calendar) end to
 * end under Robolectric. Before each test, an account with inbox, drafts and one loaded message
 * with an attachment is stored; tests either use that local data or run inside withStandIn, which
 * starts an EasStubServer holding one mail, creates an account on it and stops the server
 * afterwards. Most tests start an activity, act through its views or a sync, then poll with
 * idleUntil until the provider or the views reach the expected state before asserting. After each
 * test the RxJava and RxAndroid plugins are reset, because they are process-wide and a test can
 * replace their schedulers.
 */
package com.android.email.activity


import com.android.app.AppTestRunner
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.android.email.EmailAndName
import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.email.activity.messageslist.RecyclerMessagesAdapter
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.service.SearchParams
import com.android.email.service.EmailBroadcastProcessorJobService
import com.android.exchange.eas.EasSync
import com.android.exchange.service.EasService
import com.android.exchange.stub.EasStubServer
import com.android.mail.utils.MeetingResponseDelegate
import com.android.mi.email.R
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.calendar.CalendarActivity
import com.elrero.calendar.CalendarTestSupport
import com.elrero.calendar.DayView
import com.elrero.commoncore.folders.MoveMailboxAdapter
import com.elrero.widget.AccountNavigationHeaderLayout
import com.google.android.material.navigation.NavigationView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread

/** The mailbox screen lists synced mail, moves, deletes and searches it, and opens a message with its body and attachment. */
@RunWith(AppTestRunner::class)
class EmailActivityTest {
    /**
     * Provider rows written through this context are seen by every activity the tests build.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * These ids stay -1 until syncedAccount runs before each test.
     */
    private var accountId = -1L
    private var inboxId = -1L
    private var messageId = -1L

    /**
     * Adds a mailbox of the given type and name to the account set up before each test and returns
     * its id.
     */
    private fun mailbox(type: Int, name: String) = insertMailbox(context, accountId, type, name)

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** An account as a sync leaves it: inbox, drafts and one loaded message with an attachment. */
    @Before
    fun syncedAccount() {
        // The account is stored first because its id keys both mailboxes and the message.
        accountId = insertAccount(context, "me@test", 0)
        inboxId = mailbox(Mailbox.TYPE_INBOX, "Inbox")
        mailbox(Mailbox.TYPE_DRAFTS, "Drafts")
        val message = EmailContent.Message()
        message.mAccountKey = accountId
        message.mMailboxKey = inboxId
        message.mServerId = "1:1"
        message.mSubject = "Quarterly plan"
        message.mFrom = "boss@test"
        message.mTo = "me@test"
        message.mTimeStamp = System.currentTimeMillis()
        message.mFlagLoaded = 1
        message.mText = "Numbers inside"
        val attachment = EmailContent.Attachment()
        attachment.mFileName = "plan.txt"
        attachment.mMimeType = "text/plain"
        attachment.mSize = 5
        attachment.mAccountKey = accountId
        // The attachment is added before save so it is stored with the message; the reader test
        // later finds it by its file name.
        message.mAttachments.add(attachment)
        message.save(context)
        // mId is only set once save has written the row, so messageId must be read after it.
        messageId = message.mId
    }

    /** Starts the screen and waits until its message list has loaded. */
    private fun listed(intent: Intent): Pair<EmailActivity, RecyclerMessagesAdapter> {
        val activity = Robolectric.buildActivity(EmailActivity::class.java, intent).setup().get()
        // The lookup is a lambda so each call reads the current RecyclerView; the nullable cast
        // yields null instead of throwing while the list or its adapter is not there yet.
        val adapter = { activity.findViewById<RecyclerView>(R.id.message_list)?.adapter as RecyclerMessagesAdapter? }
        // The wait ends only once items are listed, which the !! on the next line relies on.
        idleUntil { adapter()?.items?.isNotEmpty() == true }
        return Pair(activity, adapter()!!)
    }

    /** The subjects the screen's message list shows. */
    private fun subjects(activity: EmailActivity): List<String> =
        (activity.findViewById<RecyclerView>(R.id.message_list)?.adapter as RecyclerMessagesAdapter?)
            ?.items?.map { it.subject.toString() } ?: emptyList()

    /** Opens the reader on one message, as a tap in the list does, and waits until it is shown. */
    /** The synced message with this subject. */
    private fun synced(subject: String): EmailContent.Message = context.contentResolver.query(
        EmailContent.Message.CONTENT_URI, arrayOf("_id"), "subject=?", arrayOf(subject), null)!!
        .use { it.moveToFirst(); EmailContent.Message.restoreMessageWithId(context, it.getLong(0)) }

    /** Runs block with an account of user@test on a started ActiveSync stand-in that holds one mail. */
    private fun withStandIn(block: EasStubServer.(Account) -> Unit) {
        // The same password is given to insertStandInAccount below, so the account's credentials
        // match this server user.
        val server = EasStubServer().addUser("user@test", "secret", "User").start()
        try {
            // One mail is delivered before the account exists, so the first inbox sync brings
            // exactly one item, which the single-subject assertions rely on.
            server.deliver("user@test", "boss@test", "Budget review", "Figures")
            // block runs with the server as receiver, so unqualified calls inside tests, such as
            // deliver, reach this server.
            server.block(insertStandInAccount(context, server, "secret", 0))
        } finally {
            // The server is stopped even when an assertion inside block fails, so it does not
            // outlive the test.
            server.stop()
        }
    }

    @Test
    fun inboxListsMailSyncedFromTheStandIn() = withStandIn { account ->
        // a new account's first screen opens before its first syncs (as Welcome opens it, with no inbox yet)
        val activity = Robolectric.buildActivity(EmailActivity::class.java,
            EmailActivity.createOpenAccountIntent(context, account.mId)).setup().get()
        // its folders and the inbox's key, then the inbox's mail
        repeat(2) { exchangeService(context).sync(account.mId, null) }
        // Sync writes to the provider and the list takes up new rows asynchronously, hence the
        // poll.
        idleUntil { subjects(activity).isNotEmpty() }
        // Exactly one subject is listed: the one mail delivered by withStandIn.
        assertEquals(listOf("Budget review"), subjects(activity))
    }

    @Test
    fun switchingAccountsInTheDrawerShowsTheChosenInbox() {
        // A second account with its own inbox, drafts and a "Lunch" message, so its list can be
        // told apart from the first account's.
        val other = insertAccount(context, "other@test", 0)
        val otherInbox = insertMailbox(context, other, Mailbox.TYPE_INBOX, "Inbox")
        insertMailbox(context, other, Mailbox.TYPE_DRAFTS, "Drafts")
        EmailContent.Message().apply { mAccountKey = other; mMailboxKey = otherInbox; mSubject = "Lunch"
            mTimeStamp = System.currentTimeMillis(); mFlagLoaded = 1 }.save(context)
        // The screen starts on the first account's inbox, so only the switch can change what is
        // listed.
        val (activity, _) = listed(EmailActivity.createOpenMailboxIntent(context, accountId, inboxId))
        // the account picked in the drawer's list of accounts
        activity.findViewById<AccountNavigationHeaderLayout>(R.id.nav_view)
            .onChangeAccount(Account.restoreAccountWithId(context, other))
        // The old inbox's "Quarterly plan" must be gone and only "Lunch" listed.
        idleUntil { subjects(activity) == listOf("Lunch") }
        assertEquals(listOf("Lunch"), subjects(activity))
    }

    @Test
    fun swipedMessageGoesToTheTrash() {
        // The trash mailbox must exist before the swipe, since the message is expected to land in
        // it by id.
        val trashId = mailbox(Mailbox.TYPE_TRASH, "Deleted Items")
        val (activity, _) = listed(EmailActivity.createOpenMailboxIntent(context, accountId, inboxId))
        val list = activity.supportFragmentManager.findFragmentByTag("MessageListFragment") as MessageListFragment
        // Position 0 is the only listed message, the one stored before the test.
        list.onSwiped(0)
        // The move is written asynchronously, so the message row is polled until its mailboxKey
        // changes.
        idleUntil { EmailContent.Message.restoreMessageWithId(context, messageId).mMailboxKey == trashId }
        assertEquals(trashId, EmailContent.Message.restoreMessageWithId(context, messageId).mMailboxKey)
    }

    @Test
    fun movedMessageLandsInTheChosenFolder() {
        val archiveId = mailbox(1, "Archive") // a folder of the user's
        val intent = Intent(context, MoveActivity::class.java)
            .putExtra(MoveActivity.EXTRA_ACCOUNT_ID, accountId)
            .putExtra(MoveActivity.EXTRA_MESSAGE_ITEMS, longArrayOf(messageId))
            .putExtra(MoveActivity.EXTRA_CURRENT_MAILBOX_ID, inboxId)
        val activity = Robolectric.buildActivity(MoveActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = { list.adapter as MoveMailboxAdapter }
        // Rows can only be bound once the archive folder is among the displayed mailboxes.
        idleUntil { adapter().displayMailboxes.any { it.id == archiveId } }

        // A view holder is created and bound by hand at the archive's index, so the click hits
        // that folder's row without waiting for layout.
        val row = adapter().createViewHolder(list, 0)
        adapter().bindViewHolder(row, adapter().displayMailboxes.indexOfFirst { it.id == archiveId })
        row.itemView.performClick()
        // The row click picks the target folder; move_action then performs the move.
        activity.findViewById<View>(R.id.move_action).performClick()
        idleUntil { EmailContent.Message.restoreMessageWithId(context, messageId).mMailboxKey == archiveId }
        assertEquals(archiveId, EmailContent.Message.restoreMessageWithId(context, messageId).mMailboxKey)
        // The move screen closes itself once the move is started.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun folderMarkedInTheFolderSyncScreenGetsItsMail() = withStandIn { account ->
        account.update(context, ContentValues().apply { put("syncInterval", -2) }) // push, as activation sets it
        val eas = exchangeService(context)
        eas.sync(account.mId, null) // folders and inbox; starts the push
        // The inbox only exists after the first sync, so its id is looked up by type here.
        val inbox = Mailbox.restoreMailboxOfType(context, account.mId, Mailbox.TYPE_INBOX)
        val (activity, _) = listed(EmailActivity.createOpenMailboxIntent(context, account.mId, inbox.mId))
        activity.onMailboxSelected(null) // "All folders" in the drawer
        idleUntil { activity.findViewById<View>(R.id.hint_linear)?.isShown == true }
        val hint = activity.findViewById<ViewGroup>(R.id.hint_linear)
        // The hint's first child carries its text.
        assertEquals("Synchronize folders", (hint.getChildAt(0) as TextView).text.toString())
        hint.performClick()
        // Finds the row with the given name in the folder-sync screen's list; null while the
        // fragment, its view or the row is not there yet.
        val folder = { name: String -> activity.supportFragmentManager.findFragmentByTag("SyncMailboxFragment")
            ?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.mailbox_name).text.toString() == name } }
        idleUntil { folder("Sent") != null }
        // Tapping the row marks the Sent folder for sync.
        folder("Sent")!!.performClick()
        // Two items go into the server's Sent folder, one field holding the iteration index, so
        // their values become "Sent 0" and "Sent 1"; the wait below expects both.
        repeat(2) { addItem("user@test", EasStubServer.SENT, mapOf(152 to "user@test", 148 to "Sent $it")) }

        // Android's sync manager hands each sync the app asks for on, until the mail has come
        val sent = Mailbox.restoreMailboxOfType(context, account.mId, Mailbox.TYPE_SENT)
        // Sync requests are recorded by the shadow content resolver under this AccountManager
        // account.
        val amAccount = account.getAccountManagerAccount("com.mi.exchange")
        // Counts the message rows whose mailboxKey is the Sent mailbox's id.
        val inSent = { context.contentResolver.query(EmailContent.Message.CONTENT_URI, arrayOf("_id"),
            "mailboxKey=?", arrayOf(sent.mId.toString()), null)!!.use { it.count } }
        // Each poll reads the last sync request recorded for this account and authority; only one
        // whose extras name the Sent mailbox is passed to eas.sync, and the wait ends once Sent
        // holds both items.
        idleUntil {
            ShadowContentResolver.getStatus(amAccount, EmailContent.AUTHORITY)?.syncExtras
                ?.takeIf { Mailbox.getMailboxIdsFromBundle(it)?.contains(sent.mId) == true }
                ?.let { eas.sync(account.mId, it) }
            inSent() == 2
        }
        EasService.forceShutdown() // ends the ping
        assertEquals(2, inSent())
    }

    @Test
    fun localSearchFindsTheMessage() {
        // Searches the inbox stored before the test for "Quarterly"; listed returns once results
        // are shown, so the match is at position 0.
        val (_, adapter) = listed(EmailActivity.createSearchIntent(context, accountId, inboxId,
            "Quarterly", false, SearchParams.SearchScope.CURRENT_FOLDER))
        assertEquals("Quarterly plan", adapter.getItem(0).subject.toString())
    }

    @Test
    fun serverSearchListsTheStandInsMatches() = withStandIn { account ->
        val inbox = insertMailbox(context, account.mId, Mailbox.TYPE_INBOX, "Inbox")
        insertMailbox(context, account.mId, Mailbox.TYPE_DRAFTS, "Drafts")
        exchangeService(context)
        val (_, adapter) = listed(EmailActivity.createSearchIntent(context, account.mId, inbox,
            "budget", true, SearchParams.SearchScope.ALL_SYNCED_MAILS))
        // The lowercase query must find "Budget review", so the match cannot depend on case.
        assertEquals("Budget review", adapter.getItem(0).subject.toString())
    }

    @Test
    fun openedMessageShowsItsBodyAndAttachment() {
        val activity = openReader(context, accountId, inboxId, messageId)
        val attachments = activity.findViewById<ViewGroup>(R.id.attachments)
        // The message has one attachment, shown as the first child.
        val name = attachments.getChildAt(0).findViewById<TextView>(R.id.attachment_name)
        assertEquals("plan.txt", name.text.toString())
        // The body is read from the shadow WebView's last loadDataWithBaseURL call, as no HTML is
        // rendered.
        val body = shadowOf(activity.findViewById<WebView>(R.id.message_content)).lastLoadDataWithBaseURL
        assertTrue(body.data.contains("Numbers inside"))
    }

    @Test
    fun openedMessageIsMarkedReadOnTheServer() = withStandIn { account ->
        repeat(2) { exchangeService(context).sync(account.mId, null) }
        // The message is found by subject, since its id is only known after the syncs.
        val message = synced("Budget review")
        openReader(context, account.mId, message.mMailboxKey, message.mId)
        // Opening the message sets its read flag asynchronously, hence the poll.
        idleUntil { EmailContent.Message.restoreMessageWithId(context, message.mId).mFlagRead }
        assertTrue(EmailContent.Message.restoreMessageWithId(context, message.mId).mFlagRead)

        exchangeService(context).sync(account.mId, null) // the next sync uploads the change
        assertEquals("1", user("user@test").folder(EasStubServer.INBOX).firstItemField(149))
    }

    @Test
    fun invitationIsAnsweredFromTheReader() = withStandIn { account ->
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Integer division drops the time of day: e.g. 1_000_000_000_000 / 86_400_000 = 11574, and
        // 11574 * 86_400_000 = 999_993_600_000, that day's UTC midnight.
        val today = System.currentTimeMillis() / 86_400_000L * 86_400_000L
        val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Two meetings today at 09:00 and 14:00 UTC, each ending one hour after its start.
        val meetings = listOf("Planning" to today + 9 * 3_600_000L, "Retro" to today + 14 * 3_600_000L)
        for ((subject, start) in meetings) {
            // Each invitation is a meeting-request mail whose nested map holds an id built from
            // the subject, the formatted start and start plus one hour, "Room 4" and the
            // organizer.
            addItem("user@test", EasStubServer.INBOX, mapOf(150 to "user@test", 152 to "boss@test",
                148 to subject, 147 to "IPM.Schedule.Meeting.Request"), 162, mapOf(180 to "$subject-1",
                177 to time.format(start), 158 to time.format(start + 3_600_000L), 161 to "Room 4", 163 to "Boss <boss@test>", 166 to "1"))
        }
        repeat(2) { exchangeService(context).sync(account.mId, null) }
        // Collects the meeting-response broadcasts sent so far; the list grows by one per answered
        // invitation.
        val sent = { shadowOf(context as Application).broadcastIntents
            .filter { it.action == MeetingResponseDelegate.ACTION_SEND_MEETING_RESPONSE } }
        // answered counts the meetings already answered, so waiting for sent().size > answered
        // waits for this meeting's own broadcast.
        for ((answered, meeting) in meetings.withIndex()) {
            val invite = synced(meeting.first)
            val activity = openReader(context, account.mId, invite.mMailboxKey, invite.mId)
            // the invitation's own page (the pager keeps its neighbour's page too)
            val page = (activity.supportFragmentManager.findFragmentByTag("MessagePagerFragment") as MessagePagerFragment)
                .childFragmentManager.fragments.filterIsInstance<MessageViewFragment>().single { it.messageId == invite.mId }.requireView()
            // The invitation buttons must be visible on the invitation's own page before
            // accepting.
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.invite_buttons).visibility)

            page.findViewById<View>(R.id.invite_accept).performClick()
            idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) // send it without a note
            idleUntil { sent().size > answered }
            // Android runs the job the receiver queued for the broadcast
            val job = Robolectric.buildService(EmailBroadcastProcessorJobService::class.java).create().get()
            // The broadcast for this meeting is wrapped under EXTRA_INTENT, as the job receives
            // it.
            val work = Intent().setAction("broadcast_receiver").putExtra(Intent.EXTRA_INTENT, sent()[answered])
            // onHandleWork is not public, so it is fetched by reflection and made accessible.
            val onHandleWork = job.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java)
            // The job runs on its own thread so idleUntil can keep idling the main looper until
            // that thread ends.
            val sending = thread { onHandleWork.apply { isAccessible = true }.invoke(job, work) }
            idleUntil { !sending.isAlive }
        }
        // One server calendar item per accepted meeting.
        assertEquals(2, user("user@test").folder(EasStubServer.CALENDAR).size()) // accepted
        // the calendar sync brings both meetings into the day's view
        EasSync(context, account, Mailbox.restoreMailboxOfType(context, account.mId, Mailbox.TYPE_CALENDAR)).performOperation()
        CalendarTestSupport.runRxInPlace() // undone after the test: the plugins outlive it
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java,
            Intent(context, CalendarActivity::class.java).putExtra("viewType", 2)).setup().get()
        CalendarTestSupport.idle()
        val day = calendar.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView().findViewById<DayView>(R.id.day_view)
        // Each listed event must match its meeting's title, start, one-hour end and room, in the
        // order the meetings were added.
        assertEquals(meetings.map { (title, start) -> listOf(title, start, start + 3_600_000L, "Room 4", 1) }, // accepted
            day.events.map { listOf(it.title, it.startMillis, it.endMillis, it.location, it.selfAttendeeStatus) })
    }

    @Test
    fun markedMailShowsItsClassificationInTheReader() = withStandIn { account ->
        Holder.get(CommonComponent::class.java).classificationStore().setEmailClassificationJson(
            """{"scheme":{"version":"AU_2018"},"values":[{"sec":"OFFICIAL"}]}""")
        // The subject's bracketed marking uses the value stored in the classification JSON above.
        deliver("user@test", "boss@test", "Rota [SEC=OFFICIAL]", "Shifts")
        repeat(2) { exchangeService(context).sync(account.mId, null) }
        val message = synced("Rota [SEC=OFFICIAL]")
        val activity = openReader(context, account.mId, message.mMailboxKey, message.mId)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.classification_layout).visibility)
    }

    @Test
    fun backAfterAMoveReturnsToTheList() {
        val archiveId = mailbox(1, "Archive")
        val activity = openReader(context, accountId, inboxId, messageId)
        val pager = activity.supportFragmentManager.findFragmentByTag("MessagePagerFragment") as MessagePagerFragment
        // Selecting the move item leaves the reader open; the move itself is then written straight
        // to the provider.
        pager.onOptionsItemSelected(RoboMenuItem(R.id.move))
        // the move screen moves the message, then the user goes back from the reader
        context.contentResolver.update(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, messageId),
            ContentValues().apply { put("mailboxKey", archiveId) }, null, null)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the pager hears of the move
        val list = { activity.findViewById<RecyclerView>(R.id.message_list)?.adapter as RecyclerMessagesAdapter? }
        // The inbox list becomes empty, since its only message now sits in Archive.
        idleUntil { list()?.items?.isEmpty() == true }
        // The reader's pager is gone, so back led to the list.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("MessagePagerFragment") == null)
    }

    @Test
    fun backFromAllFoldersBeforeTheFirstSyncLeavesTheScreen() {
        // a new account has no inbox until its first folder sync
        val fresh = insertAccount(context, "new@test", 0)
        val activity = Robolectric.buildActivity(EmailActivity::class.java,
            EmailActivity.createOpenAccountIntent(context, fresh)).setup().get()
        val drawer = activity.findViewById<NavigationView>(R.id.navigation_view)
        // The drawer fills its menu asynchronously, so the item must exist before its action is
        // performed.
        idleUntil { drawer.menu.findItem(R.id.nav_all_folders) != null }
        drawer.menu.performIdentifierAction(R.id.nav_all_folders, 0)
        activity.onBackPressed()
        // With no inbox to fall back to, back leaves the screen.
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    /** The screen tells of a mailbox whose access was lost, named in full, and forgets it once dismissed. */
    @Test
    fun lostMailboxIsToldByItsWholeNameOnce() {
        // The screen both reads and clears this store, which the last assertion checks.
        val preferences = Holder.get(CommonComponent::class.java).preferences()
        // The name holds a comma; the message check below requires it shown whole, not cut at the
        // comma.
        preferences.appendRemovedCollaborativeMailboxInfo(EmailAndName("boss@test", "Doe, Jane"))
        Robolectric.buildActivity(EmailActivity::class.java, EmailActivity.createOpenAccountIntent(context, accountId)).setup()
        val dialog = { ShadowDialog.getLatestDialog() as AlertDialog? }
        idleUntil { dialog()?.isShowing == true }
        assertTrue(dialog()!!.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Your access to Doe, Jane was removed."))
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the dismiss click's work run before the store is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing clears the stored list, so the notice is shown only once.
        assertEquals(null, preferences.removedCollaborativeMailboxesInfo)
    }
}
