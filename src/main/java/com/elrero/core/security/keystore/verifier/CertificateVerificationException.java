/*
 * Checked exception signalling that a certificate or its path could not be verified, optionally
 * carrying the underlying cause.
 */
package com.elrero.core.security.keystore.verifier;

public class CertificateVerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CertificateVerificationException(String message, Throwable cause) {
        super(message, cause);
    }

    public CertificateVerificationException(String message) {
        super(message);
    }
}
