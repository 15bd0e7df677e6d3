/*
 * Sends a MeetingResponse for the invitation mail in the given mailbox, carrying the user's answer
 * as a number, the mailbox's server id and the message's server id. The reply is read by
 * MeetingResponseParser, but its content does not change the result.
 */
package com.android.exchange.eas;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.MeetingResponseParser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;

import java.io.IOException;

import okhttp3.RequestBody;

/** Answers a meeting invitation mail: 1 accept, 2 tentative, 3 decline. */
public class EasMeetingResponse extends EasOperation {
    private final Message mInvitation;
    private final Mailbox mMailbox;
    private final int mResponse;

    public EasMeetingResponse(Context context, Account account, Message invitation, Mailbox mailbox,
            int response) {
        super(context, account);
        mInvitation = invitation;
        mMailbox = mailbox;
        mResponse = response;
    }

    @Override
    protected String getCommand() {
        return "MeetingResponse";
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException {
        final Serializer s = new Serializer();
        // The fields are written inside MEETING_REQUEST, itself inside MEETING_MEETING_RESPONSE;
        // each data call opens and closes its own tag, and the two ends close the wrappers.
        s.start(Tags.MEETING_MEETING_RESPONSE).start(Tags.MEETING_REQUEST)
                .data(Tags.MEETING_USER_RESPONSE, String.valueOf(mResponse))
                .data(Tags.MEETING_COLLECTION_ID, mMailbox.mServerId)
                .data(Tags.MEETING_REQUEST_ID, mInvitation.mServerId)
                .end().end().done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(EasResponse response) throws IOException {
        // What the parser reads does not change the result; 0 comes back unless parsing throws.
        new MeetingResponseParser(response.getInputStream()).parse();
        return 0;
    }
}
