/*
 * Handles the properties part of an ItemOperations fetch reply by writing the fetched data onto a
 * message that is already stored locally. The base parser walks the reply and calls parseMessage
 * when it reaches a properties element. This class finds the target message by server id in the
 * request's mailbox, or by local id for server-search requests. It then gives the open tag to an
 * EmailSyncParser, which reads the contents into the message and builds provider operations that
 * are applied as one batch.
 */
package com.android.exchange.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.android.emailcommon.provider.EmailContent;
import com.android.exchange.FetchItemRequest;
import com.android.exchange.service.EasServerConnection;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MessageFetchResponseParser extends MessageResponseParser {

    private static final Logger L = Logger.create(MessageFetchResponseParser.class);

    /**
     * Picks the message to update: mServerId and mMailbox for ordinary fetches, mId for
     * server-search results.
     */
    private final FetchItemRequest mFetchRequest;
    private final EasServerConnection mServiceConnection;

    public MessageFetchResponseParser(InputStream is,
                                      EasServerConnection serviceConnection,
                                      FetchItemRequest fetchRequest) throws IOException {
        super(is);
        mFetchRequest = fetchRequest;
        mServiceConnection = serviceConnection;
    }

    @Override
    protected void parseMessage() throws IOException {
        final Context context = mServiceConnection.getContext();
        ContentResolver cr = context.getContentResolver();
        EmailSyncParser parser = new EmailSyncParser(this,
                context,
                cr,
                mFetchRequest.mMailbox,
                mServiceConnection.getAccount());

        EmailContent.Message message = null;
        if (!mFetchRequest.isServerSearch()) {
            // try-with-resources closes the cursor on every exit, including the early return when
            // the cursor is null. Only the first row is used, and an empty result leaves message
            // null.
            try (final Cursor cursor = parser.getServerIdCursor(mFetchRequest.mServerId,
                    EmailContent.Message.CONTENT_PROJECTION)) {
                if (cursor == null) {
                    L.w("Cursor is null");
                    return;
                }
                if (cursor.moveToFirst()) {
                    message = EmailContent.getContent(cursor, EmailContent.Message.class);
                }
            }
        } else {
            // Server search messages are restored by their id
            message = EmailContent.Message.restoreMessageWithId(context, mFetchRequest.mId);
            L.d("Restore server search message.");
        }

        // Either lookup can find nothing, and then the method returns without writing to the
        // database.
        if (message == null) {
            L.w("Message not found");
            return;
        }

        try {
            L.d("Message fetched, subject: %s", SensitiveStringUtils.hashOf(message.mSubject));
            // The loaded flag is set on the message object before it is passed to
            // updateFetchedMessage below.
            message.mFlagLoaded = 1;
            // The current tag is pushed onto the sync parser and popped from this one. addData
            // then reads the properties contents with that same tag as its end marker.
            parser.pushTag(tag);
            parser.noContent = false;
            pop();
            // Makes sure mAttachments is non-null before the message is handed to addData.
            if (message.mAttachments == null) {
                message.mAttachments = new ArrayList<>();
            }
            parser.addData(message, tag);
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            parser.updateFetchedMessage(ops, message);
            // All updates go through one applyBatch against the named provider authority.
            // RemoteException and OperationApplicationException are only logged, so the caller
            // sees a normal return.
            cr.applyBatch("com.android.mi.email.provider", ops);
            L.d("Fetched message saved "+message.mId);
        } catch (RemoteException | OperationApplicationException e) {
            L.e("Failed to update fetched message", e);
        }
    }
}
