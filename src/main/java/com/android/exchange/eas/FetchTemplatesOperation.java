/*
 * Fetches rights-management templates from the server with an EAS Settings command and collects
 * the parsed list. fetchTemplates creates an operation and calls getTemplates. That runs the base
 * class performOperation and then returns mTemplates, whatever the result code was. handleResponse
 * returns 1 when parsing succeeds, -4 for a non-200 status and -99 when parsing fails. If the
 * server reports AIP as unsupported, a shared preference flag is set.
 */
package com.android.exchange.eas;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.RightManagementTemplate;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.RightManagementTemplateParser;
import com.android.exchange.adapter.Serializer;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class FetchTemplatesOperation extends EasOperation {

    private static final Logger L = Logger.create(FetchTemplatesOperation.class);

    private static final String SETTINGS_COMMAND = "Settings";

    private final List<RightManagementTemplate> mTemplates = new ArrayList<>();

    FetchTemplatesOperation(Context context, Account account) {
        super(context, account);
    }

    public static List<RightManagementTemplate> fetchTemplates(Context context, Account account) {
        FetchTemplatesOperation operation = new FetchTemplatesOperation(context, account);
        return operation.getTemplates();
    }

    @Override
    protected String getCommand() {
        return SETTINGS_COMMAND;
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException {
        Serializer s = new Serializer();
        // Three nested elements are opened and then closed in reverse order before done() finishes
        // the document.
        s
                .start(1157)
                .start(1195)
                .start(1159)
                .end()
                .end()
                .end()
                .done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(final EasResponse response)
            throws IOException {
        L.d("status code: %d .", response.getStatus());
        if (HttpURLConnection.HTTP_OK == response.getStatus()) {
            return parseResponse(response);
        } else {
            // A non-200 status returns -4 without reading the body, so mTemplates keeps its
            // previous contents.
            return -4;
        }
    }

    private int parseResponse(final EasResponse response)
            throws IOException {
        // Try-with-resources closes the response stream whether parsing succeeds or throws.
        try (final InputStream is = response.getInputStream()) {
            final RightManagementTemplateParser responseParser =
                    new RightManagementTemplateParser(is);

            if (parseResponse(responseParser)) {
                return 1;
            } else {
                return -99;
            }
        }
    }

    boolean parseResponse(RightManagementTemplateParser parser) throws IOException {
        try {
            if (parser.parse()) {
                // The list is cleared only after a successful parse, so the results replace
                // earlier ones. A null template list still counts as success and leaves the list
                // empty.
                mTemplates.clear();
                final List<RightManagementTemplate> templates = parser.getTemplates();
                if (templates != null) {
                    mTemplates.addAll(templates);
                }
                return true;
            } else {
                L.e("Error while parsing response.");
            }
        } catch (RightManagementTemplateParser.AIPNotSupportedException e) {
            L.e("AIP is not supported on server");
            // Records in shared preferences that the server does not support AIP. The method then
            // falls through and returns false, which becomes -99.
            Holder.get(CommonComponent.class).preferences()
                    .setRMSDisabledOnServer(true);
        }
        return false;
    }

    public List<RightManagementTemplate> getTemplates() {
        final int resultCode = performOperation();
        L.d("Operation result code: %d", resultCode);
        // Returns the internal list object itself. After any failure on a new operation, it is
        // empty rather than null.
        return mTemplates;
    }
}
