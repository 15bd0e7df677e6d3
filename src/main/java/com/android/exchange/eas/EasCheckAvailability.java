/*
 * Builds an Exchange ActiveSync ResolveRecipients request asking for the availability of a list of
 * invitees between a start and end time, and reads the server's reply. The EasOperation base takes
 * the command name from getCommand and the serialized body from getRequestEntity. handleResponse
 * parses a 200 reply with AvailabilityParser and stores any match, which callers read afterwards
 * through getAvailabilityResult.
 */
package com.android.exchange.eas;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.AvailabilityParser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.provider.AvailabilityResult;
import com.elrero.androidcommon.utils.StreamUtils;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.RequestBody;

public class EasCheckAvailability extends EasOperation {

    private static final Logger L = Logger.create(EasCheckAvailability.class);
    private static final String COMMAND_RECIPIENTS = "ResolveRecipients";

    public static final int RESULT_OK = 1;

    private final String mStartTime;
    private final String mEndTime;
    private final String[] mInvitees;
    /**
     * Stays null unless a response was parsed and the parser reported a match.
     */
    private AvailabilityResult mAvailabilityResult;

    public EasCheckAvailability(final Context context, final Account account,
            final String[] invitees, final String startTime, final String endTime) {
        super(context, account);
        mStartTime = startTime;
        mEndTime = endTime;
        mInvitees = invitees;
    }

    @Override
    protected String getCommand() {
        return COMMAND_RECIPIENTS;
    }

    @Override
    protected RequestBody getRequestEntity() {
        // If serialization throws IOException, the error is logged and null is returned instead of
        // a body.
        RequestBody result = null;
        try {
            final Serializer s = new Serializer();
            // ResolveRecipients request: recipients, then options with the availability window
            s.start(645);
            // Each invitee becomes its own data element. An empty array adds none, and a null
            // array throws an uncaught NullPointerException.
            for (String invitee : mInvitees) {
                s.data(656, invitee);
            }
            // Three elements are opened (645, 655, 662), so the three end() calls close them all
            // before done() finishes the document.
            s.start(655).start(662).data(663,
                    mStartTime).data(664, mEndTime)
                    .end().end().end().done();

            result = makeEntity(s);
        } catch (IOException e) {
            L.e("getRequestEntity exception" + e.getMessage());
        }

        return result;
    }

    @Override
    protected int handleResponse(final EasResponse response) throws IOException {
        int result;

        int code = response.getStatus();
        if (code == HttpURLConnection.HTTP_OK) {
            InputStream is = response.getInputStream();
            try {
                AvailabilityParser parser = new AvailabilityParser(is);
                boolean match = parser.parse();
                if (match) {
                    L.d("Check availability success");
                    mAvailabilityResult = parser.getAvailabilityResult();
                } else {
                    L.v("Check availability no matches");
                }
                // RESULT_OK is returned even with no match, so callers must check
                // getAvailabilityResult for null.
                result = RESULT_OK;
            } finally {
                // Closes the stream whether parsing returns or throws. An IOException from the
                // parser still propagates.
                StreamUtils.safeClose(is);
            }
        } else {
            L.d("response code not success");
            // Any status other than 200 yields -99 and leaves the stored result untouched.
            result = -99;
            L.v("Invitees availability returned code " + code);
        }

        return result;
    }

    public AvailabilityResult getAvailabilityResult() {
        return mAvailabilityResult;
    }
}
