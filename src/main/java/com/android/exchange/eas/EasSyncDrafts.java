/*
 * Builds and runs the Exchange Sync request for one drafts mailbox, and can carry a single local
 * draft as an add, change or delete command. For the base EasOperation, getRequestEntity writes
 * the request and handleResponse parses the reply. performOperation repeats the base operation
 * while the reply reports more data, and widens the window when the sync key does not move. init
 * must run first, because the request, cleanup and error paths all go through the
 * EasSyncDraftsCollection it creates. syncDraft records which local rows it sent as deleted or
 * uploaded in two lists, and handleResponse passes those lists to DraftSyncParser.
 */
package com.android.exchange.eas;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.email.AccountPreferences;
import com.android.email.Controller;
import com.android.email.Preferences;
import com.android.email.di.EmailComponent;
import com.android.emailcommon.TrafficFlags;
import com.android.emailcommon.internet.Rfc822Output;
import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.Body;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.CommandStatusException;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.DraftSyncParser;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.Serializer;
import com.google.common.collect.Lists;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.Eas;
import com.elrero.logger.Logger;
import com.elrero.util.AttachmentUtilities;
import com.elrero.util.SensitiveStringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;

/**
 * Performs an Exchange "Sync" of the drafts folder, sending locally changed drafts to the server.
 */
public class EasSyncDrafts extends EasOperation {

  private static final Logger L = Logger.create(EasSyncDrafts.class);
  /**
   * Counts as a finished pass for cleanup in performOperation, but does not keep the loop going.
   */
  private static final int RESULT_LOOPING = 1002146;

  /**
   * Returned by handleResponse when the parser reports more data; performOperation repeats while
   * the result equals this value.
   */
  private static final int RESULT_MORE_AVAILABLE = 1;
  /**
   * Seconds allowed for a request on the initial sync; getTimeout converts this to milliseconds.
   */
  private static final int TIME_OUT = 120;
  private static final int MAX_LOOP_COUNT = 3;
  private static final int RESULT_DONE = 0;
  /**
   * Local ids of drafts sent as deletions. syncDraft fills it while the request is built, and it
   * is handed to the parser with the reply.
   */
  private final ArrayList<Long> mDeletedIdList = new ArrayList<Long>();
  /**
   * Local ids of drafts sent as adds or changes, shared with the parser in the same way.
   */
  private final ArrayList<Long> mUploadedList = new ArrayList<Long>();
  private final Mailbox mMailbox;
  private final Preferences generalPreferences;
  private final Controller mController;
  /**
   * Created in init and null until then, so init must run before a request is built, cleanup runs
   * or an error is handled.
   */
  private EasSyncCollectionTypeBase mCollectionTypeHandler;
  /**
   * Multiplier for the window size sent in the options. It is reset to 1 at the start of
   * performOperation and raised only when the sync key stalls.
   */
  private int mNumWindows;
  /**
   * Set from the current sync key each time a request is built; syncDraft and getTimeout both read
   * it.
   */
  private boolean mInitialSync;
  /**
   * The single draft to push in this sync; when it is null, only the server changes are requested.
   */
  private Message mMessage;
  private int mLoopingCount = 0;
  /**
   * The sync key that was sent in the most recent request.
   */
  public String mPostSyncKey;

  /**
   * The Constructor of EasSyncDrafts
   *
   * @param context The context in which the operation is performed
   * @param account The account being operated on
   * @param mailbox The mailbox being operated on
   * @param generalPreferences The general preferences
   */
  public EasSyncDrafts(
      final Context context,
      final Account account,
      final Mailbox mailbox,
      final Preferences generalPreferences) {
    super(context, account);
    mMailbox = mailbox;
    mAccount = account;
    this.generalPreferences = generalPreferences;
    mController = Controller.getInstance();
  }

  public EasSyncDrafts(
      final Context context,
      final Account account,
      final Mailbox mailbox,
      final Preferences generalPreferences,
      final Message message) {
    this(context, account, mailbox, generalPreferences);
    mMessage = message;
  }

  public String getSyncKey() {
    // With no mailbox there is no key, so null is returned. A missing key is replaced by "0" and
    // stored on the mailbox object itself, so the request and later comparisons see the same
    // value.
    if (mMailbox == null) return null;
    if (mMailbox.mSyncKey == null) mMailbox.mSyncKey = "0";
    return mMailbox.mSyncKey;
  }

  public Mailbox getMailbox() {
    return mMailbox;
  }

  @Override
  protected String getCommand() {
    return "Sync";
  }

