/*
 * Asks the server to resolve a list of recipient addresses with their certificates, then imports
 * the first certificate returned for each recipient into the certificate manager. download calls
 * the base class's performOperation. The overrides supply the ResolveRecipients command name, a
 * request body listing every address, and response handling. In that handling, an HTTP 200
 * response is parsed and the results are saved, while any other status yields a negative code.
 */
package com.android.exchange.eas;

import android.content.Context;
import android.util.Base64;

import com.android.emailcommon.mail.MessageInvalidException;
import com.android.emailcommon.provider.Account;
import com.android.exchange.CommandStatusException;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.ResolveRecipientParser;
import com.android.exchange.adapter.Serializer;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.CertificateSource;
import com.elrero.core.security.ImportResponse;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class DownloadRecipientsCertificateOperation extends EasOperation {
    private static final Logger L =
            Logger.create(DownloadRecipientsCertificateOperation.class);

    private static final String RESOLVE_RECIPIENTS_COMMAND = "ResolveRecipients";
    private static final String RETRIEVE_FULL_CERTIFICATE = "2";

    private final List<String> mRecipientEmails = new ArrayList<>();
    private final CertificateManager mCertificateManager;
    /**
     * Set from the number of entries in the parsed certificate map and used only for logging. It
     * counts recipients whose certificate list is empty, even though those are not imported.
     */
    private int mDownloadedCertificates;

    public DownloadRecipientsCertificateOperation(Context context,
            Account account,
            Collection<String> recipientEmails,
            CertificateManager certificateManager) {
        // A null or empty collection throws here. The addresses are copied into this object's own
        // list, so later changes to the caller's collection do not alter the request.
        super(context, account);
        if (recipientEmails == null || recipientEmails.isEmpty()) {
            throw new IllegalArgumentException("Recipients email list is empty.");
        }
        mRecipientEmails.addAll(recipientEmails);
        mCertificateManager = certificateManager;
    }

    @Override
    protected String getCommand() {
        return RESOLVE_RECIPIENTS_COMMAND;
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException, MessageInvalidException {
        // Opens tag 645 and writes one tag-656 element per address. It then adds a tag-655 block
        // holding the retrieval value, the recipient count and "1". With three addresses, the
        // count element carries "3". The two end() calls close 655 and then 645.
        Serializer s = new Serializer();
        s.start(645);
        for (String email : mRecipientEmails) {
            s.data(656, email);
        }
        s.start(655)
                .data(657, RETRIEVE_FULL_CERTIFICATE)
                .data(659,
                        Integer.toString(mRecipientEmails.size()))
                .data(660, "1")
                .end().end().done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(EasResponse response) throws IOException, CommandStatusException {
        // Only HTTP 200 is parsed. Every other status is logged and returns -4.
        if (200 == response.getStatus()) {
            return handleSuccessfulResponse(response);
        }
        L.e("Server return http status code: %d .", response.getStatus());
        return -4;
    }

    /**
     * Succeeds only when the result code is zero or more. For example, 1 from a parsed response
     * returns true, and -4 or -99 returns false.
     */
    public boolean download() {
        int downloadStatus = performOperation();
        L.d("download operation result code: %d, Resolved certificates "
                        + "for %d recipients %d",
                downloadStatus, mDownloadedCertificates, mRecipientEmails.size());
        return downloadStatus >= 0;
    }

    /**
     * The response stream is closed by the try block on every path. A response the parser rejects
     * returns -99, and a parsed one returns 1 after the certificates are saved.
     */
    private int handleSuccessfulResponse(EasResponse response) throws IOException {
        try (InputStream is = response.getInputStream()) {
            ResolveRecipientParser parser = new ResolveRecipientParser(is);
            if (parser.parse()) {
                onParsedSuccess(parser);
                return 1;
            } else {
                L.e("Error while parsing ResolveRecipients response.");
            }
        }
        return -99;
    }

    void onParsedSuccess(ResolveRecipientParser parser) {
        Map<String, String[]> certificates = parser.getCertificates();
        mDownloadedCertificates = certificates.entrySet().size();
        saveCertificates(certificates);
    }

    /**
     * Recipients with a null or empty certificate list are skipped. Only the first entry is
     * Base64-decoded and imported with the USERS source, and the recipient is logged only as a
     * hash.
     */
    private void saveCertificates(Map<String, String[]> certificates) {
        for (Map.Entry<String, String[]> entry : certificates.entrySet()) {
            String recipient = entry.getKey();
            String[] certList = entry.getValue();
            if (certList == null || certList.length == 0) {
                continue;
            }
            // Only the first certificate of each recipient is imported
            String base64Cert = certList[0];
            byte[] certBytes = Base64.decode(base64Cert, Base64.DEFAULT);
            ImportResponse importResponse = mCertificateManager.importCertificate(
                    CertificateSource.USERS, certBytes);
            L.d("Imported certificate for %s, alias=%s",
                    SensitiveStringUtils.hashOf(recipient), importResponse.getAlias());
        }
    }
}
