/*
 * Runs a mail search and stores the hits. getRequestEntity builds a Search request on the Mailbox
 * store with the filter text, an optional folder and a range taken from offset and limit.
 * handleResponse hands the stream to the inner SearchParser, which builds one Message per Result,
 * fills it from Properties through EmailSyncParser, and applies all saves in one provider batch
 * after the document ends. The destination mailbox is loaded in the constructor, and init fails
 * when it does not exist.
 */
package com.android.exchange.eas;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.EmailSyncParser;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * Server search of mail (Search in the Mailbox store): the matches land in the search mailbox
 * without a server id, each keeping its LongId for a later full fetch. The result is the number
 * of matches the server reports.
 */
public class EasSearch extends EasOperation {
    private final SearchParams mParams;
    private final Mailbox mDestMailbox;

    public EasSearch(Context context, Account account, SearchParams params, long destMailboxId) {
        super(context, account);
        mParams = params;
        // Null when the id matches no row; init checks it before any request is made.
        mDestMailbox = Mailbox.restoreMailboxWithId(context, destMailboxId);
    }

    @Override
    public boolean init() {
        return mDestMailbox != null;
    }

    @Override
    protected String getCommand() {
        return "Search";
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException {
        final Serializer s = new Serializer();
        s.start(Tags.SEARCH_SEARCH).start(Tags.SEARCH_STORE).data(Tags.SEARCH_NAME, "Mailbox")
                .start(Tags.SEARCH_QUERY).start(Tags.SEARCH_AND).data(Tags.SYNC_CLASS, "Email");
        // Only CURRENT_FOLDER scope limits the query to one folder; other scopes, or a folder id
        // not found, search all mail.
        final Mailbox folder = mParams.getSearchScope() == SearchParams.SearchScope.CURRENT_FOLDER
                ? Mailbox.restoreMailboxWithId(mContext, mParams.getMailboxId()) : null;
        if (folder != null) {
            s.data(Tags.SYNC_COLLECTION_ID, folder.mServerId);
        }
        // The range is inclusive at both ends: offset 20 with limit 10 gives 20-29.
        s.data(Tags.SEARCH_FREE_TEXT, mParams.getFilter()).end().end()
                .start(Tags.SEARCH_OPTIONS).data(Tags.SEARCH_RANGE, mParams.getOffset() + "-"
                        + (mParams.getOffset() + mParams.getLimit() - 1));
        // Body preference, type 1 truncated at 20000, is sent only at protocol 12.0 and above.
        if (getProtocolVersion() >= 12.0) {
            s.start(Tags.BASE_BODY_PREFERENCE).data(Tags.BASE_TYPE, "1")
                    .data(Tags.BASE_TRUNCATION_SIZE, "20000").end();
        }
        s.end().end().end().done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(EasResponse response) throws IOException {
        final SearchParser parser = new SearchParser(response);
        parser.parse();
        // The result is the Total element's count, not the number of stored messages, and 0 when
        // the answer has no Total.
        return parser.mTotal;
    }

    /** Saves each Result's Properties as a message of the search mailbox. */
    private class SearchParser extends Parser {
        private int mTotal;

        SearchParser(EasResponse response) throws IOException {
            super(response.getInputStream());
        }

        @Override
        public boolean parse() throws IOException {
            // EmailSyncParser reads from this parser's stream, so both share one position in the
            // document.
            final EmailSyncParser emailParser = new EmailSyncParser(this, mContext,
                    mContext.getContentResolver(), mDestMailbox, mAccount);
            final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            Message msg = null;
            while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                if (tag == Tags.SEARCH_TOTAL) {
                    mTotal = getValueInt();
                } else if (tag == Tags.SEARCH_RESULT) {
                    msg = new Message();
                    msg.mAccountKey = mAccount.mId;
                    msg.mMailboxKey = mDestMailbox.mId;
                    msg.mFlagLoaded = 2; // partial: the body comes with a fetch by LongId
                } else if (tag == Tags.SEARCH_LONG_ID && msg != null) {
                    // A LongId or Properties seen before any Result has no message to fill and
                    // falls through to skipTag.
                    msg.mProtocolSearchInfo = getValue();
                } else if (tag == Tags.SEARCH_PROPERTIES && msg != null) {
                    // The Properties tag moves from this parser's tag stack to the email parser's,
                    // which then reads the message fields under it.
                    emailParser.pushTag(tag);
                    pop();
                    emailParser.addData(msg, Tags.SEARCH_PROPERTIES);
                    // Saves are only queued here; nothing is written until the batch after the
                    // loop.
                    msg.addSaveOps(ops);
                } else if (tag != Tags.SEARCH_SEARCH && tag != Tags.SEARCH_RESPONSE
                        && tag != Tags.SEARCH_STORE) {
                    // Any other element is skipped whole; the three container tags pass so the
                    // loop steps into their children.
                    skipTag();
                }
            }
            try {
                // One batch for all results; a failure is rethrown as IOException, which the base
                // class maps to RESULT_NETWORK_PROBLEM.
                mContext.getContentResolver().applyBatch("com.android.mi.email.provider", ops);
            } catch (RemoteException | OperationApplicationException e) {
                throw new IOException("Saving search results failed", e);
            }
            return false;
        }
    }
}
