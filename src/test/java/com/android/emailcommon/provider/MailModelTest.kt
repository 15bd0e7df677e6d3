/*
 * Saves accounts, mailboxes, messages, bodies and attachments through a Robolectric-hosted
 * EmailProvider and reads them back with the model's restore and query helpers. setUp registers
 * the provider before each test. The tests cover the unread count kept on the mailbox, read state
 * changed through upsert, which accounts count as valid or main, and Parcel round trips. They also
 * cover repeated saves of one message, host auth linkage and certificate alias matching by
 * address.
 */
package com.android.emailcommon.provider


import com.android.app.AppTestRunner
import android.content.Context
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.android.email.provider.EmailProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The model classes saved into and read back from the provider, as every part uses them. */
@RunWith(AppTestRunner::class)
class MailModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(EmailProvider::class.java, EmailContent.AUTHORITY)
    }

    /**
     * Every test account gets the same address, the same display name and AccountKind.Main; only
     * the flags vary, and the account is saved before it is returned.
     */
    private fun saveAccount(flags: Int = 0) = Account().apply {
        mEmailAddress = "user@example.com"
        mDisplayName = "User"
        mFlags = flags
        mKind = AccountKind.Main
    }.also { it.save(context) }

    @Test
    fun accountMailboxMessageBodyAndAttachmentAreSavedAndRestored() {
        val account = saveAccount()
        val inbox = Mailbox().setAccountKey(account.mId).setType(Mailbox.TYPE_INBOX)
                .setServerId("inbox-sid").setDisplayName("Inbox")
        inbox.save(context)

        val message = EmailContent.Message().apply {
            mAccountKey = account.mId
            mMailboxKey = inbox.mId
            mServerId = "s1"
            mSubject = "Hello"
            mText = "body text"
            mFlagAttachment = true
            mAttachments.add(EmailContent.Attachment().apply {
                mFileName = "a.pdf"
                mMimeType = "application/pdf"
                mContentBytes = byteArrayOf(1, 2, 3)
            })
        }
        message.save(context)

        assertEquals("user@example.com", Account.restoreAccountWithId(context, account.mId).mEmailAddress)
        // With one account saved, that account is the default.
        assertEquals(account.mId, Account.getDefaultAccountId(context))
        assertEquals(inbox.mId, Mailbox.findMailboxOfType(context, account.mId, Mailbox.TYPE_INBOX))
        val restored = EmailContent.Message.restoreMessageWithId(context, message.mId)
        assertEquals("Hello", restored.mSubject)
        // A new message starts unread, which is what the unread count below relies on.
        assertFalse(restored.isRead)
        assertEquals("body text", EmailContent.Body.restoreBodyWithMessageId(context, message.mId).mTextContent)
        val attachments = EmailContent.Attachment.restoreAttachmentsWithMessageId(context, message.mId)
        // Saving the message wrote its id into the attachment's message key and gave the
        // attachment its own id.
        assertEquals(message.mId, message.mAttachments[0].mMessageKey)
        assertEquals(message.mAttachments[0].mId, attachments.single().mId)
        // The content bytes are stored with the attachment row and come back intact.
        assertArrayEquals(byteArrayOf(1, 2, 3), attachments.single().mContentBytes)
        // The schema's triggers count the unread message on its mailbox.
        assertEquals(1, Mailbox.restoreMailboxWithId(context, inbox.mId).mUnreadCount)

        restored.mFlagRead = true
        // upsert writes the changed read flag to the existing row; the next checks see it both in
        // the list projection and in the mailbox's unread count.
        restored.upsert(context)
        context.contentResolver.query(EmailContent.Message.CONTENT_URI,
                EmailContent.Message.LIST_PROJECTION, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            // fromListCursor reads the short list projection, which still carries the subject, the
            // read state and the attachment flag.
            val listed = EmailContent.Message.fromListCursor(it)
            assertEquals("Hello", listed.subject)
            assertTrue(listed.isRead)
            assertTrue(listed.isHasAttachments)
        }
        assertEquals(0, Mailbox.restoreMailboxWithId(context, inbox.mId).mUnreadCount)
        // The restored message never read its body, so saving it again keeps the stored one.
        restored.mSubject = "Hello again"
        restored.save(context)
        assertEquals("body text", EmailContent.Body.restoreBodyWithMessageId(context, message.mId).mTextContent)
    }

    @Test
    fun onlyCompleteValidatedAccountsAreValid() {
        // An incomplete account is not valid, yet it still counts among the main accounts.
        val incomplete = saveAccount(Account.FLAGS_INCOMPLETE)
        assertTrue(Account.getAllValidAccounts(context.contentResolver).isEmpty())
        assertEquals(1, Account.getMainAccounts(context).size)

        incomplete.mFlags = 0
        incomplete.upsert(context)
        // Clearing the flag and upserting makes it the only valid main account.
        assertEquals(incomplete.mId, Account.getAllValidMainAccounts(context.contentResolver).single().mId)
        // No inbox was saved for this account, so restoring one by type gives null.
        assertNull(Mailbox.restoreMailboxOfType(context, incomplete.mId, Mailbox.TYPE_INBOX))
        // For mailbox id -3 the stored-type lookup answers -1, while the UI lookup returns the
        // separate value pinned on the next line.
        assertEquals(-1, Mailbox.getMailboxType(context, -3L))
        assertEquals(259, Mailbox.getUIMailboxType(context, -3L))
    }

    @Test
    fun accountAndAttachmentCrossParcelsWhole() {
        // The signature holds HTML; plainTextSignature gives it back with the tags removed.
        val account = saveAccount().apply { mSignature = "<b>Regards</b>"; mColor = 7 }
        val parcel = Parcel.obtain()
        parcel.writeParcelable(account, 0)
        parcel.writeParcelable(EmailContent.Attachment().apply { mFileName = "x.txt"; mEventKey = 5 }, 0)
        // Parcelables are read back in the order they were written, so the account comes first.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<Account>(Account::class.java.classLoader)!!
        val attachment = parcel.readParcelable<EmailContent.Attachment>(EmailContent.Attachment::class.java.classLoader)!!
        parcel.recycle()
        // The row id crosses the parcel along with the content fields.
        assertEquals(account.mId, back.mId)
        assertEquals("Regards", back.plainTextSignature)
        assertEquals(7, back.color)
        assertEquals("x.txt", attachment.mFileName)
        assertEquals(5, attachment.mEventKey)
    }

    @Test
    fun savingASavedMessageAgainKeepsOneRowPerAttachment() {
        val account = saveAccount()
        val message = EmailContent.Message().apply {
            mAccountKey = account.mId
            mSubject = "Draft"
            mFlagAttachment = true
            mAttachments.add(EmailContent.Attachment().apply { mFileName = "a.pdf"; mMimeType = "application/pdf" })
        }
        message.save(context)
        message.mSubject = "Draft, edited"
        // The second save updates the saved message, and its attachment keeps its id instead of
        // gaining a second row.
        message.save(context)

        val attachments = EmailContent.Attachment.restoreAttachmentsWithMessageId(context, message.mId)
        assertEquals(message.mAttachments.single().mId, attachments.single().mId)
    }

    @Test
    fun aServerSetOnASavedAccountStaysLinkedAfterUpsert() {
        val account = saveAccount()
        // getOrCreateHostAuthRecv creates the host auth on an account that is already saved;
        // upsert must store it and keep the account pointing at it.
        account.getOrCreateHostAuthRecv(context).mAddress = "mail.example.com"
        account.upsert(context)

        val back = Account.restoreAccountWithId(context, account.mId)
        // After the restore, asking again returns the stored host auth rather than a new empty
        // one.
        assertEquals("mail.example.com", back.getOrCreateHostAuthRecv(context).mAddress)
    }

    @Test
    fun associatingAnAddressWithAnUnderscoreLeavesOtherAddressesAlone() {
        CertificateAliasAssociation.makeAssociation(context, "ann.lee@example.com", "cert")
        // The two addresses differ only where one has a dot and the other an underscore, which a
        // SQL LIKE pattern matches as any single character.
        CertificateAliasAssociation.makeAssociation(context, "ann_lee@example.com", "cert")

        val kept = CertificateAliasAssociation.restoreForEmail(context, "ann.lee@example.com",
                CertificateAliasAssociation.AssociationType.ADDED)
        // Only the dotted address's association comes back for it, so the second call neither
        // replaced nor matched the first.
        assertEquals("ann.lee@example.com", kept.single().email)
    }
}
