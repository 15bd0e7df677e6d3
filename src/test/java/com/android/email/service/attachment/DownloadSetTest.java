/*
 * Tests the download queue on its own. Attachment rows are inserted into a Robolectric-hosted
 * EmailProvider under one message and then passed to the set through onChange, which adds,
 * reorders or drops a request according to each attachment's flags. endDownload is checked to
 * remove the request and clear the stored flags. setUp must run first, since every attachment row
 * points at the message it inserts.
 */
package com.android.email.service.attachment;


import com.android.app.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class DownloadSetTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();
    /**
     * JUnit builds a new test instance for each test, so each test gets an empty set and no
     * request carries over.
     */
    private final DownloadSet mSet = new DownloadSet();
    private long mMessageId;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(EmailProvider.class, EmailContent.AUTHORITY);
        ContentValues v = new ContentValues();
        v.put("emailAddress", "user@example.com");
        long accountId = ContentUris.parseId(mContext.getContentResolver().insert(Account.CONTENT_URI, v));
        v = new ContentValues();
        v.put("accountKey", accountId);
        mMessageId = ContentUris.parseId(mContext.getContentResolver().insert(EmailContent.Message.CONTENT_URI, v));
        // init is called with null arguments before any onChange; the checks here look only at the
        // set's own queue.
        mSet.init(null, null, null);
    }

    private EmailContent.Attachment attachment(int flags) {
        ContentValues v = new ContentValues();
        v.put("messageKey", mMessageId);
        v.put("flags", flags);
        // The row is read back so the attachment carries its provider id, which
        // findDownloadRequest and endDownload look requests up by.
        long id = ContentUris.parseId(mContext.getContentResolver().insert(EmailContent.Attachment.CONTENT_URI, v));
        return EmailContent.Attachment.restoreAttachmentWithId(mContext, id);
    }

    @Test
    public void queueOrdersByPriorityAndFollowsFlagChanges() {
        EmailContent.Attachment forSend = attachment(4);
        EmailContent.Attachment byUser = attachment(2);
        mSet.onChange(mContext, forSend);
        mSet.onChange(mContext, byUser);
        // An attachment with flags 0 asks for nothing, so it stays out of the queue and the size
        // is 2.
        mSet.onChange(mContext, attachment(0));

        assertEquals(2, mSet.size());
        // descendingIterator yields byUser first, so the flag-2 request outranks the flag-4 one
        // added before it.
        assertEquals(byUser.mId, mSet.descendingIterator().next().attachmentId);

        byUser.mFlags = 0;
        // Reporting the cleared flags through onChange removes the existing request instead of
        // leaving it queued.
        mSet.onChange(mContext, byUser);
        assertNull(mSet.findDownloadRequest(byUser.mId));
        assertEquals(1, mSet.size());
    }

    @Test
    public void endedDownloadLeavesTheQueueAndNoLongerAsksForDownload() {
        EmailContent.Attachment att = attachment(2);
        mSet.onChange(mContext, att);

        mSet.endDownload(mContext, att.mId, 0);

        assertEquals(0, mSet.size());
        // The ended download also writes flags 0 back to the stored row, not only to the queue.
        assertEquals(0, EmailContent.Attachment.restoreAttachmentWithId(mContext, att.mId).mFlags);
    }
}
