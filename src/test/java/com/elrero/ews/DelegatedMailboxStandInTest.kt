/*
 * Drives the delegated and shared mailbox use case, the delegated calendar use case and the
 * screens that use them, end to end against EwsStubServer on loopback. setUp starts the server
 * with four users and their grants, routes RxAndroid's main-thread scheduler to the trampoline,
 * and commits a local account whose EWS host settings point at the server's port. Tests that open
 * activities reset that hook, so the screens' results go to Robolectric's main looper. waitFor
 * polls while idling that looper. Each test checks both sides: the server's items and folders, and
 * the local provider rows read by the query helpers at the end.
 */
package com.elrero.ews


import com.android.app.AppTestRunner
import android.app.Application
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.android.app.EmailPlus
import com.android.email.activity.DMSettingsActivity
import com.android.email.activity.EmailActivity
import com.android.email.activity.MessageCompose
import com.android.email.activity.messageslist.RecyclerMessagesAdapter
import com.android.email.activity.setup.AccountSettingsUtils
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.AccountKind
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.provider.MailboxType
import com.android.mail.utils.DelegatedInviteResponseIntention
import com.android.mail.utils.InviteResponseIntention
import com.android.ex.chips.RecipientEntry
import com.android.mi.email.R
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.androidcommon.di.email
import com.elrero.calendar.CalendarActivity
import com.elrero.calendar.CalendarTestSupport
import com.elrero.calendar.DayView
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarActivity
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarFragment
import com.elrero.calendar.di.CalendarComponent
import com.elrero.delegated.add.AddDelegatedMailboxActivity
import com.elrero.delegated.add.AddDelegatedMailboxFragment
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.mail.usecase.DMUseCase
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.stub.EwsStubServer
import com.elrero.ews.ui.settings.DMSettingsDialog
import com.elrero.ews.usecase.model.CalendarOwnerInfo
import com.elrero.sync.MailUpdatesService
import com.elrero.sync.trigger.FollowupSync
import com.elrero.widget.AccountNavigationHeaderLayout
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Delegated and shared mailboxes through the program's own use case, against the stand-in EWS
 * server on 127.0.0.1: me@test is delegate (Editor) of boss@test's Inbox and Calendar, has full
 * access to team@test and no access to other@test.
 */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class DelegatedMailboxStandInTest {
    /**
     * The app context; every provider query and activity here uses it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: EwsStubServer
    private lateinit var useCase: DMUseCase
    /**
     * Stays -1 until setUp commits the account, then holds its local id for opening the mail
     * screen.
     */
    private var meId = -1L

    @Before
    fun setUp() {
        server = EwsStubServer().addUser("me@test", "secret", "Me").addUser("boss@test", "pw", "Boss")
            .addUser("team@test", "pw", "Team").addUser("other@test", "pw", "Other").start()
        server.grant("boss@test", "me@test", "Editor").grantCalendar("boss@test", "me@test", "Editor").share("team@test", "me@test")
        // The calendar use case hands its results to the main thread: run them where the test waits.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val account = Account()
        account.mEmailAddress = "me@test"
        account.mDisplayName = "Me"
        // Host auth for receiving: the delegate's login and an ews connection to the server's
        // loopback port.
        account.getOrCreateHostAuthRecv(context).apply {
            setLogin("me@test", "secret")
            setConnection("ews", "127.0.0.1", server.port(), 0, null, null, null)
        }
        // The account id is read only after commitSettings has stored the account.
        AccountSettingsUtils.commitSettings(context, account)
        meId = account.mId
        // The use case under test, taken from the email component.
        useCase = Holder.email.dmUseCase()
    }

    @After
    fun tearDown() {
        // Stops the server and undoes the scheduler hook, so the next test starts clean.
        server.stop()
        RxAndroidPlugins.reset()
    }

    @Test
    fun addsDelegatedAndSharedMailboxesAndRefusesOneWithoutAccess() = runBlocking<Unit> {
        // Adding the delegate's view of another mailbox makes a local account of kind Delegated,
        // whose inbox server id is the server's inbox folder id.
        assertTrue(useCase.addCollaborativeMailbox("boss@test", "Boss", 0xff0000).isSuccess)
        assertEquals(AccountKind.Delegated, useCase.getDelegatedMailboxAccount("boss@test").kind)
        assertEquals(server.folder("boss@test", "inbox").id, useCase.getCollaborativeMailboxInbox("boss@test")?.serverId)

        // Unknown before it is added; after adding it, the fully shared mailbox gets kind Shared,
        // and its syncable folders include the three standard ones.
        assertNull(useCase.getAccountKind("team@test"))
        assertTrue(useCase.addCollaborativeMailbox("team@test", "Team", 0x00ff00).isSuccess)
        assertEquals(AccountKind.Shared, useCase.getAccountKind("team@test"))
        val sharedFolders = useCase.getSyncableFoldersForSharedMailbox("team@test").map { it.displayName }
        assertTrue(sharedFolders.toString(), sharedFolders.containsAll(listOf("Inbox", "Sent Items", "Deleted Items")))

        // With no access, adding fails with DelegatedPermissionsException and leaves no local
        // mailbox behind.
        val refused = useCase.addCollaborativeMailbox("other@test", "Other", 0)
        assertTrue(refused.exceptionOrNull() is DelegatedPermissionsException)
        assertFalse(useCase.doesCollaborativeMailboxExist("other@test"))
        // Adding the same owner twice fails with the use case's MAILBOX_EXISTS_ERROR message.
        assertEquals(DMUseCase.MAILBOX_EXISTS_ERROR, useCase.addCollaborativeMailbox("boss@test", "Boss", 0).exceptionOrNull()?.message)
    }

    @Test
    fun syncsFoldersAndMailDownAndFlagMoveDeleteUp() = runBlocking<Unit> {
        val inboxId = server.folder("boss@test", "inbox").id
        // A subfolder of the owner's inbox, plus three messages delivered before the mailbox is
        // added, so the first sync has to bring them all down.
        val projects = server.addFolder("boss@test", "Projects", "IPF.Note", inboxId)
        val first = server.deliver(inboxId, "other@test", "boss@test", "First", "one")
        val second = server.deliver(inboxId, "other@test", "boss@test", "Second", "two")
        val third = server.deliver(inboxId, "other@test", "boss@test", "Third", "three")
        val inbox = useCase.addCollaborativeMailbox("boss@test", "Boss", 0).getOrThrow()

        // The folder hierarchy is synced first; the inbox's only subfolder must then be Projects.
        val folders = useCase.syncCollaborativeFoldersHierarchy("boss@test")
        assertTrue(folders.toShortString(), folders.isSuccess)
        val sub = useCase.getDelegatedMailboxSubFolders(inbox.serverId)
        assertEquals(listOf(projects.id), sub.map { it.serverId })
        assertTrue(useCase.syncMessagesForMailbox(inbox.serverId, true).getOrThrow())
        assertEquals(setOf("First", "Second", "Third"), localMessages(inbox.id).values.toSet())

        // A local change is a direct provider update. flagStatus 1 locally ends up as flagStatus 2
        // on the server after upsyncMessagesFlags.
        context.contentResolver.update(message(localId(first)), ContentValues().apply { put("flagRead", 1); put("flagStatus", 1) }, null, null)
        assertTrue(useCase.upsyncMessagesFlags("boss@test").getOrThrow())
        assertTrue(server.item(first).read)
        assertEquals(2, server.item(first).flagStatus)

        val projectsBox = useCase.getMailboxByServerId(projects.id)!!
        // A local move is a changed mailboxKey. After upsync the old server id is gone and an item
        // with the same subject is in Projects.
        context.contentResolver.update(message(localId(second)), ContentValues().apply { put("mailboxKey", projectsBox.id) }, null, null)
        useCase.upsyncMovedMessages().getOrThrow()
        assertNull(server.item(second))
        assertEquals(listOf("Second"), server.itemsIn(projects.id).map { it.subject })

        // A local delete followed by upsyncDeletedMessages removes the item on the server.
        context.contentResolver.delete(message(localId(third)), null, null)
        useCase.upsyncDeletedMessages().getOrThrow()
        assertNull(server.item(third))
    }

    @Test
    fun flagAndMoveGoUpForTheRestWhenTheOwnerDeletedOneMessage() = runBlocking<Unit> {
        val inboxId = server.folder("boss@test", "inbox").id
        val projects = server.addFolder("boss@test", "Projects", "IPF.Note", inboxId)
        val kept = server.deliver(inboxId, "other@test", "boss@test", "Kept", "one")
        val gone = server.deliver(inboxId, "other@test", "boss@test", "Gone", "two")
        val inbox = useCase.addCollaborativeMailbox("boss@test", "Boss", 0).getOrThrow()
        assertTrue(useCase.syncCollaborativeFoldersHierarchy("boss@test").isSuccess)
        assertTrue(useCase.syncMessagesForMailbox(inbox.serverId, true).getOrThrow())
        // the owner deletes one in their own mail program: it goes to their Deleted Items, out of the delegate's sight
        server.item(gone).folderId = server.folder("boss@test", "deleteditems").id

        listOf(kept, gone).forEach { context.contentResolver.update(message(localId(it)), ContentValues().apply { put("flagRead", 1) }, null, null) }
        // false reports that not every flag went up, yet the kept message is marked read on the
        // server: the failure on one message does not stop the others.
        assertEquals(false, useCase.upsyncMessagesFlags("boss@test").getOrThrow())
        assertTrue(server.item(kept).read)

        val projectsBox = useCase.getMailboxByServerId(projects.id)!!
        listOf(gone, kept).forEach { context.contentResolver.update(message(localId(it)), ContentValues().apply { put("mailboxKey", projectsBox.id) }, null, null) }
        // The move pass does not throw, and only the kept message reaches Projects.
        useCase.upsyncMovedMessages().getOrThrow()
        assertEquals(listOf("Kept"), server.itemsIn(projects.id).map { it.subject })
    }

    /**
     * The test device: a validated network, and a WorkManager of this test's app (WorkManager and
     * androidx.startup keep the first test's instance in their statics, a process would not).
     */
    private fun deviceWithWorkManager() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the validated capability, so work that needs a network can run.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // Calls the Kotlin top-level createWorkManager by reflection with a default Configuration,
        // and installs the result as the delegate, so WorkManager.getInstance returns an instance
        // bound to this test's context.
        WorkManagerImpl.setDelegate(Class.forName("androidx.work.impl.WorkManagerImplExtKt")
            .getMethod("createWorkManager", Context::class.java, Configuration::class.java).invoke(null, context, Configuration.Builder().build()) as WorkManagerImpl)
    }

    @Test
    fun sendsFromTheComposerAsTheDelegateAndRemovesTheMailbox() = runBlocking<Unit> {
        deviceWithWorkManager()
        // the screen that adds it opens (its colour choice and toolbar)
        Robolectric.buildActivity(AddDelegatedMailboxActivity::class.java).setup()
        // The message is delivered after the mailbox is added, so the explicit sync is what brings
        // it down.
        val inbox = useCase.addCollaborativeMailbox("boss@test", "Boss", 0).getOrThrow()
        server.deliver(inbox.serverId, "other@test", "boss@test", "For the boss", "hello")
        assertTrue(useCase.syncMessagesForMailbox(inbox.serverId, true).getOrThrow())
        val boss = useCase.getDelegatedMailboxAccount("boss@test")
        // The delegated account's local Outbox, checked empty after sending and gone after
        // removal.
        val outbox = useCase.getMailboxForAccount(boss.id, MailboxType.Outbox)
        RxAndroidPlugins.reset() // the screens' results land on the main thread
        // me@test's mail screen; the mailbox is picked in the drawer's list of accounts, and its list writes from it
        val mail = Robolectric.buildActivity(EmailActivity::class.java, EmailActivity.createOpenAccountIntent(context, meId)).setup().get()
        mail.findViewById<AccountNavigationHeaderLayout>(R.id.nav_view).onChangeAccount(boss)
        // Evaluates to null while the list or its adapter is not there yet, so waitFor keeps
        // polling instead of failing.
        val subjects = { (mail.findViewById<RecyclerView>(R.id.message_list)?.adapter as RecyclerMessagesAdapter?)?.items?.map { it.subject } }
        waitFor { subjects() == listOf("For the boss") }
        mail.findViewById<View>(R.id.compose).performClick()
        // The composer is built from the intent the mail screen started when compose was clicked.
        val compose = Robolectric.buildActivity(MessageCompose::class.java, shadowOf(mail).nextStartedActivity).setup().get()
        compose.findViewById<EditText>(R.id.to).setText("other@test")
        compose.findViewById<EditText>(R.id.subject).setText("On behalf")
        compose.onOptionsItemSelected(RoboMenuItem(R.id.send))
        // Sending goes on after the composer closes, so the test waits until the recipient's
        // server inbox has the item.
        waitFor { compose.isFinishing }
        waitFor { server.itemsIn(server.folder("other@test", "inbox").id).isNotEmpty() }
        assertEquals(listOf("On behalf"), server.itemsIn(server.folder("other@test", "inbox").id).map { it.subject })
        // The sent copy lands in the owner's Sent Items, and nothing is left in the local Outbox.
        assertEquals(listOf("On behalf"), server.itemsIn(server.folder("boss@test", "sentitems").id).map { it.subject })
        assertTrue(localMessages(outbox.id).isEmpty())

        // Removing the account deletes its mailboxes too: the Outbox can no longer be restored.
        useCase.deleteAccount(boss)
        assertFalse(useCase.doesCollaborativeMailboxExist("boss@test"))
        assertNull(Mailbox.restoreMailboxWithId(context, outbox.id))
    }

    @Test
    fun removesTheMailboxFromItsSettingsDialogAndLeavesNothingBehind() = runBlocking<Unit> {
        server.deliver(server.folder("boss@test", "inbox").id, "other@test", "boss@test", "First", "one")
        // One calendar event, so the test can see calendar data arrive when the mailbox is added
        // and go when it is removed.
        server.schedule("boss@test", "", "Standup", "2026-12-18T10:00:00Z", "2026-12-18T11:00:00Z")
        // Turns on both calendar delegation and delegated or shared mailboxes, so the add screen
        // sets up mail and calendar.
        Holder.get(CommonComponent::class.java).preferences().apply { setCalendarDelegationSupport(true); setDelegatedSharedMailboxSupport(true) }
        deviceWithWorkManager()
        // Binding to MailUpdatesService returns the binder of a service created here.
        shadowOf(context as Application).setComponentNameAndServiceForBindService(ComponentName(context, MailUpdatesService::class.java),
            MailUpdatesService.Binder(Robolectric.buildService(MailUpdatesService::class.java).create().get()))
        RxAndroidPlugins.reset()
        val add = Robolectric.buildActivity(AddDelegatedMailboxActivity::class.java).setup().get()
        // Simulates picking the owner in the recipient field, then confirming with the done menu
        // item.
        add.supportFragmentManager.fragments.filterIsInstance<AddDelegatedMailboxFragment>().single()
            .onRecipientAdded(RecipientEntry.constructTopLevelEntry("Boss", "boss@test", 0))
        shadowOf(add).clickMenuItem(com.elrero.core.R.id.done)
        // Waits until the owner's inbox exists locally with messages, and calendar events have
        // arrived.
        waitFor { useCase.getCollaborativeMailboxInbox("boss@test")?.let { localMessages(it.id).isNotEmpty() } == true && eventTitles().isNotEmpty() }
        val boss = useCase.getDelegatedMailboxAccount("boss@test")

        // the settings icon of the boss's mailbox in the mail drawer
        val mail = Robolectric.buildActivity(EmailActivity::class.java,
            EmailActivity.createOpenAccountIntent(context, Account.getDefaultAccountId(context))).setup().get()
        val list = mail.findViewById<RecyclerView>(com.elrero.core.R.id.accounts_recyclerview)
        // The drawer's account list must hold more than one entry before the header is clicked to
        // show it.
        waitFor { list.adapter!!.itemCount > 1 }
        mail.findViewById<View>(com.elrero.core.R.id.account_header).performClick()
        // Finds the shown row whose account name is the owner's address; null until it is laid
        // out.
        val row = { (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(com.elrero.core.R.id.account_name)?.text == "boss@test" } }
        waitFor { row() != null }
        // Taps the row's settings icon and builds the settings activity from the started intent.
        // Idling the looper lets the dialog fragment attach before the pair is returned. It is
        // opened twice because the first instance is closed by its back arrow.
        val openSettings = {
            row()!!.findViewById<View>(com.elrero.core.R.id.settings_icon).performClick()
            val settings = Robolectric.buildActivity(DMSettingsActivity::class.java, shadowOf(mail).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            settings to settings.supportFragmentManager.fragments.filterIsInstance<DMSettingsDialog>().single()
        }
        // its back arrow closes it
        openSettings().let { (settings, dialog) ->
            CalendarTestSupport.tapBackArrow(dialog.requireView())
            assertTrue(settings.isFinishing)
        }
        val (settings, dialog) = openSettings()
        // The remove view must be visible before it is clicked; confirming in the alert dialog
        // removes the mailbox.
        dialog.requireView().findViewById<View>(com.elrero.core.R.id.removeView).also { assertTrue(it.isShown) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { settings.isFinishing }

        // Nothing of the owner's account may remain: not the account, its mailboxes, its messages,
        // or the calendar events.
        assertNull(Account.restoreAccountWithId(context, boss.id))
        assertEquals(0, count(Mailbox.CONTENT_URI, boss.id))
        assertEquals(0, count(EmailContent.Message.CONTENT_URI, boss.id))
        assertTrue(eventTitles().isEmpty())
    }

    /**
     * Counts provider rows whose accountKey is the given id; a null cursor fails at the !!.
     */
    private fun count(uri: Uri, accountId: Long) =
        context.contentResolver.query(uri, arrayOf("_id"), "accountKey=?", arrayOf(accountId.toString()), null)!!.use { it.count }

    @Test
    fun streamingNotificationTriggersResyncOfTheChangedFolder() = runBlocking<Unit> {
        deviceWithWorkManager()
        val inbox = useCase.addCollaborativeMailbox("boss@test", "Boss", 0).getOrThrow()
        // Android creates the service the app starts and binds to (bound before the app's workers ask)
        val controller = Robolectric.buildService(MailUpdatesService::class.java)
        val service = controller.create().get()
        shadowOf(context as Application).setComponentNameAndServiceForBindService(ComponentName(context, MailUpdatesService::class.java), MailUpdatesService.Binder(service))
        // The app starts it: it subscribes and queues a first sync.
        launch { Holder.email.dmSyncTrigger().initPeriodicSyncComponents(this, FollowupSync.None) }.join()
        // Delivers the service start the app asked for to the created service, with flags 0 and
        // start id 1.
        controller.withIntent(shadowOf(context).nextStartedService).startCommand(0, 1)
        val work = WorkManager.getInstance(context)
        // Waits until the service holds a valid connection for the owner and every DMSyncWorker
        // run has finished. So the first sync is over, and the inbox is still empty.
        waitFor { service.connections.containsValid("boss@test") && work.getWorkInfosForUniqueWork("DMSyncWorker").get().all { it.state.isFinished } }
        assertTrue(localMessages(inbox.id).isEmpty())

        server.deliver(inbox.serverId, "other@test", "boss@test", "Pushed", "news")
        // No sync is called here: the message arrives only through the service's
        // notification-driven resync.
        waitFor { localMessages(inbox.id).values.toList() == listOf("Pushed") }
        controller.destroy()
    }

    @Test
    fun addsAnotherPersonsCalendarFromItsScreenAndShowsItsEvents() = runBlocking<Unit> {
        val hour = 3_600_000L
        // today 10:00 and 11:00, shown by the day view
        val start = java.util.Calendar.getInstance().apply { set(java.util.Calendar.HOUR_OF_DAY, 10); set(java.util.Calendar.MINUTE, 0) }.timeInMillis / 60_000 * 60_000
        // The pattern writes a literal Z, so it must format in UTC for the times to be correct.
        val iso = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        // Two back-to-back one-hour events: 10:00 to 11:00 and 11:00 to 12:00 local.
        server.schedule("boss@test", "", "Standup", iso.format(start), iso.format(start + hour))
        server.schedule("boss@test", "", "Planning", iso.format(start + hour), iso.format(start + 2 * hour))
        Holder.get(CommonComponent::class.java).preferences().setCalendarDelegationSupport(true) // as activation sets it
        deviceWithWorkManager()
        RxAndroidPlugins.reset()
        val screen = Robolectric.buildActivity(AddDelegatedCalendarActivity::class.java).setup().get()
        screen.supportFragmentManager.fragments.filterIsInstance<AddDelegatedCalendarFragment>().single()
            .onRecipientAdded(RecipientEntry.constructTopLevelEntry("Boss", "boss@test", 0))
        shadowOf(screen).clickMenuItem(com.elrero.core.R.id.done)
        // Waits until both events are stored locally before the calendar is opened.
        waitFor { eventTitles().size == 2 }

        val calendar = Robolectric.buildActivity(CalendarActivity::class.java,
            Intent(context, CalendarActivity::class.java).putExtra("viewType", 2)).setup().get()
        // Idles the looper so the fragment's view and its day view exist.
        shadowOf(Looper.getMainLooper()).idle()
        val day = calendar.supportFragmentManager.findFragmentById(com.elrero.calendar.R.id.fragment_container)!!
            .requireView().findViewById<DayView>(com.elrero.calendar.R.id.day_view)
        assertEquals(listOf("Standup", "Planning"), day.events.map { it.title })
    }

    @Test
    fun addsDelegatedCalendarSyncsItsEventsAnswersAnInvitationAndRemovesIt() {
        // An organizer's meeting that invites the owner; the owner's copy is the only item in the
        // owner's calendar.
        val organizerCopy = server.schedule("other@test", "boss@test", "Review", "2026-12-18T10:00:00Z", "2026-12-18T11:00:00Z")
        val invitation = server.itemsIn(server.folder("boss@test", "calendar").id).single()
        // Runs without runBlocking: each step is awaited with Rx blocking calls.
        val dcUseCase = Holder.get(CalendarComponent::class.java).syncEventUseCase()
        val owner = CalendarOwnerInfo(1L, "boss@test", "Boss", 0xff0000, "", FolderPermissionLevel.None, EffectiveRights.none())
        assertNull(dcUseCase.addDelegatedCalendar(context, owner).blockingGet())
        assertTrue(dcUseCase.hasDelegatedCalendar("boss@test"))

        dcUseCase.sync("boss@test").blockingAwait()
        assertEquals(listOf("Review"), eventTitles())

        // The answer is stored locally, then the periodic calendar sync sends it as the delegate.
        dcUseCase.respondToEvent(DelegatedInviteResponseIntention(
            invitation.props["UID"]!!, InviteResponseIntention.Response.Accepted, attendeeEmail = "boss@test", calendarEmail = "boss@test"
        ))
        // The stored answer must show on both copies: as the owner's response on their invitation,
        // and as the owner's reply on the organizer's copy.
        dcUseCase.checkForChangesOnServer(context).blockingAwait()
        assertEquals("Accept", server.item(invitation.id).props["MyResponseType"])
        assertEquals("Accept", server.item(organizerCopy).props["Response.boss@test"])

        // Deleting returns the removed owner's info; afterwards the calendar is gone and so are
        // its events.
        assertEquals("boss@test", dcUseCase.deleteDelegatedCalendar(context, "boss@test").blockingGet()?.email)
        assertFalse(dcUseCase.hasDelegatedCalendar("boss@test"))
        assertTrue(eventTitles().isEmpty())
    }

    private suspend fun waitFor(condition: suspend () -> Boolean) {
        // Up to 200 tries, 100 ms apart: about 20 s. The main looper is idled between tries so
        // posted results run. After the last try, one more check fails with "timed out".
        repeat(200) { if (condition()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        assertTrue("timed out", condition())
    }

    /**
     * Every event title in the calendar provider, in cursor order.
     */
    private fun eventTitles(): List<String> =
        context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events.TITLE), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    private fun message(id: Long) = ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, id)

    /**
     * The local _id of the message with this server id. With no such row, moveToFirst fails and
     * getLong throws.
     */
    private fun localId(serverId: String): Long =
        context.contentResolver.query(EmailContent.Message.CONTENT_URI, arrayOf("_id"), "syncServerId=?", arrayOf(serverId), null)!!
            .use { it.moveToFirst(); it.getLong(0) }

    /** Server id to subject of the messages stored in the mailbox. */
    private fun localMessages(mailboxId: Long): Map<String, String> =
        context.contentResolver.query(
            EmailContent.Message.CONTENT_URI, arrayOf("syncServerId", "subject"), "mailboxKey=?", arrayOf(mailboxId.toString()), null
        )!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toMap() }
}
