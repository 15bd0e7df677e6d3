/*
 * Sends a Settings command that writes the out-of-office settings held in mSettings to the server,
 * then reads the server's reply. getRequestEntity opens three nested tags, writes the status, an
 * optional start and end time, and up to three message blocks for slots 0, 1 and 2, then closes
 * the three tags. handleResponse sends HTTP 200 replies on to onSuccessfulResponse and turns every
 * other status into -4. A parse that succeeds replaces mSettings with what the server returned and
 * yields 1. A failed parse yields -99.
 */
package com.android.exchange.eas;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.mail.MessageInvalidException;
import com.android.emailcommon.provider.Account;
import com.android.exchange.CommandStatusException;
import com.android.exchange.EasResponse;
import com.android.exchange.OutOfOfficeSettings;
import com.android.exchange.adapter.OutOfOfficeResponseParser;
import com.android.exchange.adapter.Serializer;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.RequestBody;

/**
 * Performs a Settings command to save OOF settings to host.
 */
public class SaveOutOfOfficeSettingOperation extends EasOperation {
    private static final Logger L = Logger.create(SaveOutOfOfficeSettingOperation.class);
    private static final String SETTINGS_COMMAND = "Settings";

    /**
     * Holds the caller's settings while the request is built. After a successful parse it is
     * replaced by the parsed reply, so it holds request data only until a response has been
     * handled.
     */
    private OutOfOfficeSettings mSettings;


    public SaveOutOfOfficeSettingOperation(Context context, Account account,
            OutOfOfficeSettings settings) {
        super(context, account);
        mSettings = settings;
    }

    @Override
    protected String getCommand() {
        return SETTINGS_COMMAND;
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException, MessageInvalidException {
        Serializer serializer = new Serializer();
        serializer.start(1157).start(1161).start(1160).
                data(1162, Integer.toString(mSettings.getStatus()));

        // The time window is written only when both start and end are non-empty. If either one is
        // null or empty, neither is sent, so a one-sided range never goes out.
        if (!TextUtils.isEmpty(mSettings.getStartTime()) && !TextUtils.isEmpty(mSettings.getEndTime())) {
            serializer.
                data(1163, mSettings.getStartTime()).
                data(1164, mSettings.getEndTime());
        }

        // Slots 0, 1 and 2 each get their own container tag (1166, 1167, 1168). A null slot is
        // skipped, so only the messages that are present are written.
        OutOfOfficeSettings.OofMessage internal = mSettings.getOofMessage(0);
        if (internal != null) {
            serializeOofMessage(serializer, internal, 1166);
        }

        OutOfOfficeSettings.OofMessage external = mSettings.getOofMessage(1);
        if (external != null) {
            serializeOofMessage(serializer, external, 1167);
        }

        OutOfOfficeSettings.OofMessage unknownExternal = mSettings.getOofMessage(2);
        if (unknownExternal != null) {
            serializeOofMessage(serializer, unknownExternal, 1168);
        }

        // The three end() calls match the three start() calls above. serializeOofMessage closes
        // its own 1165 element, which keeps the nesting balanced.
        serializer.end().end().end().done();
        return makeEntity(serializer);
    }

    private void serializeOofMessage(Serializer serializer, OutOfOfficeSettings.OofMessage message, int tag)
        throws IOException {
        serializer.start(1165).tag(tag).
                data(1169, message.getEnabledString());

        // Reply text and body type are written as a pair, and only when the reply is non-null. An
        // empty reply string still writes both tags.
        if (message.getReplyMessage() != null) {
            serializer.data(1170, message.getReplyMessage()).
                data(1171, message.getBodyType());
        }

        serializer.end();
    }

    @Override
    protected int handleResponse(EasResponse response) throws IOException, CommandStatusException {
        int result;
        if (HttpURLConnection.HTTP_OK == response.getStatus()) {
            result = onSuccessfulResponse(response);
        } else {
            L.e("Return http status code: %d .", response.getStatus());
            // Any status other than 200, such as 401 or 500, returns -4 without reading the body.
            result = -4;
        }

        return result;
    }

    private int onSuccessfulResponse(EasResponse response) throws IOException {
        L.d("onSuccessfulResponse");
        // Stays -99 when parse() returns false. An IOException from the parser propagates to the
        // caller, and try-with-resources closes the stream in either case.
        int result = -99;
        try (InputStream is = response.getInputStream()) {
            OutOfOfficeResponseParser p = new OutOfOfficeResponseParser(is);
            if (p.parse()) {
                mSettings = p.getOutOfOfficeSettings();
                result = 1;
            } else {
                L.e("Error while parsing response.");
            }
        }

        return result;
    }
}
