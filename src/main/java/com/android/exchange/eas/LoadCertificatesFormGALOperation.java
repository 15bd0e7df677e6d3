/*
 * Downloads recipient certificates through the parent recipient-resolution operation and turns
 * them into CertificateDetails. download runs performOperation and treats any result of zero or
 * above as success. When parsing succeeds, the parent calls onParsedSuccess, which decodes the
 * first Base64 certificate per recipient into an X.509 certificate and records it.
 */
package com.android.exchange.eas;

import android.content.Context;
import android.util.Base64;

import com.android.emailcommon.provider.Account;
import com.android.exchange.adapter.ResolveRecipientParser;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keystore.CertificateDetails;
import com.elrero.core.security.keystore.verifier.CertificateVerifier;
import com.elrero.logger.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LoadCertificatesFormGALOperation extends DownloadRecipientsCertificateOperation {

    private static final Logger L = Logger.create(LoadCertificatesFormGALOperation.class);

    private List<CertificateDetails> mCertificateDetails = new ArrayList<>();

    public LoadCertificatesFormGALOperation(Context context, Account account,
            Collection<String> recipients, CertificateManager certificateManager) {
        super(context, account, recipients, certificateManager);
    }

    @Override
    public boolean download() {
        // Any non-negative result counts as success, so 0 and 1 both return true.
        return performOperation() >= 0;
    }

    @Override
    void onParsedSuccess(ResolveRecipientParser parser) {
        Map<String, String[]> emailCertificates = parser.getCertificates();
        parseCertificates(emailCertificates);
    }

    private void parseCertificates(Map<String, String[]> emailCertificates) {
        L.d("parseCertificates");
        for (Map.Entry<String, String[]> recipientCerts : emailCertificates.entrySet()) {
            String email = recipientCerts.getKey();

            String[] recipientCertificates = recipientCerts.getValue();
            // Recipients with a null or empty certificate array are skipped. For the rest, only
            // the first entry is used and any further certificates are ignored.
            if (recipientCertificates != null && recipientCertificates.length != 0) {
                byte[] decodedCertificate = Base64.decode(recipientCertificates[0], Base64.DEFAULT);
                try (ByteArrayInputStream in = new ByteArrayInputStream(decodedCertificate)) {
                    // Exceptions from certificate parsing, from creating the holder, or from the
                    // requireNonNull check on a null holder are all caught below. The recipient is
                    // then logged and skipped.
                    X509Certificate cert = (X509Certificate) CertificateFactory.getInstance(
                            "X.509").generateCertificate(in);
                    boolean selfSigned = CertificateVerifier.isSelfSigned(cert);
                    // The email key is not stored in the details, so the result list does not say
                    // which recipient each certificate belongs to.
                    mCertificateDetails.add(new CertificateDetails(
                            null,
                            Objects.requireNonNull(CertificateManager.createCertificateHolder(cert)),
                            false,
                            selfSigned,
                            false));
                } catch (Exception e) {
                    L.e("Failed to add certificate", e);
                }
            }
        }
    }

    /**
     * Returns the internal list itself, in the order the parser's map was iterated.
     */
    public List<CertificateDetails> getCertificateDetails() {
        L.e("certificates size: " + mCertificateDetails.size());
        return mCertificateDetails;
    }
}
