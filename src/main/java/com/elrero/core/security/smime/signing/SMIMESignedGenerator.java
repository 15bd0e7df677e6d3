/*
 * Builds an S/MIME signed message from a message file. The content part is serialized once, and
 * those exact bytes go through BouncyCastle's CMS stream generator. The base64 result then becomes
 * either the whole body or a detached signature part beside that same content part. Signer infos
 * and certificates are added before generate, and the digest of the last signer added sets the
 * micalg value.
 */
package com.elrero.core.security.smime.signing;

import com.android.emailcommon.internet.MimeBodyPart;
import com.android.emailcommon.internet.MimeHeader;
import com.android.emailcommon.internet.MimeMessage;
import com.android.emailcommon.internet.MimeMultipart;
import com.android.emailcommon.internet.MimeUtility;
import com.android.emailcommon.mail.MessagingException;
import com.elrero.core.security.smime.SMIMEGenerator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.mail.smime.SMIMEException;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.util.Store;

/**
 * Signs a MIME message. Clear-text signing gives multipart/signed with the content readable and a
 * detached signature; otherwise the content travels inside an application/pkcs7-mime part.
 */
public class SMIMESignedGenerator extends SMIMEGenerator {

    private static final String SIGNED_DATA_CONTENT_TYPE =
            "application/pkcs7-mime; smime-type=signed-data; name=\"smime.p7m\"";
    private static final String SIGNATURE_CONTENT_TYPE = "application/pkcs7-signature; name=\"smime.p7s\"";

    private final boolean mClearText;
    private final CMSSignedDataStreamGenerator mGenerator = new CMSSignedDataStreamGenerator();
    /**
     * Stays "sha-1" until a signer generator is added.
     */
    private String mMicAlg = "sha-1";

    public SMIMESignedGenerator(boolean clearTextSigning) {
        mClearText = clearTextSigning;
    }

    public void addSignerInfoGenerator(SignerInfoGenerator generator) {
        mGenerator.addSignerInfoGenerator(generator);
        // Each call overwrites the value, so the last signer added decides it. The name is
        // lower-cased, and "sha" followed only by digits gains a hyphen: "SHA256" becomes "sha256"
        // and then "sha-256", while a name such as "md5" passes unchanged.
        mMicAlg = new DefaultAlgorithmNameFinder().getAlgorithmName(generator.getDigestAlgorithm())
                .toLowerCase(Locale.US).replaceFirst("^sha(\\d+)$", "sha-$1");
    }

    public void addCertificates(Store<?> certificates) throws SMIMEException {
        try {
            mGenerator.addCertificates(certificates);
        } catch (CMSException e) {
            throw new SMIMEException("certificates could not be added", e);
        }
    }

    @Override
    public void writeSMIMESpecificHeaders(MimeMessage message) throws MessagingException {
        // In clear-text mode these headers are not written here; generate sets the
        // multipart/signed content type itself.
        if (!mClearText) {
            message.addHeader(MimeHeader.HEADER_CONTENT_TYPE, SIGNED_DATA_CONTENT_TYPE);
            message.addHeader(MimeHeader.HEADER_CONTENT_DISPOSITION, "attachment; filename=\"smime.p7m\"");
            message.addHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING, BASE64_ENCODING);
        }
    }

    /** Signs the message stored at {@code path}; the result keeps the message's other headers. */
    public MimeMessage generate(String path) throws IOException, MessagingException, SMIMEException {
        MimeMessage message;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            message = new MimeMessage(in);
        }
        MimeBodyPart content = makeContentBodyPart(message);
        ByteArrayOutputStream contentBytes = new ByteArrayOutputStream();
        // These bytes are what is signed and, in clear-text mode, also what is sent, because the
        // same part object goes into the multipart; the signature verifies only while the two
        // match.
        content.writeTo(contentBytes);

        ByteArrayOutputStream signedData = new ByteArrayOutputStream();
        // The second argument embeds the content in the CMS data for the opaque form and leaves it
        // out for a detached signature. Closing the stream finishes the structure, so signedData
        // is read only after the try block.
        try (OutputStream signing = mGenerator.open(signedData, !mClearText)) {
            signing.write(contentBytes.toByteArray());
        }
        MimeUtility.EncodedBody cms = new MimeUtility.EncodedBody(
                Base64.getMimeEncoder().encodeToString(signedData.toByteArray()).getBytes(StandardCharsets.US_ASCII),
                BASE64_ENCODING);
        if (!mClearText) {
            return createMessage(message.getMimeHeaders(), cms);
        }
        MimeBodyPart signature = new MimeBodyPart(cms, SIGNATURE_CONTENT_TYPE);
        signature.addHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING, BASE64_ENCODING);
        signature.addHeader(MimeHeader.HEADER_CONTENT_DISPOSITION, "attachment; filename=\"smime.p7s\"");
        MimeMultipart signed = new MimeMultipart("signed");
        signed.addBodyPart(content);
        signed.addBodyPart(signature);
        MimeMessage result = createMessage(message.getMimeHeaders(), signed);
        // Replaces the content type with one carrying the protocol and micalg parameters, for
        // example "multipart/signed; boundary=...; protocol=\"application/pkcs7-signature\";
        // micalg=sha-256".
        result.setHeader(MimeHeader.HEADER_CONTENT_TYPE, signed.getContentType()
                + "; protocol=\"application/pkcs7-signature\"; micalg=" + mMicAlg);
        return result;
    }
}
