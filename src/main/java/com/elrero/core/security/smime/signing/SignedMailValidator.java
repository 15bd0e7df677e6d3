/*
 * Checks an S/MIME message in two steps. The constructor parses the CMS signed data, either
 * detached beside the first part of a multipart body or wrapped in the whole body, and gathers its
 * certificates into a CertStore. getValidationResult then checks one signer from
 * getSignerInformationStore at a time: it finds the signer's certificate, verifies the signature,
 * builds a PKIX path with the caller's trust anchors and compares the From addresses with the
 * certificate. Problems are collected as error bundles rather than thrown, so one result can
 * report several of them.
 */
package com.elrero.core.security.smime.signing;

import com.android.emailcommon.internet.MimeBodyPart;
import com.android.emailcommon.internet.MimeMessage;
import com.android.emailcommon.internet.MimeMultipart;
import com.android.emailcommon.mail.Address;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXParameters;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.mail.smime.validator.SignedMailValidatorException;

/**
 * Checks the signatures of an S/MIME message: each signature against its certificate, the
 * certificate's path to the trusted roots, and the sender's address against the certificate.
 * Errors carry the ids of BouncyCastle's SignedMailValidator messages.
 */
public class SignedMailValidator {

    /**
     * Bundle name against which the error ids are resolved.
     */
    private static final String RESOURCE_NAME = "org.bouncycastle.mail.smime.validator.SignedMailValidatorMessages";

    private final MimeMessage mMessage;
    private final PKIXParameters mParameters;
    private final CMSSignedData mSignedData;
    /**
     * The certificates embedded in the signed data, used to build paths and also returned to
     * callers by getCertsAndCRLs.
     */
    private final CertStore mCertsAndCRLs;

