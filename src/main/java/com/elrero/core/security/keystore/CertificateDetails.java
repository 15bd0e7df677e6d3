/*
 * Holds one X.509 certificate as a Bouncy Castle holder, together with its store alias and its
 * trusted, self-signed and private-key flags, and derives display text from it. The constructor
 * reads the subject and issuer names once through getRDNs. Organization, issuer organization and
 * serial number are worked out on first call and cached, and the parent alias is fetched from a
 * CertificateManager on first request. Validation state is set from outside through setIsValid.
 * Two instances are equal when their aliases are equal, whatever certificate they hold.
 */
package com.elrero.core.security.keystore;

import android.text.TextUtils;

import com.elrero.androidcommon.utils.TextUtilities;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.CertificateSource;
import com.elrero.core.security.smime.signing.SignedMailValidator;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;

public class CertificateDetails {
    /**
     * Placeholder text used when a name, organization or email is missing, so display getters
     * still get text.
     */
    public static final String EMPTY_SUBJECT = "<EMPTY>";
    private static final Logger L = Logger.create(CertificateDetails.class);
    /**
     * Shared by both formatted validity getters. It writes the month first and the hour on a
     * 24-hour clock.
     */
    private static final SimpleDateFormat VALIDITY_LOCAL_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm",
            Locale.ENGLISH);

    private final JcaX509CertificateHolder mCertificate;
    private final boolean mIsTrusted;
    private final boolean mIsSelfSigned;
    private final boolean mHasPrivateKey;
    /**
     * Null until the first getParentAlias call fills it.
     */
    private String mParentAlias;
    private final String mIssuerCommonName;
    private final String mAlias;
    private final String mCommonName;
    private String mOrganisationalUnit;
    private String mOrganization; // will be lazy inited
    private String mIssuerOrganization; // will be lazy inited
    private String mSerialNumber; // will be lazy inited
    /**
     * mIsValid means something only once mValidated is true. Both start false and are set together
     * in setIsValid.
     */
    private boolean mIsValid;
    private boolean mValidated;

    public CertificateDetails(String alias, JcaX509CertificateHolder certHolder,
                              boolean isTrusted, boolean isSelfSigned, boolean hasPrivateKey) {
        mAlias = alias;
        mCertificate = certHolder;
        mIsTrusted = isTrusted;
        mIsSelfSigned = isSelfSigned;
        mHasPrivateKey = hasPrivateKey;

        X500Name x500name = certHolder.getSubject();
        String commonName = getRDNs(x500name, BCStyle.CN);
        String organization = getRDNs(x500name, BCStyle.O);
        String emailAddress = getRDNs(x500name, BCStyle.E);
        mOrganisationalUnit = getRDNs(x500name, BCStyle.OU);
        // For the subject, the common name falls back from CN to email, then O, then
        // EMPTY_SUBJECT. For example, a subject with only O=Example gets the common name Example.
        if (!TextUtils.isEmpty(commonName)) {
            mCommonName = commonName;
        } else if (!TextUtils.isEmpty(emailAddress)) {
            mCommonName = emailAddress;
        } else if (!TextUtils.isEmpty(organization)) {
            mCommonName = organization;
            // The organization has just been read, so it is cached here and getOrganization needs
            // no second lookup.
            mOrganization = organization;
        } else {
            mCommonName = EMPTY_SUBJECT;
        }

        X500Name x500IssuerName = certHolder.getIssuer();
        String commonIssuerName = getRDNs(x500IssuerName, BCStyle.CN);
        String organizationIssuerName = getRDNs(x500IssuerName, BCStyle.O);
        String emailIssuerAddress = getRDNs(x500IssuerName, BCStyle.E);
        // The issuer uses a different order from the subject: CN, then O, then email, then
        // EMPTY_SUBJECT.
        if (!TextUtils.isEmpty(commonIssuerName)) {
            mIssuerCommonName = commonIssuerName;
        } else if (!TextUtils.isEmpty(organizationIssuerName)) {
            mIssuerCommonName = organizationIssuerName;
            mIssuerOrganization = organizationIssuerName;
        } else if (!TextUtils.isEmpty(emailIssuerAddress)){
            mIssuerCommonName = emailIssuerAddress;
        } else {
            mIssuerCommonName = EMPTY_SUBJECT;
        }
    }

    /**
     * Leaves the certificate and all names null. Only accessors of stored fields are usable on
     * this instance, because methods that read mCertificate need a certificate.
     */
    public CertificateDetails() {
        mAlias = null;
        mCertificate = null;
        mIsTrusted = false;
        mIsSelfSigned = false;
        mHasPrivateKey = false;
        mCommonName = null;
        mOrganisationalUnit = null;
        mIssuerCommonName = null;
    }

    public String getAlias() {
        return mAlias;
    }

    public String getParentAlias(CertificateManager certificateManager) {
        // A null answer from the manager is not cached, so the manager is asked again on the next
        // call.
        if (mParentAlias == null) {
            mParentAlias = certificateManager.getParentAlias(this);
        }
        return mParentAlias;
    }

    public JcaX509CertificateHolder getCertificate() {
        return mCertificate;
    }

    public String getCommonName() {
        return mCommonName;
    }


    public List<Integer> getKeyUsage() {
        List<Integer> usageList = new ArrayList<Integer>();
        try {
            // The holder is converted to a JCA certificate on every call; nothing is cached.
            X509Certificate cert = new JcaX509CertificateConverter().getCertificate(mCertificate);
            boolean[] keyUsage = cert.getKeyUsage();
            // If the key usage extension is absent, the method returns null rather than an empty
            // list. A conversion failure instead yields an empty list.
            if (keyUsage == null) {
                return null;
            }
            for (int i = 0; i < keyUsage.length; i++) {
                if (keyUsage[i]) {
                    // Bit i of the key usage array maps to the i-th KEY_USAGE constant, and that
                    // constant's name is parsed as an integer.
                    usageList.add(Integer.valueOf(CertificateManager.KEY_USAGE.values()[i].getName()));
                }
            }
        } catch (java.security.cert.CertificateException e) {
            L.e("Exception:", e);
        }
        return usageList;
    }

    public List<String> getExtendedKeyUsage() {
        List<String> extKeyUsage = new ArrayList<>();
        try {
            X509Certificate jcaCert = new JcaX509CertificateConverter().getCertificate(mCertificate);
            if (jcaCert != null) {
                // The JCA getter returns null when the extension is absent, and that null replaces
                // the empty list.
                extKeyUsage = jcaCert.getExtendedKeyUsage();
            }
        } catch (java.security.cert.CertificateException e) {
            L.e("Exception:", e);
        }
        return extKeyUsage;
    }

    public Set<String> getEmails() {
        Set<String> emails = new HashSet<>();
        try {
            X509Certificate jcaCert = new JcaX509CertificateConverter().getCertificate(mCertificate);
            // Extracting the addresses is left to SignedMailValidator. If it fails, the empty set
            // is kept.
            emails = SignedMailValidator.getEmailAddresses(jcaCert);
            L.d("Found emails in certificate: " + emails.size());
        } catch (IOException | java.security.cert.CertificateException e) {
            L.e("Exception:", e);
        }
        // An empty result becomes a one-element set holding EMPTY_SUBJECT, so callers have one
        // entry to show.
        if (emails.isEmpty()) {
            emails.add(EMPTY_SUBJECT);
        }
        return emails;
    }

    private static String getRDNs(X500Name x500name, ASN1ObjectIdentifier oid) {
        RDN[] rdns = x500name.getRDNs(oid);
        if (rdns.length > 0) {
            // Only the first attribute of the first matching RDN is used. For example, two OU
            // entries give only the first; no match gives null.
            return rdns[0].getFirst().getValue().toString();
        }
        return null;
    }

    public String getIssuerCommonName() {
        return mIssuerCommonName;
    }

    public String getOrganization() {
        if (mOrganization == null) {
            String organization = getRDNs(mCertificate.getSubject(), BCStyle.O);
            // A missing organization is stored as EMPTY_SUBJECT. The field is then non-null, so
            // the lookup is not repeated.
            mOrganization = TextUtils.isEmpty(organization) ? EMPTY_SUBJECT : organization;
        }
        return mOrganization;
    }

    public String getIssuerOrganization() {
        if (mIssuerOrganization == null) {
            String organization = getRDNs(mCertificate.getIssuer(), BCStyle.O);
            mIssuerOrganization = TextUtils.isEmpty(organization) ? EMPTY_SUBJECT : organization;
        }
        return mIssuerOrganization;
    }

    public String getOrganisationalUnit() {
        return mOrganisationalUnit;
    }

    public String getSerialNumber() {
        if (mSerialNumber == null) {
            final BigInteger serial = mCertificate.getSerialNumber();
            // A null serial becomes an empty string. Otherwise the serial's two's-complement bytes
            // are formatted by TextUtilities.fingerprint.
            mSerialNumber = serial == null ? "" : TextUtilities.fingerprint(serial.toByteArray());
        }
        return mSerialNumber;
    }

    public Date getNotAfter() {
        return mCertificate.getNotAfter();
    }

    public boolean isExpired() {
        Date yourDate = new Date();
        // Uses the current device clock. Date.after is strict, so a certificate whose notAfter
        // equals now is not yet expired.
        return yourDate.after(getNotAfter());
    }


    public Date getNotBefore() {
        return mCertificate.getNotBefore();
    }

    public String getNotAfterFormatted() {
        return VALIDITY_LOCAL_FORMAT.format(getNotAfter());
    }

    public String getNotBeforeFormatted() {
        return VALIDITY_LOCAL_FORMAT.format(getNotBefore());
    }

    public boolean isTrusted() {
        return mIsTrusted;
    }

    public boolean isSelfSigned() {
        return mIsSelfSigned;
    }

    /**
     * Marks the certificate as validated whatever the outcome, so isValidated is true even when
     * isValid is false.
     */
    public void setIsValid(boolean isValid) {
        mIsValid = isValid;
        mValidated = true;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public boolean hasPrivateKey() {
        return mHasPrivateKey;
    }

    public boolean isValidated() {
        return mValidated;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CertificateDetails that = (CertificateDetails) o;
        // Identity rests on the alias alone, so same-alias instances with different certificates
        // or flags are equal. hashCode follows the same rule.
        return Objects.equals(mAlias, that.mAlias);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAlias);
    }

    public boolean isFromSource(CertificateSource... sources) {
        // Whether the certificate comes from one of the sources is decided by CertificateSource
        // from the alias alone.
        return CertificateSource.isAliasFromSource(mAlias, sources);
    }
}
