/*
 * Sends each message stored in one outbox mailbox, one SendMail request per message.
 * performOperation walks the outbox cursor, loads each row into mMessage and runs the base send
 * cycle, which calls getRequestEntity and handleResponse for that message, so mMessage is the
 * state shared between them. The body is the message as RFC 822 MIME, passed through signing or
 * encryption via a temp file when flagged, wrapped in a WBXML SendMail element. A message the
 * server accepts is deleted from the provider, and the loop stops at the first negative result and
 * returns it.
 */
package com.android.exchange.eas;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.internet.Rfc822Output;
import com.android.emailcommon.mail.MessageInvalidException;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.SendMailParser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.RequestBody;

/**
 * Sends the messages of an outbox with SendMail (the server keeps the copy in Sent Items); a
 * message the server took is removed from the outbox.
 */
public class EasOutboxSync extends EasOperation {
    /**
     * Matches message rows by mailbox; the outbox id is bound as the single argument.
     */
    private static final String SELECTION = "mailboxKey=?";

    private final Mailbox mOutbox;
    /**
     * Set per row by performOperation before each send; the request and response methods read it,
     * so they only work within that loop.
     */
    private Message mMessage;

    public EasOutboxSync(final Context context, final Account account, final Mailbox outbox) {
        super(context, account);
        mOutbox = outbox;
    }

    /** Asks the framework to sync (send) the account's outbox. */
    public static void requestSync(final long outboxId, final Account account) {
        // The framework account is built from the email address and a fixed account type, then
        // passed with the outbox id.
        requestSyncForMailbox(
                new android.accounts.Account(account.mEmailAddress, "com.mi.exchange"), outboxId);
    }

    @Override
    protected String getCommand() {
        return "SendMail";
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException, MessageInvalidException {
        final ByteArrayOutputStream mime = new ByteArrayOutputStream();
        try {
            Rfc822Output.writeTo(mContext, mMessage, mime, false, true, null);
            if (mMessage.isSigned() || mMessage.isEncrypted()) {
                signEncrypt(mime);
            }
        } catch (MessageInvalidException e) {
            // Rethrown unchanged so the base class counts it as RESULT_OTHER_FAILURE, while any
            // other MessagingException becomes an IOException and so RESULT_NETWORK_PROBLEM.
            throw e;
        } catch (MessagingException e) {
            throw new IOException(e);
        }
        final Serializer s = new Serializer();
        // Client id is "SendMail-" plus the message row id, e.g. SendMail-42 for row 42;
        // SaveInSentItems is an empty tag, and the MIME goes as opaque bytes with its exact
        // length.
        s.start(Tags.COMPOSE_SEND_MAIL)
                .data(Tags.COMPOSE_CLIENT_ID, "SendMail-" + mMessage.mId)
                .tag(Tags.COMPOSE_SAVE_IN_SENT_ITEMS)
                .start(Tags.COMPOSE_MIME)
                .opaque(new ByteArrayInputStream(mime.toByteArray()), mime.size())
                .end();
        // The template element is written only for a message with a rights license, inside
        // SendMail after the Mime element.
        if (mMessage.getRMLicense() != null) {
            s.data(1556, mMessage.getRMLicense().getTemplateID()); // RightsManagement TemplateID
        }
        // Closes SendMail, the one element still open after Mime was ended.
        s.end().done();
        return makeEntity(s);
    }

    /** Replaces the plain MIME with the message signed and/or encrypted as compose marked it. */
    private void signEncrypt(ByteArrayOutputStream mime) throws IOException, MessageInvalidException {
        // The crypto call works on a file, so the MIME goes through a temp file in the cache
        // directory, deleted in finally even when signing fails.
        final File file = File.createTempFile("outbox", ".eml", mContext.getCacheDir());
        try {
            Files.write(file.toPath(), mime.toByteArray());
            Holder.get(CommonComponent.class).smimeCrypto()
                    .signEncryptMessageToFile(mMessage, file, mAccount.mId);
            // The buffer is cleared before refilling so the caller's stream holds only the
            // processed bytes, and its size matches the opaque length written afterwards.
            mime.reset();
            mime.write(Files.readAllBytes(file.toPath()));
        } finally {
            file.delete();
        }
    }

    /** An empty answer is success; otherwise the SendMail status says. */
    @Override
    protected int handleResponse(final EasResponse response) throws IOException {
        if (!response.isEmpty()) {
            try {
                final SendMailParser parser =
                        new SendMailParser(response.getInputStream(), Tags.COMPOSE_SEND_MAIL);
                parser.parse();
                // Statuses 0 and 1 both count as accepted; any other returns -99 and the message
                // stays in the outbox.
                if (parser.getStatus() != 0 && parser.getStatus() != 1) {
                    return RESULT_OTHER_FAILURE;
                }
            } catch (Parser.EmptyStreamException e) {
                // an empty body is success
            }
        }
        // Deleting the row is what takes the sent message out of the outbox, so a message that
        // failed above is still there for a later sync.
        mContext.getContentResolver().delete(
                ContentUris.withAppendedId(Message.CONTENT_URI, mMessage.mId), null, null);
        return 0;
    }

    /** Sends each outbox message; stops at the first failure. */
    @Override
    public int performOperation() {
        int result = 0;
        try (Cursor c = mContext.getContentResolver().query(Message.CONTENT_URI,
                Message.CONTENT_PROJECTION, SELECTION,
                new String[] {String.valueOf(mOutbox.mId)}, null)) {
            // result >= 0 ends the loop after the first failed message, leaving the rest unsent;
            // an empty outbox returns 0.
            while (c != null && c.moveToNext() && result >= 0) {
                mMessage = EmailContent.getContent(c, Message.class);
                // The license is loaded before sending because getRequestEntity reads it for the
                // template element.
                mMessage.restoreRMLicense(mContext);
                result = super.performOperation();
            }
        }
        return result;
    }
}
