/*
 * Adapts the checked-exception methods of CertificateVerifier to CertificateValidator by logging
 * each failure as a warning and returning a neutral value instead.
 */
package com.elrero.core.security.keystore.verifier;

import com.elrero.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.X509Certificate;
import java.util.Set;

public class CertificateValidatorImpl implements CertificateValidator {
    private static final Logger L = Logger.create(CertificateValidatorImpl.class);

    @Override
    public PKIXCertPathBuilderResult validateCertificatePath(X509Certificate certificate,
                                                             Set<X509Certificate> knownCertificates) {
        try {
            // Rejects a self-signed target, treats self-signed members of the set as trust anchors
            // and the rest as intermediates, and builds a PKIX path without revocation checks.
            return CertificateVerifier.verifyCertificate(certificate, knownCertificates);

        } catch (CertificateVerificationException e) {
            L.w("Failed to validate certificate", e);
        }
        // Null means the path could not be built or verified.
        return null;
    }

    @Override
    public boolean isSelfSigned(X509Certificate cert) {
        try {
            return CertificateVerifier.isSelfSigned(cert);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            L.w("Failed to check if certificate is self-signed", e);
        }
        return false;
    }

}
