/*
 * Checks the mailbox and message repositories from the common dependency holder against the app's
 * content provider, with each test starting from an account made by insertAccount. Mailboxes are
 * found or made by type. Messages are saved through the repository or through EmailContent saves,
 * then read back through the repository's flows and its body and server-id lookups. The drafts
 * test must call backup, wipe and restore in that order, and the age test runs its delete under a
 * timeout.
 */
package com.android.emailcommon.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.android.app.AppTestRunner
import com.android.email.activity.insertAccount
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.MailboxType
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Date

/** Mailboxes, messages, bodies and attachments go through the repositories the sync and UI code use. */
@RunWith(AppTestRunner::class)
class MailRepositoriesTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter rather than a stored value, so Holder is asked on every use instead of once when
     * the test object is built.
     */
    private val common get() = Holder.get(CommonComponent::class.java)

    @Test
    fun inboxIsMadeOnceAndItsMessageComesBackWithBodyAndAttachment() = runBlocking {
        val accountId = insertAccount(app, "user@example.com", 0)
        val mailboxes = common.mailboxesRepository()
        val inbox = mailboxes.findOrCreateMailboxOfType(accountId, MailboxType.Inbox)!!
        // A second call for the same account and type must return the row the first call made, not
        // a new inbox.
        assertEquals(inbox.id, mailboxes.findOrCreateMailboxOfType(accountId, MailboxType.Inbox)!!.id)

        val messages = common.messagesRepository()
        // The attachment is added to the message before the save, and the reads below expect
        // saveMessage to store it and the text body along with the message row.
        messages.saveMessage(EmailContent.Message().apply {
            mAccountKey = accountId
            mMailboxKey = inbox.id
            mServerId = "1:1"
            mSubject = "Report"
            mText = "See attached"
            mFlagAttachment = true
            mAttachments.add(EmailContent.Attachment().apply { mFileName = "report.pdf"; mAccountKey = accountId })
        })

        // single() fails if the flow yields no message or more than one, so this also checks that
        // the save made exactly one row in the inbox.
        val stored = messages.getMessagesInMailbox(inbox.id, true).toList().single()
        assertEquals("Report", stored.mSubject)
        assertEquals("report.pdf", stored.attachments.single().mFileName)
        assertEquals("See attached", messages.getMessageBody(stored.id)!!.mTextContent)
        // The server id "1:1" set before the save must lead back to the same row as the mailbox
        // listing.
        assertEquals(stored.id, messages.getMessageByServerIdInMailbox("1:1", inbox.id)!!.id)
    }

    @Test
    fun restoredDraftsKeepTheirOwnBodiesWhenOneHasNone() = runBlocking {
        val accountId = insertAccount(app, "user@example.com", 0)
        val drafts = common.mailboxesRepository().findOrCreateMailboxOfType(accountId, MailboxType.Drafts)!!
        val first = EmailContent.Message().apply { mAccountKey = accountId; mMailboxKey = drafts.id; mSubject = "First" }
        // This draft is saved without mText, and the delete below removes any body row it has.
        first.save(app)
        EmailContent.Message().apply {
            mAccountKey = accountId; mMailboxKey = drafts.id; mSubject = "Second"; mText = "second body"
        }.save(app)
        // Leaves one draft with a body and one without, which is the case the restore must handle.
        app.contentResolver.delete(EmailContent.Body.CONTENT_URI, "messageKey=?", arrayOf(first.mId.toString()))

        val messages = common.messagesRepository()
        // Back up while the drafts exist, then delete every message row with a null selection,
        // then restore; another order leaves nothing to restore.
        messages.backUpDraftsBlocking(accountId)
        app.contentResolver.delete(EmailContent.Message.CONTENT_URI, null, null)
        messages.restoreBackupDraftsBlocking(accountId)

        // The draft is picked by subject, so the check does not rely on the id it had before the
        // wipe.
        val second = messages.getMessagesInMailbox(drafts.id, true).toList().single { it.mSubject == "Second" }
        // The second draft must get back its own text even though the draft saved before it had no
        // body.
        assertEquals("second body", messages.getMessageBody(second.id)!!.mTextContent)
    }

    @Test
    fun oldMessagesGoWhileAnOldLocalDraftStays() = runBlocking {
        val accountId = insertAccount(app, "user@example.com", 0)
        val inbox = common.mailboxesRepository().findOrCreateMailboxOfType(accountId, MailboxType.Inbox)!!
        val drafts = common.mailboxesRepository().findOrCreateMailboxOfType(accountId, MailboxType.Drafts)!!
        val messages = common.messagesRepository()
        // Both messages have timestamp 1000 and the cutoff is Date(2000), so both are older and
        // only the mailbox decides what is removed.
        messages.saveMessage(EmailContent.Message().apply {
            mAccountKey = accountId; mMailboxKey = inbox.id; mServerId = "1:1"; mTimeStamp = 1000
        })
        messages.saveMessage(EmailContent.Message().apply {
            mAccountKey = accountId; mMailboxKey = drafts.id; mSubject = "Draft"; mTimeStamp = 1000
        })

        // The delete runs under withTimeout, so a call that never completes fails the test after
        // ten seconds instead of hanging it.
        withTimeout(10_000) { messages.deleteMessagesOlderThan(accountId, Date(2000)) }

        // The inbox message older than the cutoff is gone.
        assertNull(messages.getMessageByServerIdInMailbox("1:1", inbox.id))
        // The draft with the same old timestamp is still the one message in its mailbox.
        assertEquals("Draft", messages.getMessagesInMailbox(drafts.id, true).toList().single().mSubject)
    }
}
