package com.android.email.widget;


import com.android.app.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.android.email.activity.EmailActivity;
import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class EmailWidgetTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();

    /**
     * Inserts a row and returns the id parsed from the URI the provider answers with.
     */
    private long insert(Uri uri, ContentValues v) {
        return ContentUris.parseId(mContext.getContentResolver().insert(uri, v));
    }

    private long mailbox(long accountId, int type) {
        ContentValues v = new ContentValues();
        v.put("accountKey", accountId);
        v.put("type", type);
        return insert(Mailbox.CONTENT_URI, v);
    }

    /**
     * The timestamp also becomes the subject suffix, so the messages stamped 1, 2 and 3 are easy
     * to tell apart and fix the expected order.
     */
    private long message(long accountId, long mailboxId, long time) {
        ContentValues v = new ContentValues();
        v.put("accountKey", accountId);
        v.put("mailboxKey", mailboxId);
        v.put("timeStamp", time);
        v.put("subject", "s" + time);
        return insert(EmailContent.Message.CONTENT_URI, v);
    }

    @Test
    public void widgetListsTheInboxNewestFirstAndOpensTheTappedMessage() {
        Robolectric.setupContentProvider(EmailProvider.class, EmailContent.AUTHORITY);
        ContentValues account = new ContentValues();
        account.put("emailAddress", "user@example.com");
        long accountId = insert(Account.CONTENT_URI, account);
        long inbox = mailbox(accountId, 0);
        message(accountId, inbox, 1);
        long newest = message(accountId, inbox, 2);
        // This message sits in the type-5 mailbox, so a count of 2 shows the widget lists only the
        // type-0 mailbox's messages.
        message(accountId, mailbox(accountId, 5), 3);

        EmailWidget widget = WidgetManager.getInstance().getOrCreateWidget(mContext, 7);
        widget.onDataSetChanged();

        assertEquals(2, widget.getCount());
        // Newest first: the message stamped 2 comes before the one stamped 1.
        assertEquals(newest, widget.getItemId(0));
        assertNotNull(widget.getViewAt(0));

        // The URI path carries the account, mailbox and message ids in that order, separated by
        // slashes.
        EmailWidget.processIntent(mContext, new Intent().setData(
                Uri.parse("widget://view/" + accountId + "/" + inbox + "/" + newest)));
        Intent started = shadowOf(mContext).getNextStartedActivity();
        // A default of -1 makes a missing extra fail the check instead of matching some id.
        assertEquals(newest, started.getLongExtra(EmailActivity.EXTRA_MESSAGE_ID, -1));
        WidgetManager.getInstance().deleteWidgets(mContext, new int[] {7});
    }
}
