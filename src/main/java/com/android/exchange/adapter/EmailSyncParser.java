/*
 * Parses the Sync response for one mailbox and stages the results without writing anything while
 * reading. commandsParser sorts server commands: Adds become Message objects in newEmails, Delete
 * and SoftDelete become local ids in deletedEmails, and Change becomes an update operation in
 * mChanges. responsesParser adds Fetch results to fetchedEmails. commit then turns these lists
 * into content-provider operations, applies them in batches, and ends with the mailbox sync key.
 * Every lookup of a local row goes by server id within this mailbox, through getServerIdCursor.
 */
package com.android.exchange.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.android.email.Preferences;
import com.android.email.di.EmailComponent;
import com.android.emailcommon.mail.Address;
import com.android.emailcommon.mail.MeetingInfo;
import com.android.emailcommon.mail.PackedString;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.CommandStatusException;
import com.android.exchange.utility.StatusFlagMapper;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.classification.ClassificationStore;
import com.elrero.logger.Logger;
import com.elrero.util.AttachmentUtilities;
import com.elrero.util.FilePlaces;
import com.elrero.util.mime.MimeParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import dagger.Component;

/**
 * Reads the Sync response of a mail folder: new mails, read/flag changes and deletes from the
 * server, and fetched mails; commit stores them with the new sync key, writing changes and
 * deletes through the synced URI so they are not logged for upload again.
 */
public class EmailSyncParser extends AbstractSyncParser {
    private static final Logger L = Logger.create(EmailSyncParser.class);
    private static final String AUTHORITY = "com.android.mi.email.provider";
    /**
     * Matches a message row by server id inside one mailbox; getServerIdCursor binds the two
     * arguments in this order.
     */
    private static final String SERVER_ID_SELECTION = "syncServerId=? AND mailboxKey=?";
    private static final String[] ID_PROJECTION = {"_id"};
    /**
     * commit flushes its pending operations each time a check finds at least this many, so a batch
     * can exceed it only by what was added between checks, such as all of mChanges at once.
     */
    private static final int MAX_OPS_PER_BATCH = 50;
    /**
     * A Fetch failing with this status is treated as the item being gone from the server, and its
     * local copy is queued for deletion.
     */
    private static final int STATUS_OBJECT_NOT_FOUND = 8;

    @Inject Preferences mPreferences;
    @Inject ClassificationStore mClassificationStore;
    @Inject MimeParser mMimeParser;

    /**
     * Results of parsing, read by commit and open to callers; nothing in them is written to the
     * provider until commit runs.
     */
    public final ArrayList<Message> newEmails = new ArrayList<>();
    public final ArrayList<Long> deletedEmails = new ArrayList<>();
    public final ArrayList<Message> fetchedEmails = new ArrayList<>();
    /**
     * Update operations built by changeParser, held so they are applied in the same commit pass as
     * the adds and deletes.
     */
    private final ArrayList<ContentProviderOperation> mChanges = new ArrayList<>();

    public EmailSyncParser(Context context, InputStream in, Mailbox mailbox, Account account)
            throws IOException {
        super(context, context.getContentResolver(), in, mailbox, account);
    }

    /** Reads the rest of another parser's document (e.g. a fetched item). */
    public EmailSyncParser(Parser parser, Context context, ContentResolver resolver,
            Mailbox mailbox, Account account) {
        // Shares the other parser's stream and code page, so reading continues exactly where that
        // parser stopped.
        super(parser, context, resolver, mailbox, account);
    }

