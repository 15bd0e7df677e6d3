package com.elrero.core.security.smime.signing;

import java.io.IOException;

import org.bouncycastle.cms.SignerInformation;

/**
 * SignerInformationWithBerEncodedSignedAttributes extends an existing SignerInformation object and overrides the
 * return of getEncodedSignedAttributes to use BER encoding.
 */
final class SignerInformationWithBerEncodedSignedAttributes extends SignerInformation {

    /**
     * Copies the state of the given signer so only the attribute encoding differs.
     */
    protected SignerInformationWithBerEncodedSignedAttributes(SignerInformation se) {
        super(se);
    }

    /**
     * Returns the BER encoding of the signed attributes for this signer.
     * @return the BER of the signed attributes.
     * @throws IOException
     */
    @Override
    public byte[] getEncodedSignedAttributes()
            throws IOException
    {
        // BER rather than DER encoding of the signed attributes; null when the signer has none.
        return signedAttributeSet != null ? signedAttributeSet.getEncoded("BER") : null;
    }
}