    /** contentFile, where not null, receives the signed content (a MIME entity), as SmimeCrypto's signatureFile. */
    public SignedMailValidator(MimeMessage message, PKIXParameters parameters, String contentFile)
            throws SignedMailValidatorException {
        // Any failure below, from parsing to writing contentFile, is wrapped into one
        // SignedMailValidatorException with the exceptionReadingMessage id.
        mMessage = message;
        mParameters = parameters;
        try {
            // A multipart body is the detached form: the first part, written out with its headers,
            // is the signed content, and the second part's body holds the signature.
            if (message.getBody() instanceof MimeMultipart) {
                MimeMultipart signed = (MimeMultipart) message.getBody();
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                signed.getBodyPart(0).writeTo(content);
                mSignedData = new CMSSignedData(new CMSProcessableByteArray(content.toByteArray()),
                        bodyBytes(signed.getBodyPart(1)));
            } else {
                // Otherwise the whole body is the CMS data, with the content inside it.
                mSignedData = new CMSSignedData(bodyBytes(message));
            }
            List<X509Certificate> certificates = new ArrayList<>();
            JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
            // A null selector matches every embedded certificate.
            for (X509CertificateHolder holder : mSignedData.getCertificates().getMatches(null)) {
                certificates.add(converter.getCertificate(holder));
            }
            mCertsAndCRLs = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certificates));
            if (contentFile != null) {
                try (OutputStream out = new FileOutputStream(contentFile)) {
                    // Writes the bytes that were signed, which for the detached form are the first
                    // part as written above.
                    mSignedData.getSignedContent().write(out);
                }
            }
        } catch (Exception e) {
            throw new SignedMailValidatorException(new ErrorBundle(RESOURCE_NAME,
                    "SignedMailValidator.exceptionReadingMessage",
                    new Object[] {e.getMessage(), e, e.getClass().getName()}), e);
        }
    }

    private static byte[] bodyBytes(MimeBodyPart part) throws Exception {
        // The try block closes the body's stream once it has been read in full.
        try (InputStream in = part.getBody().getInputStream()) {
            return IOUtils.toByteArray(in);
        }
    }

    public SignerInformationStore getSignerInformationStore() {
        return mSignedData.getSignerInfos();
    }

    public CertStore getCertsAndCRLs() {
        return mCertsAndCRLs;
    }

    public ValidationResult getValidationResult(SignerInformation signer) {
        List<ErrorBundle> errors = new ArrayList<>();
        X509Certificate certificate = null;
        CertPath certPath = null;
        boolean verified = false;
        try {
            // The signer's id picks its certificate from those embedded in the message; only the
            // first match is used.
            Collection<X509CertificateHolder> matches = mSignedData.getCertificates().getMatches(signer.getSID());
            if (matches.isEmpty()) {
                errors.add(error("SignedMailValidator.noSignerCert"));
                // Without a certificate no further check can run, so the result is invalid and has
                // no path.
                return new ValidationResult(false, null, errors);
            }
            certificate = new JcaX509CertificateConverter().getCertificate(matches.iterator().next());
            JcaSimpleSignerInfoVerifierBuilder builder = new JcaSimpleSignerInfoVerifierBuilder();
            verified = signer.verify(builder.build(certificate));
            // A failed signature does not stop the path and address checks, so every problem lands
            // in the same list.
            if (!verified) {
                errors.add(error("SignedMailValidator.signatureNotVerified"));
            }
            certPath = buildPath(certificate, errors);
            if (!fromMatches(certificate)) {
                errors.add(error("SignedMailValidator.emailFromCertMismatch"));
            }
        } catch (Exception e) {
            // An exception records a generic error. verified keeps whatever value it held, but the
            // non-empty list still makes the result invalid.
            errors.add(error("SignedMailValidator.exception"));
        }
        // The result is valid only when the signature verified and no check added an error. For
        // example, a good signature from a certificate whose addresses do not include the From
        // address gives false, yet the path is still returned.
        return new ValidationResult(verified && errors.isEmpty(), certPath, errors);
    }

    /** The path from the certificate to a trusted root; the certificate alone if there is none. */
    private CertPath buildPath(X509Certificate certificate, List<ErrorBundle> errors) throws Exception {
        // Only the trust anchors and the revocation flag come from the caller's parameters;
        // intermediate certificates are looked up in the message's own CertStore.
        try {
            X509CertSelector target = new X509CertSelector();
            target.setCertificate(certificate);
            PKIXBuilderParameters parameters = new PKIXBuilderParameters(mParameters.getTrustAnchors(), target);
            parameters.setRevocationEnabled(mParameters.isRevocationEnabled());
            parameters.addCertStore(mCertsAndCRLs);
            return ((PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(parameters)).getCertPath();
        } catch (Exception e) {
            // The failure is recorded rather than thrown, and a one-certificate path is returned
            // so that callers still have the signer's certificate.
            errors.add(error("SignedMailValidator.certPathInvalid"));
            return CertificateFactory.getInstance("X.509").generateCertPath(Collections.singletonList(certificate));
        }
    }

    private boolean fromMatches(X509Certificate certificate) throws IOException {
        Set<String> emails = getEmailAddresses(certificate);
        // Matches when any From address, lower-cased, is one the certificate names; an empty From
        // list never matches.
        for (Address from : mMessage.getFrom()) {
            if (emails.contains(from.getAddress().toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    private static ErrorBundle error(String id) {
        return new ErrorBundle(RESOURCE_NAME, id);
    }

    /** The lower-case addresses a certificate names, in its subject and its alternative names. */
    public static Set<String> getEmailAddresses(X509Certificate certificate) throws IOException {
        Set<String> emails = new HashSet<>();
        try {
            X509CertificateHolder holder = new X509CertificateHolder(certificate.getEncoded());
            // Only the first value of each matching RDN is read.
            for (RDN rdn : X500Name.getInstance(holder.getSubject()).getRDNs(BCStyle.EmailAddress)) {
                emails.add(((ASN1String) rdn.getFirst().getValue()).getString().toLowerCase(Locale.US));
            }
            // fromExtensions gives null when the certificate has no subject alternative name
            // extension.
            GeneralNames names = GeneralNames.fromExtensions(holder.getExtensions(), Extension.subjectAlternativeName);
            if (names != null) {
                for (GeneralName name : names.getNames()) {
                    // Other name types, such as DNS names, are skipped.
                    if (name.getTagNo() == GeneralName.rfc822Name) {
                        emails.add(((ASN1String) name.getName()).getString().toLowerCase(Locale.US));
                    }
                }
            }
        } catch (java.security.cert.CertificateEncodingException e) {
            // An encoding failure is rethrown as IOException, the only checked exception this
            // method declares.
            throw new IOException(e);
        }
        return emails;
    }

    /**
     * Outcome for one signer; the errors list is the same list built during the check, not a copy.
     */
    public static class ValidationResult {
        private final boolean mValidSignature;
        private final CertPath mCertPath;
        private final List<ErrorBundle> mErrors;

        ValidationResult(boolean validSignature, CertPath certPath, List<ErrorBundle> errors) {
            mValidSignature = validSignature;
            mCertPath = certPath;
            mErrors = errors;
        }

        public boolean isValidSignature() {
            return mValidSignature;
        }

        public CertPath getCertPath() {
            return mCertPath;
        }

        public List<ErrorBundle> getErrors() {
            return mErrors;
        }
    }
}