  @Override
  public boolean init() {
    // A new handler is created on each call.
    mCollectionTypeHandler = new EasSyncDraftsCollection();

    // The account's sync flags are ORed with the handler's flag, which is 0 and adds nothing. The
    // result tags this thread's network traffic.
    final int trafficFlags =
        TrafficFlags.getSyncFlags(mContext, mAccount) | mCollectionTypeHandler.getTrafficFlag();
    TrafficStats.setThreadStatsTag(trafficFlags);
    return true;
  }

  public static void requestSyncForDrafts(final long mailBoxId, final Account account) {
    L.i("request Sync For Drafts");
    final AccountPreferences preferences = AccountPreferences.getPreferences();
    // Only accounts marked as using protocol 16 get a sync request; for any other account the call
    // does nothing.
    if (preferences.isProtocolEas16(account.mId)) {
      // Builds the platform account from the email address and the account type string shown.
      final android.accounts.Account amAccount =
          new android.accounts.Account(account.mEmailAddress, "com.mi.exchange");

      requestSyncForMailbox(amAccount, mailBoxId);
    }
  }

  /**
   * Writes the XML document to the body of the EasResponse returned.
   *
   * @return the entity.
   * @throws OutOfMemoryError if we can't allocate enough RAM to create the entity.
   * @throws IOException
   */
  @Override
  protected RequestBody getRequestEntity() throws IOException, OutOfMemoryError {
    final double protocolVersion = getProtocolVersion();
    final String folderClass = Eas.getFolderClass(mMailbox.mType);
    final String syncKey = getSyncKey();
    L.d(
        "Syncing account %d mailbox %d (class %s) with syncKey %s",
        mAccount.mId, mMailbox.mId, folderClass, syncKey);
    // The key and the initial-sync flag are recorded before anything is written, because
    // setSyncOptions and syncDraft below both branch on the flag.
    mPostSyncKey = syncKey;
    mInitialSync = EmailContent.isInitialSyncKey(syncKey);
    final Serializer s = new Serializer();
    // Opens three nested elements that the three end calls after syncDraft close. Every element
    // that the options handler and syncDraft open must be closed inside them to keep this nesting
    // balanced.
    s.start(5).start(28).start(15);

    s.data(11, syncKey).data(18, mMailbox.mServerId);

    // Options come before the draft commands and are left out entirely on the initial sync.
    mCollectionTypeHandler.setSyncOptions(
        mContext, s, protocolVersion, mAccount, mMailbox, mInitialSync, mNumWindows);

    syncDraft(s);

    s.end() // Collection
        .end() // Collections
        .end() // Sync
        .done(); // this is a root element - Serializer should be flushed

    return makeEntity(s);
  }

  private static List<Message> getMessagesFromCursor(final Context context, final Cursor c) {
    // Reads from the cursor's current position to the end; the list is presized to the row count.
    final List<Message> list = new ArrayList<Message>(c.getCount());
    while (c.moveToNext()) {
      final Message message = new Message();
      message.restore(c);
      message.restoreRMLicense(context);
      // Attachment rows are loaded only for messages flagged as having attachments; other messages
      // keep mAttachments as restored.
      if (message.isHasAttachments()) {
        message.mAttachments = new ArrayList<>();
        message.mAttachments.addAll(
            Arrays.asList(Attachment.restoreAttachmentsWithMessageId(context, message.mId)));
      }
      list.add(message);
    }
    return list;
  }

  public static List<Message> getUnSyncedMessagesFromFolder(
      final Context context, final long folderKey, final long accountKey) {
    // Matches rows that have no server id yet or are marked dirty, in either the given folder or
    // the account's mailbox of type 4 as found by findMailboxOfType. Both ids are concatenated
    // into the selection, so no selection arguments are passed.
    final String selection =
        "(syncServerId is null OR "
            + "_sync_dirty = 1)"
            + " AND "
            + "mailboxKey"
            + " IN ("
            + folderKey
            + ","
            + Mailbox.findMailboxOfType(context, accountKey, 4)
            + ")";
    // Try-with-resources closes the cursor on every path; the language allows a null resource
    // here, and a null cursor yields an empty list.
    try (final Cursor c =
        context
            .getContentResolver()
            .query(
                Message.CONTENT_URI,
                Message.CONTENT_PROJECTION,
                selection,
                null,
                null))
    {
      if (c != null) {
        return getMessagesFromCursor(context, c);
      } else {
        return Lists.newArrayList();
      }
    }
  }

