/*
 * Loads full message content from the server for messages stored only partly, in three ways:
 * background waves per mailbox, single queued fetches, or a blocking EML download into a stream.
 * Provider queries become FetchItemRequest objects, and FetchMessageRunnable runs them on one of
 * two fixed thread pools. Each run either builds an ItemOperations WBXML request, posts it and
 * hands the response to a parser, or, for collaborative accounts, loads through the DM use case.
 * Outcomes are wrapped in FetchResult and passed to registered listeners on the worker thread. The
 * public entry points synchronize on the fetcher, and that lock also guards the listener list.
 */
package com.android.exchange;

import android.content.Context;
import android.database.Cursor;

import com.android.email.AccountController;
import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.adapter.EmlFetcherParser;
import com.android.exchange.adapter.MessageFetchResponseParser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.service.EasServerConnection;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.logger.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageFetcher {
    private static final Logger L = Logger.create(MessageFetcher.class);
    /**
     * Column indexes into FETCH_REQUEST_PROJECTION; they must change together with that array's
     * order.
     */
    private static final int FETCH_REQUEST_SERVER_ID = 1;
    private static final int FLAGS_PROJECTION_INDEX = 2;
    private static final String[] FETCH_REQUEST_PROJECTION = {
            "_id",
            "syncServerId",
            "flags"
    };

    private final Context mContext;
    /**
     * Two threads for mailbox waves; the cast in fetchMessagesFromMailbox relies on
     * Executors.newFixedThreadPool returning a ThreadPoolExecutor.
     */
    private final Executor mFetchMailboxExecutor = Executors.newFixedThreadPool(2);
    /**
     * Separate four-thread pool for single-message fetches, so they are not blocked behind a
     * mailbox wave and do not count toward its busy check.
     */
    private final Executor mFetchMessageExecutor = Executors.newFixedThreadPool(4);
    private final Preferences mPreferences;

    private List<MessageFetchListener> mListeners = new ArrayList<>();
    /**
     * Read once at construction; a later change to the preference does not reach requests built by
     * this instance.
     */
    private String maxBodySize;

    private final DMUseCase mDMUseCase;

    public MessageFetcher(final Context context,
                          final Preferences preferences,
                          final DMUseCase dmUseCase) {
        mContext = context;
        mPreferences = preferences;
        maxBodySize = preferences.getEmailMaxBodySize();
        mDMUseCase = dmUseCase;
    }

    public synchronized void fetchMessagesFromMailbox(final long mailboxId) {
        fetchMessagesFromMailbox(mailboxId, false);
    }

    public synchronized void fetchMessagesFromMailbox(final long mailboxId, boolean fetchNotDecrypted) {
        // getActiveCount counts only threads running a task, and the figure is approximate. A wave
        // whose tasks are all queued but none has started yet does not block a new wave.
        final int activeCount = ((ThreadPoolExecutor) mFetchMailboxExecutor).getActiveCount();
        if (activeCount > 0) {
            L.d("Fetches are in progress: %d, not starting new wave", activeCount);
            return;
        }

        final Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, mailboxId);
        if (mailbox == null) {
            L.d("No mailbox found");
            return;
        }

        final List<FetchItemRequest> partiallyLoadedMessages = getPartiallyLoadedMessages(mailbox);

        L.d("Messages partially loaded: %d", partiallyLoadedMessages.size());

        for (final FetchItemRequest request : partiallyLoadedMessages) {
            mFetchMailboxExecutor.execute(new FetchMessageRunnable(request));
        }

        // Also fetch S/MIME messages that were loaded but not decrypted yet
        if (mailbox.getType() == 3 && fetchNotDecrypted) {
            final List<FetchItemRequest> loadedAndNotDecryptedMessages = getLoadedAndNotDecryptedMessages(mailbox);

            L.d("Found %d not decrypted messages", loadedAndNotDecryptedMessages.size());

            for (final FetchItemRequest request : loadedAndNotDecryptedMessages) {
                mFetchMailboxExecutor.execute(new FetchMessageRunnable(request));
            }
        }
    }

    /**
     * Returns false only when no request can be built (message or mailbox missing). True means the
     * fetch was queued, not that it succeeded; the outcome reaches listeners later.
     */
    public synchronized boolean fetch(long messageId) {
        L.d("fetch SMIME message with id  %d", messageId);

        try {
            final FetchItemRequest request = createFetchRequest(messageId, false);
            mFetchMessageExecutor.execute(new FetchMessageRunnable(request));
        } catch (FetchRequestGenerationException fetchRequestGenerationException) {
            return false;
        }
        return true;
    }

    /**
     * An EML download forces MIME; otherwise MIME is chosen from the message flags. The message's
     * protocol search info becomes the request's long id.
     */
    private FetchItemRequest createFetchRequest(long messageId, boolean isEml) throws FetchRequestGenerationException {
        final EmailContent.Message msg = EmailContent.Message.restoreMessageWithId(mContext, messageId);
        if (msg == null) {
            L.e("No message with such id %d", messageId);
            throw new FetchRequestGenerationException();
        }
        final Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, msg.mMailboxKey);
        if (mailbox == null) {
            L.e("No mailbox for message");
            throw new FetchRequestGenerationException();
        }
        return new FetchItemRequest(msg.mServerId, mailbox, isEml || fetchAsMime(msg.mFlags), messageId, msg.mProtocolSearchInfo, mPreferences.isRMSEnable(), maxBodySize);
    }

    public synchronized void registerListener(MessageFetchListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unRegisterListener(MessageFetchListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Runs on a pool thread while holding the fetcher lock. A slow listener delays every other
     * synchronized call, and a listener that registers or unregisters from inside onFetched
     * changes the list during this loop.
     */
    private synchronized void notifyMessageFetched(final FetchResult fetchResult) {
        L.d("Notify message fetched: " + fetchResult.getThrowable() + ", success: " + fetchResult.isSuccess());

        for (final MessageFetchListener listener : mListeners) {
            listener.onFetched(fetchResult);
        }
    }

    private List<FetchItemRequest> getLoadedAndNotDecryptedMessages(final Mailbox mailbox) {
        final List<FetchItemRequest> fetchItemRequests = new ArrayList<>();

        // Selects loaded rows in this mailbox with flag bit 8388608 set and bit 33554432 clear. A
        // null cursor gives an empty list.
        try (final Cursor cursor = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                FETCH_REQUEST_PROJECTION,
                "flagLoaded=1 AND flags & 8388608!=0 AND flags & 33554432==0 AND mailboxKey=?",
                new String[]{Long.toString(mailbox.mId)},
                null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // 8388608 is 0x800000, a bit inside the 0x14c00000 mask, so every row this
                    // query returns is fetched as MIME.
                    final boolean fetchAsMime = fetchAsMime(cursor.getInt(FLAGS_PROJECTION_INDEX));
                    fetchItemRequests.add(new FetchItemRequest(cursor.getString(FETCH_REQUEST_SERVER_ID), mailbox, fetchAsMime, mPreferences.isRMSEnable(), maxBodySize));
                }
            }
        }

        return fetchItemRequests;
    }


    private List<FetchItemRequest> getPartiallyLoadedMessages(final Mailbox mailbox) {

        final List<FetchItemRequest> fetchItemRequests = new ArrayList<>();

        // flagLoaded=2 marks the partly loaded rows that each wave refetches.
        try (final Cursor cursor = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                FETCH_REQUEST_PROJECTION,
                "flagLoaded=2 AND mailboxKey=?",
                new String[]{Long.toString(mailbox.mId)},
                null)) {
            if (cursor == null) {
                return fetchItemRequests;
            }
            while (cursor.moveToNext()) {
                final boolean fetchAsMime = fetchAsMime(cursor.getInt(FLAGS_PROJECTION_INDEX));
                fetchItemRequests.add(new FetchItemRequest(cursor.getString(FETCH_REQUEST_SERVER_ID), mailbox, fetchAsMime, mPreferences.isRMSEnable(), maxBodySize));
            }
        }
        return fetchItemRequests;
    }

    /**
     * Runs on the caller's thread, not a pool, and writes the raw response to the stream through
     * EmlFetcherParser. A missing message or mailbox surfaces as FetchRequestGenerationException.
     */
    public boolean downloadEml(long messageId, OutputStream stream) throws FetchRequestGenerationException, IOException {
        L.i("Download EML");
        final FetchItemRequest request = createFetchRequest(messageId, true);

        return fetchMessage(mContext, request, stream);
    }

    /**
     * With a null stream the response goes to MessageFetchResponseParser, which also gets the
     * connection and request; otherwise it is copied to the stream. The result is the parser's
     * result, or false when no account is found or the status is 407.
     */
    private static boolean fetchMessage(Context context, FetchItemRequest request, OutputStream fileForWrite) throws IOException {
        Account account = Account.restoreAccountWithId(context, request.mMailbox.mAccountKey);
        // Fallback when the direct lookup fails: scans all email provider accounts for the
        // mailbox's account key, and the last match wins.
        if (account == null) {
            AccountController accountController = new AccountController(context);
            List<Account> accounts = accountController.getAllEmailProviderAccounts();
            for (Account acc : accounts) {
                if (acc.mId == request.mMailbox.mAccountKey) {
                    account = acc;
                }
            }
        }

        if (account == null) {
            L.e("account is null");
            return false;
        }
        final HostAuth ha = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeyRecv);
        final EasServerConnection conn = new EasServerConnection(context, account, ha);
        final Serializer s = getSerializer(request, conn.getProtocolVersion());

        final EasResponse response;

        try {
            response = conn.sendHttpClientPost("ItemOperations", RequestBody.create(MediaType.parse("application/vnd.ms-sync.wbxml"), s.toByteArray()));
        } catch (CertificateException e) {
            L.e("CertificateException while send post request", e);
            throw new IOException(e);
        }

        try {
            final int status = response.getStatus();
            L.d("Response status: %d", status);
            if (status == 200) {
                final BufferedInputStream is = new BufferedInputStream(response.getInputStream(), 16 * 1024);
                if (fileForWrite != null) {
                    return new EmlFetcherParser(is, fileForWrite).parse();
                } else {
                    return new MessageFetchResponseParser(is, conn, request).parse();
                }
            } else if (status == 401) {
                // 401 raises the authentication exception, 407 falls through to return false, and
                // any other non-200 status becomes an IOException carrying the code.
                throw new EasAuthenticationException();
            } else if (status != 407) {
                L.e("Response request failed with code: %d", status);
                throw new IOException("http error code: " + status);
            } else {
                L.e("status: " + status);
            }
            return false;
        } finally {
            response.close();
        }
    }

    /**
     * Builds the ItemOperations/Fetch WBXML tree. Every start must be matched by an end before
     * done, in the nesting shown by the brace blocks.
     */
    private static Serializer getSerializer(FetchItemRequest request, double protocolVersion) throws IOException {
        final Serializer s = new Serializer();
        // ItemOperations
        s.start(1285);
        {
            // Fetch
            s.start(1286);
            {
                // Store
                s.data(1287, "Mailbox");
                // Search results have no server id, so the long id from ApplicationData replaces
                // the collection id and server id pair.
                if (request.isServerSearch()) {
                    // For search, we send the long_id we got in the ApplicationData
                    s.data(984, request.mLongId);
                } else {
                    // Collection id and server id of the message
                    s.data(18, request.mMailbox.mServerId);
                    s.data(13, request.mServerId);
                }

                // Options
                s.start(1288);
                {
                    if (request.mIsRMSEnable) {
                        s.data(1541, "1");
                    }

                    // Request SMIME content or MIME, according to parameter
                    if (request.mFetchMime) {
                        s.data(34, "2");
                    }
                    // 12.0 or above: set BodyPreference settings.
                    if (protocolVersion >= 12.0) {
                        s.start(1093);
                        {
                            // Type is MIME or HTML
                            if (request.mFetchMime) {
                                s.data(1094, "4");
                                // MIME fetches use the fixed limit 3145728 (3 x 1024 x 1024) in
                                // place of the preference value used for the other branch.
                                s.data(1095, "3145728");
                            } else {
                                s.data(1094, "2");
                                s.data(1095, request.mMaxBodySize);
                            }
                        }
                        s.end(); // BodyPreference
                    } else { // Older protocols: set mime truncation
                        // Set mime support and mime truncation
                        s.data(34, "0");
                        s.data(25, "7");
                    }
                }
                s.end(); // Options
            }
            s.end(); // Fetch
        }
        s.end(); // ItemOperations
        s.done();
        return s;
    }

    /**
     * Called on a fetch pool thread, never on the caller's thread.
     */
    public interface MessageFetchListener {
        void onFetched(FetchResult fetchResult);
    }

    /**
     * An inner, non-static class, so each instance is tied to a MessageFetcher.
     */
    public class FetchRequestGenerationException extends Exception {
    }

    /**
     * Runs one request and always ends by notifying listeners when the work returns or throws
     * IOException. Any other exception escapes run, and no listener hears about it.
     */
    private class FetchMessageRunnable implements Runnable {
        private final FetchItemRequest mRequest;

        FetchMessageRunnable(FetchItemRequest request) {
            mRequest = request;
        }

        @Override
        public void run() {
            FetchResult fetchResult;
            try {
                final boolean result;
                final Account account = Account.restoreAccountWithId(mContext, mRequest.mMailbox.getAccountKey());
                // Collaborative accounts skip the server request; success means the DM use case
                // returned a non-null result for the server id and mailbox id.
                if(account != null && account.isCollaborative()) {
                    result = mDMUseCase.loadMessageAsMimeInfoBlocking(mRequest.mServerId, mRequest.mMailbox.getId()) != null;
                } else {
                    result = fetchMessage(mContext, mRequest);
                }
                fetchResult = new FetchResult(result, mRequest.mServerId);
            } catch (IOException e) {
                L.e("Error fetching mime", e);
                fetchResult = new FetchResult(e, mRequest.mServerId);
            }
            notifyMessageFetched(fetchResult);
        }

        private boolean fetchMessage(Context context, final FetchItemRequest request) throws IOException {
            // Passing a null stream selects the parser that stores the fetched message instead of
            // copying raw bytes.
            return MessageFetcher.fetchMessage(context, request, null);
        }
    }


    /**
     * Holds either a success flag or the throwable that ended the fetch; a throwable always means
     * failure.
     */
    public static final class FetchResult {
        private final boolean mIsSuccess;
        private final String mServerId;
        private final Throwable mThrowable;

        FetchResult(boolean isSuccess, String serverId) {
            mIsSuccess = isSuccess;
            mServerId = serverId;
            mThrowable = null;
        }

        FetchResult(Throwable throwable, String serverId) {
            mIsSuccess = false;
            mServerId = serverId;
            mThrowable = throwable;
        }

        public String getServerId() {
            return mServerId;
        }

        public boolean isSuccess() {
            return mIsSuccess;
        }

        public Throwable getThrowable() {
            return mThrowable;
        }

        /**
         * True for any IOException, which includes wrapped certificate errors and non-200 HTTP
         * codes thrown as IOException.
         */
        public boolean isConnectivityProblem() {
            return mThrowable instanceof IOException;
        }
    }

    // True when any of the S/MIME related message flags is set
    private boolean fetchAsMime(int flags) {
        return (flags & 0x14c00000) != 0;
    }
}
