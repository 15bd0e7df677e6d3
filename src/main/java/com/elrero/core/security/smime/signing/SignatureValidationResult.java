package com.elrero.core.security.smime.signing;

/**
 * Contains the result of a signature validation.
 */
public final class SignatureValidationResult {
    /**
     * Returns a boolean, which determines whether the signature in whole was valid or not.
     */
    public boolean isValid() {
        return mIsValid;
    }

    /**
     * this is null if the was no valid signer found. otherwise it is the alias of the certificate of the valid signer.
     */
    public String getSignerCertificateAlias() {
        return mSignerCertificateAlias;
    }

    private final boolean mIsValid;
    private final String mSignerCertificateAlias;

    /**
     * A null alias means no valid signer was found.
     */
    public SignatureValidationResult(boolean isValid, String signerCertificateAlias) {
        mIsValid = isValid;
        mSignerCertificateAlias = signerCertificateAlias;
    }

    /**
     * Default result counts as invalid and carries no signer alias.
     */
    public SignatureValidationResult() {
        mIsValid = false;
        mSignerCertificateAlias = null;
    }
}
