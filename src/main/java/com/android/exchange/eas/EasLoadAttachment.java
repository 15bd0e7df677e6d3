/*
 * Builds an ItemOperations Fetch request from the attachment's location and parses the reply until
 * it reaches a status other than 1 or the first data element. That data is Base64-decoded in
 * memory and saved through AttachmentUtilities; the parse result becomes the operation's result,
 * which performOperation passes on to the callback.
 */
package com.android.exchange.eas;

import android.content.Context;
import android.util.Base64;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.service.EmailServiceCallback;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;
import com.elrero.util.AttachmentUtilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.RequestBody;

/**
 * ItemOperations Fetch of one attachment by its file reference: the content is saved as the
 * attachment's file, and the callback hears of the start (status 1) and the end (0 on success,
 * else the negative result code).
 */
public class EasLoadAttachment extends EasOperation {
    private static final int STATUS_SUCCESS = 0;
    /**
     * Sent to the callback when the request body is built, before the final report.
     */
    private static final int STATUS_IN_PROGRESS = 1;

    private final Attachment mAttachment;
    private final long mMessageKey;
    private final EmailServiceCallback mCallback;

    public EasLoadAttachment(Context context, Account account, Attachment attachment,
            long messageKey, EmailServiceCallback callback) {
        super(context, account);
        mAttachment = attachment;
        mMessageKey = messageKey;
        mCallback = callback;
    }

    @Override
    protected String getCommand() {
        return "ItemOperations";
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException {
        // Reported while building the request body, so the callback hears of the start before the
        // request goes out.
        report(STATUS_IN_PROGRESS);
        final Serializer s = new Serializer();
        // Starting on page 20 makes the Serializer write SWITCH_PAGE 20; BASE_FILE_REFERENCE is on
        // page 17, so a second switch comes before it, all inside the Fetch element.
        s.start(Tags.ITEMS_ITEMS).start(Tags.ITEMS_FETCH).data(Tags.ITEMS_STORE, "Mailbox")
                .data(Tags.BASE_FILE_REFERENCE, mAttachment.mLocation).end().end().done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(EasResponse response) throws IOException {
        final Parser parser = new Parser(response.getInputStream()) {
            @Override
            public boolean parse() throws IOException {
                while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                    // A status of 1 lets the scan go on; any other value ends the parse as a
                    // failure.
                    if (tag == Tags.ITEMS_STATUS && getValueInt() != 1) {
                        return false;
                    } else if (tag == Tags.ITEMS_DATA) {
                        // The whole value is decoded in memory before it is saved, and the scan
                        // stops at the first data element.
                        AttachmentUtilities.saveAttachment(mContext, new ByteArrayInputStream(
                                Base64.decode(getValue(), Base64.DEFAULT)), mAttachment);
                        return true;
                    }
                }
                // Reaching the end without a data element counts as a failure.
                return false;
            }
        };
        return parser.parse() ? STATUS_SUCCESS : RESULT_OTHER_FAILURE;
    }

    @Override
    public int performOperation() {
        final int result = super.performOperation();
        // Whatever the outcome, the final result goes to the callback: 0 on success, else the
        // negative code.
        report(result);
        return result;
    }

    private void report(int status) {
        if (mCallback != null) {
            mCallback.loadAttachmentStatus(mMessageKey, mAttachment.mId, status, 0);
        }
    }
}
