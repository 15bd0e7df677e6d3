/*
 * Contract for building a validated path from a certificate to a set of known certificates, and
 * for checking self-signature.
 */
package com.elrero.core.security.keystore.verifier;

import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.X509Certificate;
import java.util.Set;

public interface CertificateValidator {
    PKIXCertPathBuilderResult validateCertificatePath(X509Certificate appCertificate, Set<X509Certificate> set);
    boolean isSelfSigned(X509Certificate cert);
}