    @Override
    protected void inject() {
        // Fills the three @Inject fields from the application's EmailComponent; addData needs
        // mClassificationStore and bodyParser needs mMimeParser.
        DaggerEmailSyncParser_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    @Override
    public void commandsParser() throws IOException, CommandStatusException {
        // Each command element is handled whole; unknown ones are skipped with their children so
        // the loop stays aligned with the Commands END.
        while (nextTag(Tags.SYNC_COMMANDS) != END) {
            if (tag == Tags.SYNC_ADD) {
                newEmails.add(addParser(tag));
            } else if (tag == Tags.SYNC_DELETE || tag == Tags.SYNC_SOFT_DELETE) {
                // A Delete and a SoftDelete are treated the same: both remove the local row.
                deleteParser(deletedEmails, tag);
            } else if (tag == Tags.SYNC_CHANGE) {
                changeParser();
            } else {
                skipTag();
            }
        }
    }

    @Override
    public void responsesParser() throws IOException {
        // Only Fetch responses are read; other response elements are skipped.
        while (nextTag(Tags.SYNC_RESPONSES) != END) {
            if (tag == Tags.SYNC_FETCH) {
                try {
                    fetchedEmails.add(addParser(tag));
                } catch (CommandStatusException e) {
                    // addParser reads the whole Fetch element before it throws, so the stream is
                    // already past its END and the loop can go on with the next response; failures
                    // other than not-found only drop the item.
                    if (e.mStatus == STATUS_OBJECT_NOT_FOUND) {
                        responseOnFailedStatusCode(e);
                    } else {
                        L.w("Fetch failed with status " + e.mStatus + " for " + e.mItemId);
                    }
                }
            } else {
                skipTag();
            }
        }
    }

    /** Reads an Add or Fetch; a status other than success throws with the item's server id. */
    public Message addParser(int endTag) throws IOException, CommandStatusException {
        // status starts at 1, so an element without a Status child counts as a success; it is
        // checked only after the loop, once the element has been consumed.
        final Message msg = new Message();
        msg.mAccountKey = mAccount.mId;
        msg.mMailboxKey = mMailbox.mId;
        msg.mFlagLoaded = 1;
        int status = 1;
        while (nextTag(endTag) != END) {
            if (tag == Tags.SYNC_SERVER_ID) {
                msg.mServerId = getValue();
            } else if (tag == Tags.SYNC_STATUS) {
                status = getValueInt();
            } else if (tag == Tags.SYNC_APPLICATION_DATA) {
                addData(msg, tag);
            } else {
                skipTag();
            }
        }
        if (status != 1) {
            throw new CommandStatusException(status, msg.mServerId);
        }
        return msg;
    }

    /** Fills the message from an ApplicationData (or fetched Properties) element. */
    public void addData(Message msg, int endTag) throws IOException {
        // Each child is handled by its tag, in any order; fields the server omits keep the Message
        // defaults.
        while (nextTag(endTag) != END) {
            switch (tag) {
                case Tags.EMAIL_FROM:
                    // The display name comes from the first parsed sender and is null when the
                    // From value yields no address.
                    final Address[] from = Address.parse(getValue());
                    msg.mFrom = Address.pack(from);
                    msg.mDisplayName = from.length > 0 ? from[0].toFriendly() : null;
                    break;
                case Tags.EMAIL_TO: msg.mTo = Address.pack(Address.parse(getValue())); break;
                case Tags.EMAIL_CC: msg.mCc = Address.pack(Address.parse(getValue())); break;
                case Tags.EMAIL_REPLY_TO: msg.mReplyTo = Address.pack(Address.parse(getValue())); break;
                case Tags.EMAIL2_BCC: msg.mBcc = Address.pack(Address.parse(getValue())); break;
                case Tags.EMAIL_SUBJECT:
                    msg.mSubject = getValue();
                    // As the MIME parser does: kept as the original only where markers are set up.
                    if (mClassificationStore.hasClassification()) {
                        msg.setOriginalSubject(msg.mSubject);
                    }
                    break;
                case Tags.EMAIL_READ: msg.mFlagRead = getValueInt() == 1; break;
                case Tags.EMAIL_IMPORTANCE: msg.mPriority = getValueInt(); break;
                case Tags.EMAIL_DATE_RECEIVED: msg.mTimeStamp = parseDate(getValue()); break;
                case Tags.EMAIL_MESSAGE_CLASS:
                    final String messageClass = getValue();
                    // S/MIME: clear-signed, else encrypted (or opaque-signed) for the reader's markers
                    if (messageClass.startsWith("IPM.Note.SMIME")) {
                        // For example, "IPM.Note.SMIME.MultipartSigned" sets FLAG_SMIME and
                        // FLAG_SIGNED, while "IPM.Note.SMIME" sets FLAG_SMIME and FLAG_ENCRYPTED.
                        msg.mFlags |= Message.FLAG_SMIME | (messageClass.endsWith(".MultipartSigned")
                                ? Message.FLAG_SIGNED : Message.FLAG_ENCRYPTED);
                    }
                    if (messageClass.startsWith("IPM.Schedule.Meeting.Request")) {
                        msg.mFlags |= Message.FLAG_INCOMING_MEETING_INVITE;
                    }
                    break;
                case Tags.EMAIL_MEETING_REQUEST: msg.mMeetingInfo = meetingRequestParser(); break;
                case Tags.EMAIL_FLAG: msg.mFlagStatus = flagParser(); break;
                case Tags.BASE_BODY: bodyParser(msg); break;
                case Tags.BASE_ATTACHMENTS: setupAttachmentsInMsg(msg, attachmentsParser()); break;
                default: skipTag();
            }
        }
        // Runs after all children are read, so the snippet sees the body wherever it appeared in
        // the element.
        msg.updateSnippet();
    }

    private int flagParser() throws IOException {
        // With no Status child the flag reads as cleared; the server value is always mapped to the
        // local one before it is returned.
        int status = StatusFlagMapper.SERVER_FLAG_CLEARED;
        while (nextTag(Tags.EMAIL_FLAG) != END) {
            if (tag == Tags.EMAIL_FLAG_STATUS) {
                status = getValueInt();
            } else {
                skipTag();
            }
        }
        return StatusFlagMapper.serverStatusToLocal(status);
    }

    /** The invitation's MeetingRequest block, packed as MeetingInfo reads it. */
    private String meetingRequestParser() throws IOException {
        // Only the children present are put into the packed string; for the organizer, only the
        // email of the first parsed address is kept.
        final PackedString.Builder info = new PackedString.Builder();
        while (nextTag(Tags.EMAIL_MEETING_REQUEST) != END) {
            switch (tag) {
                case Tags.EMAIL_GLOBAL_OBJID: info.put(MeetingInfo.MEETING_UID, getValue()); break;
                case Tags.EMAIL_DTSTAMP: info.put(MeetingInfo.MEETING_DTSTAMP, getValue()); break;
                case Tags.EMAIL_START_TIME: info.put(MeetingInfo.MEETING_DTSTART, getValue()); break;
                case Tags.EMAIL_END_TIME: info.put(MeetingInfo.MEETING_DTEND, getValue()); break;
                case Tags.EMAIL_LOCATION: info.put(MeetingInfo.MEETING_LOCATION, getValue()); break;
                case Tags.EMAIL_ALL_DAY_EVENT: info.put(MeetingInfo.MEETING_ALL_DAY, getValue()); break;
                case Tags.EMAIL_RECURRENCE_ID:
                    info.put(MeetingInfo.MEETING_RECURRENCE_ID, getValue());
                    break;
                case Tags.EMAIL_RESPONSE_REQUESTED:
                    info.put(MeetingInfo.MEETING_RESPONSE_REQUESTED, getValue());
                    break;
                case Tags.EMAIL_ORGANIZER:
                    final Address[] organizer = Address.parse(getValue());
                    if (organizer.length > 0) {
                        info.put(MeetingInfo.MEETING_ORGANIZER_EMAIL, organizer[0].getAddress());
                    }
                    break;
                default: skipTag();
            }
        }
        return info.toString();
    }

    private void bodyParser(Message msg) throws IOException {
        // Type defaults to "1", so Data goes to mText when no Type arrives before it; a Type after
        // Data has no effect on that Data.
        String type = "1";
        while (nextTag(Tags.BASE_BODY) != END) {
            if (tag == Tags.BASE_TYPE) {
                type = getValue();
            } else if (tag == Tags.BASE_DATA) {
                if ("2".equals(type)) {
                    msg.mHtml = getValue();
                } else if ("4".equals(type)) {
                    // MIME (an S/MIME message's): kept in a file for the MIME parser, as EWS does
                    final File mime = FilePlaces.newMime(msg, mContext);
                    // The value is streamed straight into the file instead of being built as a
                    // String, and the stream is closed before the MIME parser reads the file.
                    try (OutputStream out = new FileOutputStream(mime)) {
                        writeCurrentValueTo(out);
                    }
                    msg.mMimeFilePath = mime.getAbsolutePath();
                    // Runs after mMimeFilePath is set, because the MIME parser receives only the
                    // context and the message.
                    mMimeParser.mimeBodyParser(mContext, msg);
                } else {
                    msg.mText = getValue();
                }
            } else {
                skipTag();
            }
        }
    }

    private ArrayList<Attachment> attachmentsParser() throws IOException {
        final ArrayList<Attachment> atts = new ArrayList<>();
        while (nextTag(Tags.BASE_ATTACHMENTS) != END) {
            // Children other than Attachment are skipped whole, along with everything inside them.
            if (tag != Tags.BASE_ATTACHMENT) {
                skipTag();
                continue;
            }
            final Attachment att = new Attachment();
            att.mAccountKey = mAccount.mId;
            while (nextTag(Tags.BASE_ATTACHMENT) != END) {
                switch (tag) {
                    case Tags.BASE_DISPLAY_NAME: att.mFileName = getValue(); break;
                    case Tags.BASE_FILE_REFERENCE: att.mLocation = getValue(); break;
                    case Tags.BASE_ESTIMATED_DATA_SIZE: att.mSize = getValueInt(); break;
                    case Tags.BASE_CONTENT_ID: att.mContentId = getValue(); break;
                    case Tags.BASE_CONTENT_TYPE: att.mMimeType = getValue(); break;
                    default: skipTag();
                }
            }
            // The server's content type and the display name both go through inferMimeType, and
            // its result replaces the type.
            att.mMimeType = AttachmentUtilities.inferMimeType(att.mFileName, att.mMimeType);
            atts.add(att);
        }
        return atts;
    }

    protected void setupAttachmentsInMsg(Message msg, ArrayList<Attachment> atts) {
        msg.mAttachments = atts;
        // The attachment flag is true only when at least one Attachment element was read.
        msg.mFlagAttachment = !atts.isEmpty();
    }

    /** Adds the local id of each deleted server item found in this mailbox. */
    public void deleteParser(ArrayList<Long> deletes, int endTag) throws IOException {
        while (nextTag(endTag) != END) {
            if (tag == Tags.SYNC_SERVER_ID) {
                // findLocalId returns -1 for a server id unknown in this mailbox, so deleting a
                // message that was never synced here adds nothing.
                final long id = findLocalId(getValue());
                if (id > 0) deletes.add(id);
            } else {
                skipTag();
            }
        }
    }

    /** A read or flag change of a message the server holds. */
    private void changeParser() throws IOException {
        // Only the read state and the flag status are taken from a Change; other application data
        // is skipped.
        String serverId = null;
        final ContentValues cv = new ContentValues();
        while (nextTag(Tags.SYNC_CHANGE) != END) {
            if (tag == Tags.SYNC_SERVER_ID) {
                serverId = getValue();
            } else if (tag == Tags.SYNC_APPLICATION_DATA) {
                while (nextTag(Tags.SYNC_APPLICATION_DATA) != END) {
                    if (tag == Tags.EMAIL_READ) {
                        cv.put("flagRead", getValueInt() == 1);
                    } else if (tag == Tags.EMAIL_FLAG) {
                        cv.put("flagStatus", flagParser());
                    } else {
                        skipTag();
                    }
                }
            } else {
                skipTag();
            }
        }
        // No operation is queued when the ServerId is missing, no local row matches, or neither
        // supported field was present.
        final long id = serverId == null ? -1 : findLocalId(serverId);
        if (id > 0 && cv.size() > 0) {
            mChanges.add(ContentProviderOperation.newUpdate(
                    ContentUris.withAppendedId(Message.SYNCED_CONTENT_URI, id)).withValues(cv).build());
        }
    }

    private long findLocalId(String serverId) {
        try (Cursor c = getServerIdCursor(serverId, ID_PROJECTION)) {
            // Returns the _id of the first matching row, or -1 when the query returns null or no
            // rows.
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    public Cursor getServerIdCursor(String serverId, String[] projection) {
        // The mailbox id is bound as a string, so the lookup never leaves this parser's mailbox.
        return mContentResolver.query(Message.CONTENT_URI, projection, SERVER_ID_SELECTION,
                new String[] {serverId, String.valueOf(mMailbox.mId)}, null);
    }

    /** An item the server no longer has is deleted here too. */
    protected void responseOnFailedStatusCode(CommandStatusException e) {
        // A failure that carries no item id has nothing to look up and deletes nothing.
        final long id = e.mItemId == null ? -1 : findLocalId(e.mItemId);
        if (id > 0) deletedEmails.add(id);
    }

    /** Replaces a fetched message's row, body and attachments. */
    public void updateFetchedMessage(ArrayList<ContentProviderOperation> ops, Message msg) {
        // The old attachment rows are deleted before the save operations are queued; otherwise
        // they would remain beside the newly parsed ones.
        ops.add(ContentProviderOperation.newDelete(Attachment.CONTENT_URI)
                .withSelection("messageKey=?", new String[] {String.valueOf(msg.mId)}).build());
        msg.addSaveOps(ops);
    }

    private void applyBatchIfNeeded(ArrayList<ContentProviderOperation> ops)
            throws RemoteException, OperationApplicationException {
        // When the batch is applied, the list is cleared so the same operations are not applied
        // twice.
        if (ops.size() >= MAX_OPS_PER_BATCH) {
            mContentResolver.applyBatch(AUTHORITY, ops);
            ops.clear();
        }
    }

    @Override
    public void commit() throws RemoteException, OperationApplicationException {
        // Operations go in this order: new messages, fetched messages, changes, deletes, and the
        // sync key last. Each batch applied early stays applied even if a later applyBatch throws,
        // and in that case the sync key is not stored.
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Message msg : newEmails) {
            msg.addSaveOps(ops);
            applyBatchIfNeeded(ops);
        }
        for (Message msg : fetchedEmails) {
            // A fetched message whose local row is no longer found in this mailbox is dropped.
            final long id = findLocalId(msg.mServerId);
            if (id > 0) {
                msg.mId = id;
                updateFetchedMessage(ops, msg);
                applyBatchIfNeeded(ops);
            }
        }
        ops.addAll(mChanges);
        for (long id : deletedEmails) {
            ops.add(ContentProviderOperation.newDelete(
                    ContentUris.withAppendedId(Message.SYNCED_CONTENT_URI, id)).build());
            applyBatchIfNeeded(ops);
        }
        // The sync key update travels in the final batch, with whatever operations remain
        // unapplied.
        final ContentValues cv = new ContentValues();
        cv.put(Mailbox.SYNC_KEY, mMailbox.mSyncKey);
        ops.add(ContentProviderOperation.newUpdate(
                ContentUris.withAppendedId(Mailbox.CONTENT_URI, mMailbox.mId)).withValues(cv).build());
        mContentResolver.applyBatch(AUTHORITY, ops);
    }

    @Override
    protected void wipe() {
        // Removes every message row of this mailbox through the synced URI.
        mContentResolver.delete(Message.SYNCED_CONTENT_URI, "mailboxKey=?",
                new String[] {String.valueOf(mMailbox.mId)});
    }

    private static long parseDate(String value) {
        // A new formatter is built on each call, so no formatter state is shared; an example input
        // is "…T12:30:00.000Z", read as UTC.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            L.w("Bad date " + value);
            return 0;
        }
    }

    /**
     * Dagger generates DaggerEmailSyncParser_BinderComponent from this interface, and inject()
     * uses it.
     */
    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(EmailSyncParser syncParser);
    }
}