  private void addStringData(final Serializer s, final int tag, final String data)
      throws IOException {
    // A null or empty value still produces an empty element rather than dropping the tag, so each
    // field written through this helper appears in the request.
    if (TextUtils.isEmpty(data)) s.start(tag).end();
    else s.data(tag, data);
  }

  /**
   * Annotation types used only as holders for the string constants written into the body and
   * attachment elements.
   */
  public @interface BodyType {
    String TEXT = "1";
    String HTML = "2";
  }

  public @interface AttachmentMethod {
    String NORMAL = "1";
    String EMBEDDED = "5";
  }

  @Override
  protected int handleHttpError(final int httpError) {
    L.e("http error status code: " + httpError);
    // Status 413 maps to -103; every other status maps to -99.
    if (httpError == 413) {
      return -103;
    } else {
      return -99;
    }
  }

  @Override
  protected int handleResponse(final EasResponse response)
      throws IOException, CommandStatusException {
    try {
      // The parser receives the deleted and uploaded id lists that syncDraft filled while building
      // this same request.
      final DraftSyncParser parser =
          new DraftSyncParser(
              mContext,
              response.getInputStream(),
              mMailbox,
              mAccount,
              mDeletedIdList,
              mUploadedList);

      if (parser.parse()) {
        // We only care about the return value if there is more data
        return RESULT_MORE_AVAILABLE;
      }
    } catch (final Parser.EmptyStreamException e) {
      // This is fine - empty stream means no changes
    }
    return RESULT_DONE;
  }

  /**
   * Sync from the server, repeating while the server reports more data.
   *
   * @return the result code of the last sync request
   */
  @Override
  public int performOperation() {
    // Each run starts with a window multiplier of 1.
    mNumWindows = 1;
    int result = RESULT_MORE_AVAILABLE;
    // Read once before the loop, so every pass compares against the starting key rather than the
    // previous pass's key. Once the key has moved, later passes reset the multiplier to 1.
    final String syncKey = getSyncKey();
    while (result == 1) {
      result = super.performOperation();
      // Cleanup runs for done, more-available and looping results, and is skipped for any other
      // code.
      if ((result == RESULT_DONE) || (result == RESULT_MORE_AVAILABLE) || (result == RESULT_LOOPING)) {
        // Perform necessary cleanup
        mCollectionTypeHandler.cleanup(mContext, mAccount, result);
      }
      // Only a completed sync marks the mailbox as synced and starts a fetch of its messages.
      if (result == RESULT_DONE) {
        L.d("Sync done for mailbox: " + SensitiveStringUtils.hashOf(mMailbox.mDisplayName));
        updateSyncedMailboxesList(mAccount.getId(), mMailbox.getId());
        Holder.get(EmailComponent.class).messageFetcher().fetchMessagesFromMailbox(mMailbox.mId, true);
      }
      final String newSyncKey = getSyncKey();
      // Example: the key is "5" before the loop and still "5" after a more-available reply, so the
      // multiplier rises to 2 and EasSyncDraftsCollection asks for a window of 20 on the next
      // pass.
      if ((result == RESULT_MORE_AVAILABLE) && (syncKey.equals(newSyncKey))) {
        L.e(
            "Server has more data but we have the same key: %s numWindows: %d",
            syncKey, mNumWindows);

        // Let's try upping the window size to get this to work
        mNumWindows += 1;
      } else {
        mNumWindows = 1;
      }
    }
    return result;
  }

  @Override
  protected void handleOtherError(final int resultCode, final long... additionalInfo) {
    // Delegates to the collection handler, so init must have run.
    mCollectionTypeHandler.handleOtherError(resultCode);
  }

  /**
   * Depends on mInitialSync as set by the latest getRequestEntity call; 120 times SECOND_IN_MILLIS
   * gives 120000 ms.
   */
  @Override
  protected long getTimeout() {
    // If this is the initial sync, we allow two minutes
    return mInitialSync ? (TIME_OUT * DateUtils.SECOND_IN_MILLIS) : super.getTimeout();
  }

