/*
 * Reads the account's out-of-office settings with an EAS Settings command. getOutOfOfficeSetting
 * runs the base class performOperation and then returns whatever onSuccessfulResponse stored. That
 * value stays null when the status is not 200 (-4) or when parsing fails (-99).
 */
package com.android.exchange.eas;

import android.content.Context;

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

public class GetOutOfOfficeSettingOperation extends EasOperation {

    public static final String SETTINGS_COMMAND = "Settings";

    private static final Logger L = Logger.create(GetOutOfOfficeSettingOperation.class);

    public GetOutOfOfficeSettingOperation(final Context context,
            final Account account) {
        super(context, account);
    }

    @Override
    protected String getCommand() {
        return SETTINGS_COMMAND;
    }

    @Override
    protected RequestBody getRequestEntity()
            throws IOException, MessageInvalidException {
        final Serializer s = new Serializer();

        // Three nested elements are opened, with one data value "Text" in the innermost. They are
        // closed in reverse order before done().
        s.start(1157).
                start(1161).
                start(1159).
                data(1171, "Text").
                end().
                end().
                end().
                done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(final EasResponse response)
            throws IOException, CommandStatusException {
        int resultCode;

        if (HttpURLConnection.HTTP_OK == response.getStatus()) {
            resultCode = onSuccessfulResponse(response);
        } else {
            L.e("Return http status code: %d .", response.getStatus());
            // The body is not read here, so mSettings is left unset.
            resultCode = -4;
        }
        return resultCode;
    }

    private int onSuccessfulResponse(final EasResponse response)
            throws IOException {
        L.e("onSuccessfulResponse");
        // Try-with-resources closes the response stream on every path, including an exception
        // thrown by the parser.
        try (final InputStream is = response.getInputStream()) {
            final OutOfOfficeResponseParser responseParser = new OutOfOfficeResponseParser(is);

            if (responseParser.parse()) {
                // mSettings is assigned only after a successful parse; the result code 1 reports
                // that.
                mSettings = responseParser.getOutOfOfficeSettings();
                return 1;
            } else {
                L.e("Error while parsing response.");
            }
        }
        return -99;
    }

    private OutOfOfficeSettings mSettings;

    /**
     * The return can be null when the operation failed; the result code is only logged.
     */
    public OutOfOfficeSettings getOutOfOfficeSetting() {
        final int resultCode = performOperation();
        L.d("Operation result code: %d", resultCode);
        return mSettings;
    }
}
