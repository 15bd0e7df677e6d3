/*
 * Applies the server's reply to a draft-folder sync to the local email provider. commandsParser
 * dispatches server-side additions, deletions and draft changes into lists, and responsesParser
 * handles the server's answers to drafts this client uploaded. commit then writes everything in
 * two stages. The first stage is applied right away, through applyBatchIfNeeded, and covers new,
 * changed and deleted messages and the mailbox sync key. The second stage runs through mOps and
 * covers sync-dirty clears, server ids and attachment file references, plus a later re-check that
 * marks drafts dirty again while any attachment still lacks a location.
 */
package com.android.exchange.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.email.Controller;
import com.android.email.EmailUtils;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.Body;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.CommandStatusException;
import com.elrero.logger.Logger;
import com.elrero.util.AttachmentUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DraftSyncParser extends EmailSyncParser {

    private static final Logger L = Logger.create(DraftSyncParser.class);

    /**
     * Filled by changeDraftParser while commands are parsed and read only by commitImpl, so commit
     * must follow parsing.
     */
    protected final ArrayList<Message> mChangedDrafts = new ArrayList<>();

    private static final String[] ID_PROJECTION = new String[] {
            "_id"
    };

    /**
     * Both lists belong to the caller. Ids in mDeletedIdList are deleted locally in commit, and
     * mUploadedIdList is emptied by updateMessagesSyncDone after its ids are queued as synced.
     */
    private final ArrayList<Long> mDeletedIdList;
    private final ArrayList<Long> mUploadedIdList;

    /**
     * Deferred queue that collects operations during response parsing. Nothing in it reaches the
     * provider until commit calls execute, unlike the ops lists applied immediately by
     * applyBatchIfNeeded.
     */
    private final BasicOperations mOps;

    private static final String[] ID_PROJECTION_ATTACHMENT = new String[] {
            "_id", "flags"
    };
    /**
     * CALLER_IS_SYNCADAPTER is a compile-time constant and is inlined, so these static
     * initializers can use it even though it is declared below them.
     */
    public static final Uri MESSAGES_URI = asSyncAdapter(Message.CONTENT_URI);
    public static final Uri ATTACHMENTS_URI = asSyncAdapter(Attachment.CONTENT_URI);

    public static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";

    public static final Uri BODY_URI = asSyncAdapter(Body.CONTENT_URI);

    public static final int INDEX_ID_COLUMN = 0;
    /**
     * Index into ID_PROJECTION_ATTACHMENT, where column 1 is "flags". INDEX_ID_COLUMN (0) serves
     * both projections.
     */
    public static final int INDEX_FLAGS_COLUMN = 1;
    public static final int LOCATION_COLUMN = 1;

    /**
     * Sets rather than lists, so a message reported done twice is re-checked only once in commit.
     */
    protected final Set<String> mMarkedAsDoneClientIds = new HashSet<>();
    protected final Set<Long> mMarkedAsDoneDraftsIds = new HashSet<>();

    private Controller mController;

    public DraftSyncParser(final Context context, final InputStream in, final Mailbox mailbox, final Account account,
            final ArrayList<Long> deletedIdList, final ArrayList<Long> uploadedIdList) throws IOException {
        super(context, in, mailbox, account);

        mDeletedIdList = deletedIdList;
        mUploadedIdList = uploadedIdList;

        // Uses the same provider authority that applyBatchIfNeeded passes to applyBatch, so both
        // write paths reach one provider.
        mOps = new BasicOperations(mContext, "com.android.mi.email.provider", MESSAGES_URI);

        mController = Controller.getInstance();
    }

    /**
     * Each command element goes to one handler: tag 7 to addParser, tags 9 and 33 to deleteParser,
     * and tag 8 to changeDraftParser. Anything else is skipped whole, so unknown commands cannot
     * derail the loop.
     */
    @Override
    public void commandsParser() throws IOException, CommandStatusException {
        // Tag 22 is the commands block, 3 marks its end
        while (nextTag(22) != 3) {
            if (tag == 7) {
                newEmails.add(addParser(tag));
            } else if (tag == 9 || tag == 33) {
                deleteParser(deletedEmails, tag);
            } else if (tag == 8) {
                changeDraftParser(mChangedDrafts);
            } else {
                skipTag();
            }
        }
    }

    /**
     * The server id must come before the application data. If tag 29 arrives first, msg is still
     * null and the change is only logged.
     */
    void changeDraftParser(final ArrayList<Message> emails) throws IOException {
        Message msg = null;
        String serverId = null;
        while (nextTag(8) != 3) {
            switch (tag) {
                case 13:
                    serverId = getValue();
                    // When no local row has this server id, a fresh Message bound to this account
                    // and mailbox is built, so the change is later inserted rather than updated.
                    msg = Message.restoreMessageWithServerId(mContext, serverId);
                    if (msg == null) {
                        msg = new Message();
                        msg.mAccountKey = mAccount.mId;
                        msg.mMailboxKey = mMailbox.mId;
                        msg.mFlagLoaded = 1;
                        msg.mServerId = serverId;
                    } else if (msg.isHasAttachments()) {
                        msg.mAttachments = new ArrayList<>();
                        msg.mAttachments.addAll(
                                Arrays.asList(Attachment.restoreAttachmentsWithMessageId(mContext, msg.mId)));
                    }
                    break;
                case 29:
                    if (msg != null) {
                        msg.clearSmimeFlags();
                        final String subject = msg.mSubject;
                        final String to = msg.mTo;
                        final String cc = msg.mCc;
                        final String bcc = msg.mBcc;
                        final String replyTo = msg.mReplyTo;
                        final List<Attachment> attachments = msg.mAttachments;

                        // Header fields are blanked before addData, so afterwards they hold only
                        // what the server sent. Example: a change with a subject but no body fails
                        // isBodyChanged, so the old subject, recipients and attachments are put
                        // back and the new subject is dropped.
                        msg.mSubject = "";
                        msg.mTo = "";
                        msg.mCc = "";
                        msg.mBcc = "";
                        msg.mReplyTo = "";
                        addData(msg, tag);

                        // Without a new body the previous header fields and attachments are kept
                        if (!isBodyChanged(msg)) {
                            msg.mSubject = subject;
                            msg.mTo = to;
                            msg.mCc = cc;
                            msg.mBcc = bcc;
                            msg.mReplyTo = replyTo;
                            msg.mAttachments = attachments;
                        }

                        emails.add(msg);
                    } else {
                        // serverId is null here when the server id element never appeared.
                        L.e("Not found draft with server ID: " + serverId);
                    }
                    break;
                default:
                    skipTag();
                    break;
            }
        }
    }

    /**
     * The order matters. The first mOps.execute applies the queued _sync_dirty=0 updates and the
     * attachment locations. markDraftAsDirtyIfNeed then reads attachments as they stand after that
     * write, and its _sync_dirty=1 updates go into the second execute, so they win over the
     * earlier clears.
     */
    @Override
    public void commit() throws RemoteException, OperationApplicationException {
        L.i("commit response");
        commitImpl();
        // Execute mOps.
        mOps.execute();

        // Delete messages
        if (!mDeletedIdList.isEmpty()) {
            for (long messageId : mDeletedIdList) {
                mContentResolver.delete(ContentUris.withAppendedId(MESSAGES_URI, messageId), null, null);
            }
        }

        // Empties the deferred queue after the first execute, so the second execute carries only
        // the re-dirty updates queued below.
        mOps.clear();
        // Drafts confirmed by add responses are found by client id, and those confirmed by status
        // responses by row id. Both pass through the same attachment check.
        if (!mMarkedAsDoneClientIds.isEmpty()) {
            for (final String clientId : mMarkedAsDoneClientIds) {
                final Message msg = Message.restoreMessageWithClientId(mContext, clientId);
                markDraftAsDirtyIfNeed(msg);
            }
        }
        if (!mMarkedAsDoneDraftsIds.isEmpty()) {
            for (final Long messageId : mMarkedAsDoneDraftsIds) {
                final Message msg = Message.restoreMessageWithId(mContext, messageId);
                markDraftAsDirtyIfNeed(msg);
            }
        }
        // Execute mOps.
        mOps.execute();
    }

    /**
     * One attachment with an empty location is enough to flag the draft for upload again. A null
     * message or one without the attachment flag is left alone.
     */
    private void markDraftAsDirtyIfNeed(Message msg) {
        if (msg != null && msg.isHasAttachments()) {
            Attachment[] attachments = Attachment.restoreAttachmentsWithMessageId(mContext, msg.mId);
            for (Attachment attachment : attachments) {
                if (TextUtils.isEmpty(attachment.mLocation)) {
                    L.i("Draft has not synced attachment, mark as DIRTY");
                    mOps.add(ContentProviderOperation.newUpdate(Message.CONTENT_URI)
                            .withSelection("clientId =?", new String[] {msg.getClientId()})
                            .withValue("_sync_dirty", 1)
                            .withYieldAllowed(true)
                            .build()
                    );
                    // Stops after the first unsynced attachment, so at most one update is queued
                    // per draft.
                    break;
                }
            }
        }
    }


    /**
     * Each group is applied in its own batch as it goes. The mailbox sync key is written last, so
     * if an earlier applyBatch throws, the new key is never stored and the same changes can be
     * received again.
     */
    private void commitImpl() throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        for (Message msg : newEmails) {
            msg.addSaveOps(ops);
            applyBatchIfNeeded(ops);
        }

        L.i("Size of changed drafts: " + mChangedDrafts.size() + "; mUploadedIdList " + mUploadedIdList.size());

        for (Message msg : mChangedDrafts) {
            updateChangedDrafts(ops, msg);
        }

        // Attachment files are removed at once, while the row delete waits for the
        // applyBatchIfNeeded call just after. A failing batch can therefore leave the row in place
        // with its files already gone.
        for (long id : deletedEmails) {
            ops.add(
                    ContentProviderOperation.newDelete(ContentUris.withAppendedId(Message.CONTENT_URI, id))
                    .withYieldAllowed(true)
                    .build());
            AttachmentUtilities.deleteAllAttachmentFiles(mContext, mAccount.mId, id);
            applyBatchIfNeeded(ops);
        }

        ContentValues cv = new ContentValues();
        cv.put("syncKey", mMailbox.mSyncKey);
        ops.add(ContentProviderOperation
                .newUpdate(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mMailbox.mId))
                .withValues(cv)
                .withYieldAllowed(true)
                .build());

        applyBatchIfNeeded(ops);
        L.d(" %s saved as: %s", "SyncKey", mMailbox.mSyncKey);
    }

    /**
     * Attachments parsed from server data replace the message's list outright. changeDraftParser
     * relies on this when it restores the old list if no body came.
     */
    @Override
    protected void setupAttachmentsInMsg(Message msg, ArrayList<Attachment> atts) {
        msg.mAttachments = atts;
    }

    /**
     * Update message, its body and attachments
     * @param ops List with container
     * @param msg message to update
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    private void updateChangedDrafts(ArrayList<ContentProviderOperation> ops, Message msg)
                    throws RemoteException, OperationApplicationException {
        if (msg == null) {
            L.e("Message is null");
        }
        // A draft with id -1 is saved with its attachments through addSaveOps in updateBody
        final boolean savedAsNew = msg.mId == -1;
        // The message row is updated before the body, then attachments follow. A draft saved as
        // new gets its attachments from addSaveOps instead, so updateAttachments is skipped to
        // avoid inserting them twice.
        updateMessage(ops, msg);
        updateBody(ops, msg);
        if (!savedAsNew) {
            updateAttachments(ops, msg);
        }
    }

    /**
     * Only HTML or plain text counts as a new body. Header-only changes return false.
     */
    private boolean isBodyChanged(Message msg) {
        return !TextUtils.isEmpty(msg.mHtml) || !TextUtils.isEmpty(msg.mText);
    }

    private void updateMessage(ArrayList<ContentProviderOperation> ops, Message msg)
                throws RemoteException, OperationApplicationException {
        final ContentProviderOperation.Builder op;
        final boolean bodyChanged;

        op = ContentProviderOperation.newUpdate(MESSAGES_URI)
                .withSelection("_id=?", new String[] {Long.toString(msg.mId)});

        // The derived fields below change only when a new body arrived. Otherwise the stored
        // snippet, timestamp and display name stay as they are.
        bodyChanged = isBodyChanged(msg);
        // If we have changed Subject, To, Cc, Bcc, Attachments then need to update their values in Message
        // Update snippet, timestamp, flags, introText, update Display Name
        if (bodyChanged) {
            msg.updateSnippet();
            msg.mTimeStamp = System.currentTimeMillis();
            msg.mIntroText = "";
            msg.mFlags |= 0x20000;
            msg.mDisplayName = EmailUtils.makeDisplayName(mContext, msg.mTo, msg.mCc, msg.mBcc);
        }
        // When the body changed and there are no attachments, remove Attachments flag
        if (bodyChanged && (msg.mAttachments == null || msg.mAttachments.size() == 0)) {
            // Example: body changed and mAttachments is null or empty, so the flag is cleared. If
            // the body is unchanged, the flag keeps its stored value even with no attachments.
            msg.mFlagAttachment = false;
        }
        // Writes every column from toContentValues, not just the changed ones, selected by the
        // message's row id.
        ops.add(op.withValues(msg.toContentValues()).build());
        applyBatchIfNeeded(ops);
    }

    /**
     * Replaces the attachment rows rather than merging them. All rows for the message are deleted
     * in their own batch first, then each current attachment is reinserted under this message's
     * id.
     */
    private void updateAttachments(ArrayList<ContentProviderOperation> ops, Message msg)
                throws RemoteException, OperationApplicationException {
        ops.add(ContentProviderOperation.newDelete(ATTACHMENTS_URI)
                .withSelection("messageKey=?", new String[] {Long.toString(msg.mId)})
                .build());
        applyBatchIfNeeded(ops);

        // With a null list the message ends up with no attachment rows at all.
        if (msg.mAttachments != null) {
            for (Attachment attach : msg.mAttachments) {
                attach.mMessageKey = msg.mId;
                ops.add(ContentProviderOperation.newInsert(ATTACHMENTS_URI)
                        .withValues(attach.toContentValues())
                        .build());
            }
            applyBatchIfNeeded(ops);
        }
    }

    /**
     * Updates the existing body row in place. When there is no body row and the message id is -1,
     * the whole message is saved anew through addSaveOps. Any other missing body is only logged.
     */
    private void updateBody(ArrayList<ContentProviderOperation> ops, Message msg)
                throws RemoteException, OperationApplicationException {
        final long bodyId = Body.lookupBodyIdWithMessageId(mContext, msg.mId);
        if (bodyId >= 0) {
            final ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(BODY_URI)
                .withSelection("_id=?", new String[] {Long.toString(bodyId)});
            final ContentValues values = msg.getBodyContentValues();
            // An empty set of body values adds no operation at all.
            if (values.size() > 0) {
                ops.add(op.withValues(values).build());
                applyBatchIfNeeded(ops);
            }
        } else if (msg.mId == -1) {
            L.d("Create new message, local draft was removed.");
            // addSaveOps inserts the message together with its body and attachments. That is why
            // updateChangedDrafts skips updateAttachments for this case.
            msg.addSaveOps(ops);
            applyBatchIfNeeded(ops);
        } else {
            L.e("Body not found for message id: " + msg.mId);
        }
    }

    /**
     * Applies whatever is in ops on every call, then empties the list so the caller can keep
     * reusing it. An exception leaves the list unchanged.
     */
    private ContentProviderResult[] applyBatchIfNeeded(ArrayList<ContentProviderOperation> ops)
            throws RemoteException, OperationApplicationException {
        final ContentProviderResult[] results = mContentResolver.applyBatch("com.android.mi.email.provider", ops);
        ops.clear();
        return results;
    }

    /**
     * Tag 7 answers an uploaded new draft, tag 8 answers an uploaded change, and tag 10 carries a
     * fetched message. For tag 9 only a log line is written.
     */
    @Override
    public void responsesParser() throws IOException {
        while (nextTag(6) != 3) {
            switch (tag) {
                case 7:
                    parseAddResponse();
                    break;
                case 8:
                    parseChangeResponses();
                    break;
                case 9:
                    L.i("Delete response skipped");
                    break;
                // Per the status 8 case below, a fetch for a missing message ends in removing it
                // locally instead of aborting the whole parse. Other statuses are only logged.
                case 10:
                    try {
                        fetchedEmails.add(addParser(tag));
                    } catch (CommandStatusException e) {
                        L.i("Parse exception " + e.getMessage());
                        // Status 8: object not found on the server
                        if (e.mStatus == 8) {
                            responseOnFailedStatusCode(e);
                            L.i("SYNC_FETCH: Object not found; delete the message from EmailProvider ");
                        }
                    }
                    break;
                default:
                    skipTag();
                    break;
            }
        }
    }

    /**
     * A collection status of 1 marks every uploaded draft as synced, the same as a successful
     * change response does.
     */
    @Override
    protected void onSyncStatus(int status) {
        super.onSyncStatus(status);
        if (status == 1) {
            updateMessagesSyncDone();
        }
    }

    /**
     * Reads the server id, status and application data, in any order. Attachment file references
     * found in the data are queued by attachmentParserDetails.
     */
    private void parseChangeResponses() throws IOException {
        String serverId = null;
        int status = -1;
        while (nextTag(8) != 3) {
            switch (tag) {
                case 13:
                    serverId = getValue();
                    break;
                case 14:
                    status = getValueInt();
                    break;
                case 29:
                    applicationDataParser();
                    break;
                default:
                    skipTag();
                    break;
            }
        }
        // Statuses 1 and 7 both count as success here. A missing server id or status (which stays
        // at -1) leaves the local drafts dirty.
        if (serverId != null && (status == 1 || status == 7)) {
            deleteAttachment(serverId);
            updateMessagesSyncDone();
        }
    }

    /**
     * The draft is only updated when both a client id and status 1 were seen. Any other status is
     * logged, and the draft stays dirty for the next sync.
     */
    public void parseAddResponse() throws IOException {
        String clientId = null;
        String newServerId = null;
        String newConversationId = null;
        int status = -1;

        while (nextTag(7) != 3) {
            switch (tag) {
                case 12:
                    clientId = getValue();
                    break;
                case 13:
                    newServerId = getValue();
                    break;
                case 14:
                    status = getValueInt();
                    if (status != 1)
                        L.i("Attempt to add draft failed with status: %d", status);
                    break;
                case 29:
                    newConversationId = applicationDataParser();
                    break;
                default:
                    skipTag();
                    break;
            }
        }
        // The new server id may be null when its element was absent, and it is written as such.
        if (clientId != null) {
            if (status == 1) {
                updateMessageWithServerId(clientId, newServerId, newConversationId);
            }
        }
    }

    /**
     * Queues the removal of the attachment rows that the controller reports as deleted for this
     * message. The removal happens only at commit.
     */
    private void deleteAttachment(String serverId) {
        try (Cursor c = mController.getDeletedAttachmentCursor(getMessageIdByServerId(serverId))) {
            while (c.moveToNext()) {
                final long id = c.getLong(0);
                mOps.delete(id, ATTACHMENTS_URI);
                L.i("attachment was deleted %s ", id);
            }
        }
    }

    /**
     * Queues _sync_dirty=0 for every uploaded id and records each for the attachment re-check in
     * commit. The list is then cleared, so repeated calls (from onSyncStatus and from each change
     * response) queue the updates once.
     */
    private void updateMessagesSyncDone() {
        if (!mUploadedIdList.isEmpty()) {
            for (long messageId : mUploadedIdList) {
                mMarkedAsDoneDraftsIds.add(messageId);
                mOps.add(ContentProviderOperation
                        .newUpdate(ContentUris.withAppendedId(MESSAGES_URI, messageId))
                        .withValue("_sync_dirty", 0)
                        .withYieldAllowed(true)
                        .build()
                );
            }
            mUploadedIdList.clear();
        }
    }

    /**
     * Update message, mark it as synced, set conversation id and server id
     *
     * @param clientId client id to find the message
     * @param serverId new server id to set to the message
     * @param convId conversation id to set to the message
     */
    private void updateMessageWithServerId(String clientId, String serverId, String convId) {
        // Remembered so that commit can mark the draft dirty again if some attachment still has no
        // file reference.
        mMarkedAsDoneClientIds.add(clientId);
        mOps.add(ContentProviderOperation.newUpdate(Message.CONTENT_URI)
                .withSelection("clientId =?", new String[] {clientId})
                .withValue("syncServerId", serverId)
                .withValue("_sync_dirty", 0)
                .withValue("conversationId", convId)
                .withYieldAllowed(true)
                .build());
        L.i("New draft %s was given serverId: %s", clientId, serverId);
    }

    /**
     * Reads the value of tags ConversationId and attachments from Air Sync
     *
     * @return conversation id
     * @throws IOException
     */
    private String applicationDataParser() throws IOException {
        // Stays null when no conversation id element is present. If several appear, the last one
        // wins.
        String convId = null;
        while (nextTag(29) != 3) {
            if (tag == 1102) {
                attachmentParser();
            } else if (tag == 1417) {
                // The raw bytes are stored as URL-safe Base64 text, which is the form written to
                // the conversationId column.
                convId = Base64.encodeToString(getValueBytes(), Base64.URL_SAFE);
            } else {
                skipTag();
            }
        }
        return convId;
    }

    /**
     * Read new file references for previously added attachments. Update existing attachments
     *
     * @throws IOException
     */
    private void attachmentParser() throws IOException {
        while (nextTag(1102) != 3) {
            if (tag == 1103) {
                attachmentParserDetails();
            } else {
                skipTag();
            }
        }
    }

    /**
     * Read the file reference and Client Id and update attachment
     *
     * @throws IOException
     */
    private void attachmentParserDetails() throws IOException {
        String clientId = null;
        String fileRef = null;
        final ContentValues cv = new ContentValues();
        while (nextTag(1103) != 3) {
            switch (tag) {
                case 1105:
                    fileRef = getValue();
                    break;
                case 1118:
                    clientId = getValue();
                    break;
                default:
                    skipTag();
                    break;
            }
        }

        // The row whose _id equals the client id gets the server's file reference as its location.
        // Once that update is applied, markDraftAsDirtyIfNeed no longer counts the attachment as
        // unsynced. When no row matches, nothing is queued.
        try (Cursor c = getClientIdAttachmentCursor(clientId)) {
            if (c.moveToFirst()) {
                final long id = c.getLong(INDEX_ID_COLUMN);
                // Keeps the stored flags and sets bit 0x800 on top of them.
                final int flags = c.getInt(INDEX_FLAGS_COLUMN) | 0x800;
                cv.put("location", fileRef);
                cv.put("_id", clientId);
                cv.put("flags", flags);
                mOps.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Attachment.CONTENT_URI, id))
                        .withValues(cv)
                        .withYieldAllowed(true)
                        .build()
                );
                L.i("New attachment %s was given file reference id: %s", id, fileRef);
            }
        }
    }

    /**
     * Get Message Id by Server Id
     *
     * @param serverId server id to search
     *
     * @return message id, or -1 if not found
     */
    private long getMessageIdByServerId(String serverId) {
        // Returns the first matching row id, or -1 when the server id matches nothing or the query
        // returns no cursor.
        try (Cursor c = mContentResolver.query(Message.CONTENT_URI, ID_PROJECTION,
                                "syncServerId=?", new String[] {serverId}, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(INDEX_ID_COLUMN);
            }
            return -1;
        }
    }

    /**
     * Get cursor with attachment id and flags by Client Id
     *
     * @param clientId client id to search
     *
     * @return cursor with [id, flags]
     */
    private Cursor getClientIdAttachmentCursor(String clientId) {
        return mContentResolver.query(Attachment.CONTENT_URI, ID_PROJECTION_ATTACHMENT,
                                             "_id=?", new String[] {clientId}, null);
    }

    /**
     * Returns the uri marked as called by the sync adapter
     *
     * @param uri uri to mark
     *
     * @return uri with caller_is_syncadapter=true
     */
    private static Uri asSyncAdapter(Uri uri) {
        // Example: a URI for messages becomes the same URI with "?caller_is_syncadapter=true"
        // appended.
        return uri.buildUpon().appendQueryParameter(CALLER_IS_SYNCADAPTER, String.valueOf(true)).build();
    }
}