  private void syncDraft(final Serializer s) throws IOException, OutOfMemoryError {
    L.d("syncDrafts " + mInitialSync);
    if (mInitialSync) return; // no drafts are sent on the initial sync
    // Without a draft to send, the request carries no commands.
    if (mMessage != null) {
      // The stored row is read again so that the dirty flag reflects the latest local state. If
      // the row is gone, the in-memory values are used as they are.
      final Message cachedMessage =
          Message.restoreMessageWithId(mContext, mMessage.mId);

      if (cachedMessage != null) {
        mMessage.mSyncDirty = cachedMessage.mSyncDirty;
        if (mMessage.mSyncDirty != 1)
          return; // only sync drafts that were edited locally
      }

      final ContentResolver cr = mContext.getContentResolver();
      boolean doCheckDeleteAttachment = true;

      // Attachments are reloaded from the database, replacing any list the caller set.
      if (mMessage.isHasAttachments()) {
          mMessage.mAttachments = new ArrayList<>();
          mMessage.mAttachments.addAll(Arrays.asList(Attachment.restoreAttachmentsWithMessageId(mContext, mMessage.mId)));
          L.i("Attachments size in draft:  " + mMessage.mAttachments.size());
      }

      String serverId = mMessage.mServerId;
      String clientId = mMessage.mClientId;
      // A client id is generated when the draft has none; it is only stored on the message once a
      // command is written.
      if (TextUtils.isEmpty(clientId)) {
        clientId = UUID.randomUUID().toString();
      }
      final boolean deletedOnDevice = mMessage.mIsDeleted == 1;
      // A draft that was deleted on the device, never reached the server and has no stored client
      // id is only removed locally, and nothing goes into the request. This check reads the stored
      // client id, not the one generated above.
      if (serverId == null && (deletedOnDevice && TextUtils.isEmpty(mMessage.getClientId()))) {
        L.i("Deleting draft with id: %s", mMessage.mId);
        cr.delete(ContentUris.withAppendedId(DraftSyncParser.MESSAGES_URI, mMessage.mId), null, null);
      } else {
        // Opens the element that the three end calls at the bottom close, or that the single end
        // call in the delete branch closes.
        s.start(22);
        L.i("Found change! Sending drafts changes to the server");
        mMessage.mClientId = clientId;
        final long messageId = mMessage.mId;
        // An empty or null server id sends an add keyed by the client id. The client id is also
        // written to the row so a later attempt reuses it, and deleted attachments are not
        // checked. A deleted draft that has a client id but no server id also takes this branch.
        if (TextUtils.isEmpty(serverId)) {
          L.i("Creating new draft with clientId: " + clientId);
          s.start(7).data(12, clientId);
          final ContentValues values = new ContentValues();
          values.put("clientId", clientId);
          cr.update(
              ContentUris.withAppendedId(Message.CONTENT_URI, messageId),
              values,
              null,
              null);
          doCheckDeleteAttachment = false;
        } else if (deletedOnDevice) {
          L.i("Deleting draft with serverId: " + serverId);
          // A deletion sends only the server id. The early return skips the application data, so
          // the single end call below balances the element opened above.
          s.start(9).data(13, serverId).end();
          mDeletedIdList.add(mMessage.mId);
          s.end(); // Commands
          return;
        } else {
          L.i("up change to draft with serverId: " + serverId);
          s.start(8).data(13, serverId);
        }
        // Adds and changes both record the local id for the parser.
        mUploadedList.add(mMessage.mId);
        s.start(29);

        // Only new drafts carry the flag status
        if (TextUtils.isEmpty(serverId)) {
          EasSync.addFlagStatus(s, mMessage.getFlagStatus());
        }
        // Fields are written in this order: body, subject, To, Cc, Bcc and priority, then the
        // optional rights template and the attachments.
        addBody(s, mMessage);
        addStringData(s, 148, mMessage.getSubject());
        addStringData(s, 150, Address.unpackToString(mMessage.mTo));
        addStringData(s, 151, Address.unpackToString(mMessage.mCc));
        addStringData(s, 1430, Address.unpackToString(mMessage.mBcc));
        s.data(146, String.valueOf(mMessage.mPriority));
        // The rights template id is sent only when the message has a license and the general
        // preference enables it.
        if (mMessage.getRMLicense() != null && generalPreferences.isRMSEnable())
          s.data(1556, mMessage.getRMLicense().getTemplateID());
        try {
          addDeleteAttachments(s, mMessage, doCheckDeleteAttachment);
        } catch (final OutOfMemoryError e) {
          L.e("Lack of free space on sync", e);
          throw e;
        }
        s.end().end().end(); // ApplicationData, Add/Change, Commands
      }
    }
  }

  /**
   * @param checkDeletedAttachments Whether we should check for the deleted attachments or not
   * @throws IOException if problem to read attachment.
   * @throws OutOfMemoryError if large attachment, cannot load because of lack of free space.
   */
  private void addDeleteAttachments(
      final Serializer s,
      final Message msg,
      final boolean checkDeletedAttachments)
      throws IOException, OutOfMemoryError {
    // The attachments element is opened at most once, by the first attachment added or by the
    // deleted-attachments check. It is closed at the end only if it was opened.
    boolean first = true;
    boolean attachmentsAvailable = false;

    if (msg.isHasAttachments()) {
      for (final Attachment att : msg.mAttachments) {
        // Attachments parsed from the server are skipped, and a message flagged as deleted sends
        // none.
        if (!att.isParsedFromServer() && !(msg.mIsDeleted == 1)) {
          if (first) {
            s.start(1102);
            attachmentsAvailable = true;
            first = false;
          }
          addOneAttachment(s, att);
        }
      }
    }

    // If needed check for deleted attachments
    if (checkDeletedAttachments) {
      // Each row of the Controller's deleted-attachment cursor supplies, in column 1, the file
      // reference sent in a removal.
      final Cursor attachmentsCursor = mController.getDeletedAttachmentCursor(msg.mId);
      if (attachmentsCursor != null) {
        try {
        // Rows with an empty file reference are skipped, so the element can be opened and closed
        // with no removal inside it.
        if (attachmentsCursor.getCount() > 0) {
          // Open the attachments element if no added attachment opened it already
          if (!attachmentsAvailable) {
            s.start(1102);
            attachmentsAvailable = true;
          }
          while (attachmentsCursor.moveToNext()) {
            final String fileReference = attachmentsCursor.getString(1);
            if (!TextUtils.isEmpty(fileReference)) {
              removeAttachment(s, fileReference);
            }
          }
        }
        } finally {
          attachmentsCursor.close();
        }
      }
    }
    if (attachmentsAvailable) {
      s.end();
    }
  }

  private void addBody(final Serializer s, final Message msg) throws IOException {
    // With no stored body, no body element is written.
    final Body body = Body.restoreBodyWithMessageId(mContext, msg.mId);
    if (body != null ) {
      s.start(1098);
      // Try to get the best type of data available
      final String bodyType;
      final String data;
        // Prefer plain text
      {
        // Index 0 is sent with the text type when it is not null; otherwise index 1 is sent with
        // the HTML type.
        final String[] strings = Rfc822Output.buildBodyText(body, msg, false, false);
        if (strings[0] != null) {
          data = strings[0];
          bodyType = BodyType.TEXT;
        } else {
          data = strings[1];
          bodyType = BodyType.HTML;
        }
      }
        s.data(1094, String.valueOf(bodyType));
      s.data(1099, data);
      s.end(); // Body
    }
  }

  private void removeAttachment(final Serializer s, final String fileReference)
      throws IOException {
    s.start(1117);
    s.data(1105, fileReference);
    s.end();
  }

  private void addOneAttachment(final Serializer s, final Attachment att)
      throws IOException, OutOfMemoryError {
    // A null attachment, or one with neither bytes nor a content URI, is skipped before any
    // element is opened for it.
    if (att == null) {
      return;
    } else if (att.mContentBytes == null && att.mContentUri == null) {
      L.e("No attachment content, it will be not synced to the server");
      return;
    }

    InputStream stream;
    // In-memory bytes take precedence; the content URI is opened only when no bytes are held.
    if (att.mContentBytes == null) {
      // Read the attachment content from its content URI
      final Uri uri = Uri.parse(att.mContentUri);

      stream = mContext.getContentResolver().openInputStream(uri);
    } else {
      stream = new ByteArrayInputStream(att.mContentBytes);
    }

    s.start(1116);
    s.data(1118, String.valueOf(att.mId));

    s.start(1119);
    try {
      // The length passed is what available() reports on the opened stream; the stream is closed
      // even if writing fails.
      s.opaque(stream, stream.available());
    } finally {
      stream.close();
    }
    s.end();

    final String attachMethod;
      //EML messages are sent as embedded attachments
      if (AttachmentUtilities.isEmlFile(att.mMimeType)) {
          attachMethod = AttachmentMethod.EMBEDDED;
      } else {
          attachMethod = AttachmentMethod.NORMAL;
      }

    s.data(1106, attachMethod);
    s.data(1111, att.mMimeType);
    s.data(1104, att.mFileName);

    // The content id is optional and left out when empty; an inline attachment adds an empty
    // marker tag.
    if (!TextUtils.isEmpty(att.mContentId)) {
      s.data(1107, att.mContentId);
    }

    if (att.isInline()) {
      s.tag(1109);
    }
    s.end();
  }
}
