/*
 * Manages the certificates an email client uses for S/MIME and for trust decisions, spread over
 * four key stores. The main store is read by most lookups and deletes, imports and renames write
 * to a second store, the key chain store is consulted only for its alias list, and the platform CA
 * store supplies system roots. Lookups wrap each stored X.509 certificate in a CertificateDetails
 * built from a BouncyCastle holder, then filter by alias source, private key presence, embedded
 * emails or per-email ADDED/EXCLUDED associations. Validation builds a PKIX path from trusted
 * roots plus key-less stored certificates and can also check revocation lists. Per-account key
 * bookkeeping runs only after setAccountPrivateKeys has supplied a non-null value.
 */
package com.elrero.core.security;

import android.content.Context;
import android.net.http.SslCertificate;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.activation.AccountPrivateKeys;
import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.emailcommon.provider.CertificateAliasAssociation;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.StringUtils;
import com.elrero.core.R;
import com.elrero.core.security.keystore.BaseKeyStore;
import com.elrero.core.security.keystore.CertificateDetails;
import com.elrero.core.security.keystore.CertificateType;
import com.elrero.core.security.keystore.KeyStoreUtils;
import com.elrero.core.security.keystore.verifier.CertificateValidator;
import com.elrero.core.security.keystore.verifier.CertificateVerifier;
import com.elrero.logger.Logger;

import io.reactivex.Single;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.X509TrustedCertificateBlock;

/**
 * Holds no copies of certificates: every query re-reads the stores, so each call sees the stores
 * as they are at that moment.
 */
public class CertificateManager {

    private static final Logger L = Logger.create(CertificateManager.class);

    /**
     * Main store, read by nearly every lookup and by deleteCertificate; none of the import paths
     * in this class write to it, since they go through mAndroidKeyStore.
     */
    private final BaseKeyStore mMiKeyStore;
    /**
     * Write target for importCertificate, importPfxCertificate and saveCertificateFromGAL, and
     * both the read and write side of swapSource when a CA alias is renamed.
     */
    private final BaseKeyStore mAndroidKeyStore;
    /**
     * Used only for its alias list and for the null-certificate entry written in addKeyChainAlias;
     * alias membership here marks a certificate as one of the user's own.
     */
    private final BaseKeyStore mKeyChainStore;
    /**
     * Platform CA store: every alias in it counts as a trusted root, and getCertificateAlias
     * searches it before the main store.
     */
    private final BaseKeyStore mAndroidCAStore;

    /**
     * Supplies the self-signed test used when building details and the PKIX path building used by
     * isValidCertificate.
     */
    private final CertificateValidator mCertificateValidator;
    @Nullable
    private AccountPrivateKeys mAccountPrivateKeys;
    /**
     * Per-account settings holding the signing and encryption certificate aliases that
     * deleteCertificate clears.
     */
    private final AccountPreferences mPreferences;
    /**
     * Global switches: whether CRL checking is allowed, and whether stored email-to-alias
     * associations are consulted at all.
     */
    private final Preferences mGeneralPreferences;
    private final CrlUtils mCrlUtils;

    static {
        // Registers BouncyCastle once when the class loads; importPfxCertificate asks for the "BC"
        // provider by name and would get NoSuchProviderException if it were missing.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Bundle key under which the platform's SslCertificate.saveState stores the encoded
     * certificate bytes read in convertToX509Certificate.
     */
    private static final String X509_CERTIFICATE = "x509-certificate";

    /**
     * Stores the collaborators as given without checks; the account key registry is not part of
     * construction and must be supplied separately.
     */
    public CertificateManager(
        BaseKeyStore miKS,
        BaseKeyStore androidKS,
        BaseKeyStore keyChainStore,
        BaseKeyStore androidCAStore,
        CertificateValidator certificateValidator,
        AccountPreferences preferences,
        Preferences generalPreferences,
        CrlUtils crlUtils) {

        this.mMiKeyStore = miKS;
        this.mAndroidKeyStore = androidKS;
        this.mKeyChainStore = keyChainStore;
        this.mAndroidCAStore = androidCAStore;
        this.mCertificateValidator = certificateValidator;
        this.mPreferences = preferences;
        this.mGeneralPreferences = generalPreferences;
        this.mCrlUtils = crlUtils;
    }

    public void setAccountPrivateKeys(AccountPrivateKeys accountPrivateKeys) {
        this.mAccountPrivateKeys = accountPrivateKeys;
    }

    /**
     * Extension must include the leading dot and match exactly, since a string switch is
     * case-sensitive: ".pfx" gives PKCS12_CONTAINER, while ".PFX" or "pfx" give null.
     */
    @Nullable
    public CertificateType getCertificateTypeByExtension(@NonNull String extension) {
        switch (extension) {
            case ".p12":
            case ".pfx":
                return CertificateType.PKCS12_CONTAINER;
            case ".cer":
            case ".crt":
            case ".der":
            case ".pem":
                return CertificateType.X509_CERTIFICATE;
            default:
                return null;
        }
    }

    /**
     * Shortcut that drops the CRL status and keeps only the final verdict of isValidCertificate.
     */
    public boolean isValid(@NonNull CertificateDetails certificateDetails) {
        return isValidCertificate(certificateDetails).isValid;
    }

    @NonNull
    public CertificateValidationResult isValidCertificate(@NonNull final CertificateDetails certificateDetails) {
        CertificateValidationResult certificateValidationResult = new CertificateValidationResult();
        if (certificateDetails.isSelfSigned()) {
            // certificate chain is not required
            certificateValidationResult.isValid = certificateDetails.isTrusted();
            L.i("Root certificate validation: " + certificateValidationResult.isValid);
        } else if (certificateDetails.isExpired()) {
            certificateValidationResult.isValid = false;
            L.i("Intermediate certificate expired => invalid");
        } else {
            L.i("isValidCertificate => else");

            // self-signed certificates from MI KeyStore are not taken as parents here
            Set<X509Certificate> parents = getPossibleParents(true);
            // The certificate is fetched again by alias, from the main store first and then from
            // the platform CA store; the details object contributes only its alias and flags.
            X509Certificate certificate = mMiKeyStore.getCertificate(certificateDetails.getAlias());
            if (certificate == null) {
                certificate = mAndroidCAStore.getCertificate(certificateDetails.getAlias());
                L.d("isValidCertificate CA cert " + (certificate != null ? "NOT null" : "null"));
            }
            // A null builder result means no path to any of the collected parents was found, and
            // that alone marks the certificate invalid.
            PKIXCertPathBuilderResult certPathBuilderResult = mCertificateValidator.validateCertificatePath(certificate, parents);

            certificateValidationResult.isValid = certPathBuilderResult != null;
            L.i("Certificate validation certificate path: " + certificateValidationResult.isValid);

            // If certificate path validation has been passed, validate certificate with CRL if allowed
            if (mGeneralPreferences.isAllowedCrlCheck() && certificateValidationResult.isValid) {

                // The CRL check covers the certificates of the built path; a PKIX certificate path
                // leaves out the trust anchor itself, so the root is not part of this array.
                List<? extends Certificate> certificates = certPathBuilderResult.getCertPath().getCertificates();
                L.d("use CRL to validate certificate, size: " + certificates.size());

                CrlUtils.CrlStatus crlStatus = mCrlUtils.checkCRLStatus(certificates.toArray(new X509Certificate[0]));
                L.e("CRL status: " + crlStatus);

                certificateValidationResult.mCrlStatus = crlStatus;
                // Combining with &= keeps the path verdict. Any status other than CRL_CERT_OK
                // turns the result invalid, and mCrlStatus keeps the status so callers can tell
                // why.
                certificateValidationResult.isValid &= (crlStatus == CrlUtils.CrlStatus.CRL_CERT_OK);
            }
        }
        return certificateValidationResult;
    }

    /**
     * Candidate issuers for path building: all trusted roots, plus main-store certificates that
     * have no private key. When ignoreSelfSigned is true, key-less self-signed ones are dropped,
     * so only explicitly trusted roots can anchor a path; getParentAlias passes false so such
     * roots can still be reported as parents.
     */
    private Set<X509Certificate> getPossibleParents(final boolean ignoreSelfSigned) {
        Set<X509Certificate> parents = new HashSet<>(getTrustedRoots());
        // MI KeyStore certificates without a private key are possible parents too
        List<String> aliases = getAliasesByPredicate(
            mMiKeyStore.aliases(),
            alias -> {
                X509Certificate certificate = mMiKeyStore.getCertificate(alias);
                return mMiKeyStore.getPrivateKey(alias) == null
                    && certificate != null
                    && !(ignoreSelfSigned && mCertificateValidator.isSelfSigned(certificate));
            }
        );

        // The set removes exact duplicates, for example a trusted main-store root that also
        // matches the key-less predicate when self-signed ones are allowed.
        parents.addAll(getCertificates(mMiKeyStore, aliases));

        return parents;
    }

    /**
     * Resolves the aliases in order and drops any that have no certificate, so the result can be
     * shorter than the alias list but never contains null.
     */
    public List<X509Certificate> getCertificates(BaseKeyStore keyStore, List<String> aliases) {
        List<X509Certificate> certificates = new ArrayList<>();
        for (String alias : aliases) {
            X509Certificate certificate = keyStore.getCertificate(alias);
            if (certificate != null) {
                certificates.add(certificate);
            }
        }
        return certificates;
    }

    /**
     * Removes from the given set, and returns that same set, every email that a stored certificate
     * can already serve, so the caller's set must be mutable. A certificate serves an email if the
     * email appears among the certificate's own addresses (ignoring case) and is not EXCLUDED for
     * that alias, or if an ADDED association links the email to the alias.
     */
    public Set<String> filterOutEmailsWithCertificate(Set<String> emails) {
        Context context = Holder.get(CommonComponent.class).application();
        // Associations are loaded only when the suppression setting is on; otherwise both maps
        // stay empty and only emails inside certificates count. Each map goes from certificate
        // alias to the set of emails associated with it.
        Map<String, Set<String>> addedMap = ((mGeneralPreferences.shouldSuppressSmimeCertificateEmailCheck()) ?
            CertificateAliasAssociation.restoreForEmails(context, emails, CertificateAliasAssociation.AssociationType.ADDED)
            : new ArrayList<CertificateAliasAssociation>())
                .stream()
                .collect(Collectors.groupingBy(CertificateAliasAssociation::getCertAlias, Collectors.mapping(CertificateAliasAssociation::getEmail, Collectors.toSet())));

        Map<String, Set<String>> excludedMap = (mGeneralPreferences.shouldSuppressSmimeCertificateEmailCheck()) ?
            CertificateAliasAssociation.restoreForEmails(context, emails, CertificateAliasAssociation.AssociationType.EXCLUDED)
                .stream()
                .collect(Collectors.groupingBy(CertificateAliasAssociation::getCertAlias, Collectors.mapping(CertificateAliasAssociation::getEmail, Collectors.toSet())))
            : new HashMap<>();
        Set<String> emailsToRemoveExcluded = new HashSet<>();

        // First pass: pick the certificates that match at least one requested email directly or
        // carry any ADDED association.
        List<CertificateDetails> toRemove = getCertificateDetailsByPredicate(certificateDetails -> {
            Set<String> excludedEmailsListOfCertificate = Optional.ofNullable(excludedMap.get(certificateDetails.getAlias()))
                .orElse(new HashSet<>());

            for (String emailOfCertificate : certificateDetails.getEmails()) {
                for (String emailSet : emails) {
                    if (emailSet.equalsIgnoreCase(emailOfCertificate)
                        && excludedEmailsListOfCertificate.stream().noneMatch(emailSet::equalsIgnoreCase)) {
                        return true;
                    }
                }
            }

            // An ADDED association for the alias selects the certificate even when none of its own
            // emails match a requested one.
            return addedMap.containsKey(certificateDetails.getAlias());
        });
        for (CertificateDetails certificateDetails : toRemove) {
            Set<String> setOfAddedEmails = Optional.ofNullable(addedMap.get(certificateDetails.getAlias()))
                .orElse(new HashSet<>());
            Set<String> setOfExcludedEmails = Optional.ofNullable(excludedMap.get(certificateDetails.getAlias()))
                .orElse(new HashSet<>());

            // Second pass decides which requested emails to drop. The check sits inside the loop
            // over the certificate's own emails, so an email matched only through an ADDED
            // association is removed only if that certificate holds at least one email of its own.
            for (String emailSet : emails) {
                for (String emailFromCertificate : certificateDetails.getEmails()) {
                    if ((emailSet.equalsIgnoreCase(emailFromCertificate) || setOfAddedEmails.stream().anyMatch(emailSet::equalsIgnoreCase))
                        && setOfExcludedEmails.stream().noneMatch(emailSet::equalsIgnoreCase)) {
                        emailsToRemoveExcluded.add(emailSet);
                        break;
                    }
                }
            }
        }
        emails.removeAll(emailsToRemoveExcluded);
        return emails;
    }

    /**
     * Builds a map from requested email to the main-store certificates that serve it, using the
     * same direct and ADDED rules as filterOutEmailsWithCertificate. Returns an empty map when the
     * main store reports null aliases.
     */
    public Map<String, List<CertificateDetails>> getСertificatesFor(Context context, Set<String> emails) {
        List<CertificateAliasAssociation> addedCertAliasAssociations = (mGeneralPreferences.shouldSuppressSmimeCertificateEmailCheck()) ?
            CertificateAliasAssociation.restoreForEmails(context, emails, CertificateAliasAssociation.AssociationType.ADDED) : new ArrayList<>();
        Map<String, Set<String>> excludedMap = (mGeneralPreferences.shouldSuppressSmimeCertificateEmailCheck()) ?
            CertificateAliasAssociation.restoreForEmails(context, emails, CertificateAliasAssociation.AssociationType.EXCLUDED)
                .stream()
                .collect(Collectors.groupingBy(CertificateAliasAssociation::getCertAlias, Collectors.mapping(CertificateAliasAssociation::getEmail, Collectors.toSet())))
            : new HashMap<>();
        List<String> mikeyStoreAliases = mMiKeyStore.aliases(); // aliases for searching at MI KeyStore only
        if (mikeyStoreAliases == null) {
            return Collections.emptyMap();
        }
        Map<String, List<CertificateDetails>> emailsCertificatesMap = new HashMap<>();
        for (String alias : mikeyStoreAliases) {
            X509Certificate x509Certificate = mMiKeyStore.getCertificate(alias);
            if (x509Certificate == null) {
                continue;
            }
            boolean isSelfSigned = mCertificateValidator.isSelfSigned(x509Certificate);
            boolean hasPrivateKey = mMiKeyStore.getPrivateKey(alias) != null;
            JcaX509CertificateHolder certificateHolder = createCertificateHolder(x509Certificate);

            // Details built here are always marked untrusted; a missing certificate holder makes
            // requireNonNull throw.
            CertificateDetails certificateDetails = new CertificateDetails(
                alias,
                Objects.requireNonNull(certificateHolder),
                false,
                isSelfSigned,
                hasPrivateKey
            );
            Set<String> excludedEmailsListOfCertificate = Optional.ofNullable(excludedMap.get(alias))
                .orElse(new HashSet<>());

            emails.stream()
                .filter(email -> excludedEmailsListOfCertificate.stream().noneMatch(excludedEmail -> excludedEmail.equalsIgnoreCase(email)))
                .forEach(email -> {
                    String key = emailsCertificatesMap.keySet().stream().filter(email::equalsIgnoreCase).findFirst().orElseGet(() -> {
                        emailsCertificatesMap.put(email, new ArrayList<>());
                        return email;
                    });
                    boolean containsEmail = certificateDetails.getEmails().stream().anyMatch(email::equalsIgnoreCase);

                    if (containsEmail) {
                        emailsCertificatesMap.get(key).add(certificateDetails);
                    }
                });
            // certificates explicitly associated with an email
            addedCertAliasAssociations.forEach(c -> {
                String key = emailsCertificatesMap.keySet().stream().filter(email -> c.getEmail().equalsIgnoreCase(email)).findFirst()
                    .orElseGet(() -> {
                        emailsCertificatesMap.put(c.getEmail(), new ArrayList<>());
                        return c.getEmail();
                    });
                if (c.getCertAlias().equals(certificateDetails.getAlias())) {
                    emailsCertificatesMap.get(key).add(certificateDetails);
                }
            });
        }
        return emailsCertificatesMap;
    }

    /**
     * Returns the aliases of main-store certificates selected by the same predicate as the first
     * pass of filterOutEmailsWithCertificate; the set removes duplicate aliases.
     */
    public Set<String> getAliasesFor(Context context, Set<String> emails) {
        Set<String> list = new HashSet<>();
        Set<String> addedCertAliasAssociations = (mGeneralPreferences.shouldSuppressSmimeCertificateEmailCheck()) ?
            CertificateAliasAssociation.restoreForEmails(context, emails, CertificateAliasAssociation.AssociationType.ADDED)
                .stream()
                .map(CertificateAliasAssociation::getCertAlias).collect(Collectors.toSet())
            : new HashSet<>();
        Map<String, Set<String>> excludedMap = (mGeneralPreferences.shouldSuppressSmimeCertificateEmailCheck()) ?
            CertificateAliasAssociation.restoreForEmails(context, emails, CertificateAliasAssociation.AssociationType.EXCLUDED)
                .stream()
                .collect(Collectors.groupingBy(CertificateAliasAssociation::getCertAlias, Collectors.mapping(CertificateAliasAssociation::getEmail, Collectors.toSet())))
            : new HashMap<>();

        List<CertificateDetails> certDetails = getCertificateDetailsByPredicate(certificateDetails -> {
            Set<String> excludedEmailsListOfCertificate = Optional.ofNullable(excludedMap.get(certificateDetails.getAlias()))
                .orElse(new HashSet<>());

            for (String emailOfCertificate : certificateDetails.getEmails()) {
                for (String emailSet : emails) {
                    if (emailSet.equalsIgnoreCase(emailOfCertificate)
                        && excludedEmailsListOfCertificate.stream().noneMatch(emailSet::equalsIgnoreCase)) {
                        return true;
                    }
                }
            }
            // Any ADDED association for the alias selects it, independent of which requested email
            // it came from.
            return addedCertAliasAssociations.contains(certificateDetails.getAlias());
        });
        for (CertificateDetails certDetail : certDetails) {
            list.add(certDetail.getAlias());
        }
        return list;
    }

    @NonNull
    public Single<List<CertificateDetails>> getCertificatesByType(final KeystoreType keystoreType) {
        switch (keystoreType) {
            case MY_KEYS:
                return Single.fromCallable(this::getMyCertificates);
            case TRUSTED_ROOTS:
                return Single.fromCallable(this::getCertificateAuthorities);
            default:
                return Single.fromCallable(this::getUsersCertificates);
        }
    }

    /**
     * Returns the user- or configuration-trusted roots whose subject equals the principal, or an
     * empty array when the principal is null or nothing matches. Only main-store roots are
     * searched, not the platform CA store.
     */
    X509Certificate[] findTrustedRootWithSubject(Principal principal) {
        List<X509Certificate> result = new ArrayList<>();
        if (principal != null) {
            List<CertificateDetails> userTrustedRoots = getUserTrustedRoots();
            for (CertificateDetails userTrustedRoot : userTrustedRoots) {
                JcaX509CertificateHolder certificate = userTrustedRoot.getCertificate();
                if (certificate != null) {
                    try {
                        X509Certificate x509Certificate = new JcaX509CertificateConverter().getCertificate(certificate);
                        // Equality relies on the Principal implementation returned by
                        // getSubjectDN, so the given principal must be of a comparable kind.
                        if (x509Certificate != null && principal.equals(x509Certificate.getSubjectDN())) {
                            result.add(x509Certificate);
                        }
                    } catch (CertificateException e) {
                        // A holder that fails conversion is logged and skipped, and the remaining
                        // roots are still checked.
                        L.e("Converting certificate error", e);
                    }
                }
            }
        }
        return result.toArray(new X509Certificate[0]);
    }

    /**
     * The user's own certificates are those whose alias is in the key chain store, or whose alias
     * source is MANUAL or CONFIG.
     */
    List<CertificateDetails> getMyCertificates() {
        final List<String> keyChainAliases = mKeyChainStore.aliases();
        return getCertificateDetailsByPredicate(certificateDetails -> keyChainAliases.contains(certificateDetails.getAlias()) ||
            CertificateSource.isAliasFromSource(certificateDetails.getAlias(), CertificateSource.MANUAL, CertificateSource.CONFIG)
        );
    }

    /**
     * Lists every trusted alias with trusted set to true, then appends the main store's
     * USER_UNTRUSTED_CA entries, which come back with trusted false. The list can therefore mix
     * trusted and untrusted roots.
     */
    private List<CertificateDetails> getCertificateAuthorities() {
        List<CertificateDetails> certificateDetailsList = new ArrayList<>();
        for (String alias : trustedAliases()) {
            final X509Certificate x509Certificate = getTrustedRoot(alias);
            boolean isSelfSigned = mCertificateValidator.isSelfSigned(x509Certificate);
            final JcaX509CertificateHolder certificateHolder = createCertificateHolder(x509Certificate);
            // Unlike the other builders, this one passes false for the private key flag without
            // checking the store.
            certificateDetailsList.add(new CertificateDetails(alias, Objects.requireNonNull(certificateHolder), true, isSelfSigned, false));
        }
        certificateDetailsList.addAll(getCertificateDetailsByPredicate(
            certificateDetail -> CertificateSource.isAliasFromSource(certificateDetail.getAlias(), CertificateSource.USER_UNTRUSTED_CA)
        ));
        return certificateDetailsList;
    }

    /**
     * USERS entries are recognized by their alias ending with that source's text, which matches
     * the alias format produced by makeAlias for saveCertificateFromGAL.
     */
    List<CertificateDetails> getUsersCertificates() {
        return getCertificateDetailsByPredicate(certificateDetails -> certificateDetails.getAlias()
            .endsWith(CertificateSource.USERS.toString()));
    }

    /**
     * Builds details for every main-store alias that has a certificate and keeps those accepted by
     * the predicate. The private key and self-signed flags are computed for each alias before
     * filtering, so the predicate can test them.
     */
    private List<CertificateDetails> getCertificateDetailsByPredicate(com.google.common.base.Predicate<CertificateDetails> predicate) {
        List<String> mikeyStoreAliases = mMiKeyStore.aliases(); // aliases for searching at MI KeyStore only
        if (mikeyStoreAliases == null) {
            return Collections.emptyList();
        }

        List<CertificateDetails> certificateDetailsList = new ArrayList<>();
        for (String alias : mikeyStoreAliases) {
            X509Certificate x509Certificate = mMiKeyStore.getCertificate(alias);
            if (x509Certificate == null) {
                continue;
            }
            boolean isSelfSigned = mCertificateValidator.isSelfSigned(x509Certificate);
            boolean hasPrivateKey = mMiKeyStore.getPrivateKey(alias) != null;
            JcaX509CertificateHolder certificateHolder = createCertificateHolder(x509Certificate);
            CertificateDetails certificateDetails = new CertificateDetails(
                alias,
                Objects.requireNonNull(certificateHolder),
                false,
                isSelfSigned,
                hasPrivateKey);
            if (predicate.apply(certificateDetails)) {
                certificateDetailsList.add(certificateDetails);
            }
        }
        return certificateDetailsList;
    }

    /**
     * Returns leaf certificates without duplicates to exclude root and intermediate certificates
     * from list with existing certificates selected by predicate
     *
     * @param searchFilterString - search filter as substring in signer name and emails; can be null
     */
    public List<CertificateDetails> getLeafCertificatesDetailsForChooser(String searchFilterString) {
        final List<String> keyChainAliases = mKeyChainStore.aliases();
        if (searchFilterString == null) {
            searchFilterString = "";
        }
        final String finalSearchFilterString = searchFilterString;
        return getLeafCertificateDetailsByPredicate(certificateDetails -> {
            if (!certificateDetails.hasPrivateKey() && (keyChainAliases.contains(certificateDetails.getAlias()) ||
                certificateDetails.getAlias().endsWith(CertificateSource.USERS.toString()) ||
                CertificateSource.isAliasFromSource(certificateDetails.getAlias(), CertificateSource.MANUAL, CertificateSource.CONFIG))) {
                if (TextUtils.isEmpty(finalSearchFilterString)) {
                    // this case has to display certificates without search filter, it doesn't have to skip certs
                    // with null fields in certificate details
                    return true;
                } else {
                    // some fields can be null and calling 'contains()' for strings with null value returns NPE
                    String allCertData = ((certificateDetails.getCommonName() != null) ? certificateDetails.getCommonName() : "") +
                        ((certificateDetails.getOrganization() != null) ? certificateDetails.getOrganization() : "") +
                        ((certificateDetails.getOrganisationalUnit() != null) ? certificateDetails.getOrganisationalUnit() : "") +
                        (TextUtils.join("|", certificateDetails.getEmails()));

                    // The text is compared in both upper and lower case, so "ACME", "acme" and
                    // "Acme" all match "Acme".
                    return allCertData.toUpperCase().contains(finalSearchFilterString.toUpperCase()) ||
                        allCertData.toLowerCase().contains(finalSearchFilterString.toLowerCase());
                }
            }
            return false;
        });
    }

    /**
     * Works in two passes. The first reads every main-store certificate into an alias map. The
     * second keeps those accepted by the predicate that are neither self-signed nor an issuer of
     * another stored certificate.
     */
    private List<CertificateDetails> getLeafCertificateDetailsByPredicate(com.google.common.base.Predicate<CertificateDetails> predicate) {
        List<String> mikeyStoreAliases = mMiKeyStore.aliases(); // aliases for searching at MI KeyStore only
        if (mikeyStoreAliases == null) {
            return Collections.emptyList();
        }

        List<CertificateDetails> certificateDetailsList = new ArrayList<>();
        Map<String, X509Certificate> certificateMap = new HashMap<>();
        for (String alias : mikeyStoreAliases) {
            X509Certificate x509Certificate = mMiKeyStore.getCertificate(alias);
            if (x509Certificate == null) {
                continue;
            }
            // The map holds every stored certificate, not only predicate matches, so a certificate
            // counts as intermediate if it issued any certificate in the store.
            certificateMap.put(alias, x509Certificate);
            boolean isSelfSigned = mCertificateValidator.isSelfSigned(x509Certificate);
            boolean hasPrivateKey = mMiKeyStore.getPrivateKey(alias) != null;
            JcaX509CertificateHolder certificateHolder = createCertificateHolder(x509Certificate);
            CertificateDetails certificateDetails = new CertificateDetails(
                alias,
                Objects.requireNonNull(certificateHolder),
                false,
                isSelfSigned,
                hasPrivateKey);
            certificateDetailsList.add(certificateDetails);
        }
        List<CertificateDetails> leafCertDetails = new ArrayList<>();
        for (CertificateDetails cert : certificateDetailsList) {
            try {
                X509Certificate eachCert = certificateMap.get(cert.getAlias());
                boolean isCertForCurrentUserOrApp =
                    predicate.apply(cert) && !CertificateVerifier.isSelfSigned(eachCert)
                        && !CertificateVerifier.isCertificateIntermediate(eachCert, certificateMap.values());
                if (isCertForCurrentUserOrApp) {
                    leafCertDetails.add(cert);
                }
            } catch (CertificateException | NoSuchAlgorithmException | NoSuchProviderException ex) {
                L.e(ex);
            }
        }

        return leafCertDetails;
    }

    /**
     * Returns aliases in input order; a null alias list gives an empty result instead of failing.
     */
    private List<String> getAliasesByPredicate(List<String> mikeyStoreAliases, com.google.common.base.Predicate<String> predicate) {
        if (mikeyStoreAliases == null) {
            return Collections.emptyList();
        }

        List<String> list = new ArrayList<>();
        for (String alias : mikeyStoreAliases) {
            if (predicate.apply(alias)) {
                list.add(alias);
            }
        }
        return list;
    }

    /**
     * Any main-store certificate whose alias also has a private key in that store.
     */
    public List<CertificateDetails> getCertificatesWithPrivateKeys() {
        return getCertificateDetailsByPredicate(CertificateDetails::hasPrivateKey);
    }

    /**
     * Roots the user or configuration added, whether trusted or not.
     */
    public List<CertificateDetails> getAddedRoots() {
        return getCertificateDetailsByPredicate(certificateDetails -> CertificateSource.isAliasFromSource(certificateDetails.getAlias(),
            CertificateSource.USER_UNTRUSTED_CA,
            CertificateSource.USER_TRUSTED_CA,
            CertificateSource.CONFIG_TRUSTED_CA));
    }

    /**
     * Only roots marked trusted by the user or by configuration; untrusted user roots and platform
     * CAs are excluded.
     */
    public List<CertificateDetails> getUserTrustedRoots() {
        return getCertificateDetailsByPredicate(certificateDetails ->
            CertificateSource.isAliasFromSource(certificateDetails.getAlias(), CertificateSource.USER_TRUSTED_CA, CertificateSource.CONFIG_TRUSTED_CA)
        );
    }

    public List<CertificateDetails> getCertificatesWithPrivateKeysAndCanSign() {
        return getCertificateDetailsByPredicate(certificateDetails -> {
            String alias = certificateDetails.getAlias();
            boolean keyUsageAllowed = false;

            if (certificateDetails.hasPrivateKey()) {
                // Index 0 of the chain is the end-entity certificate whose key usage governs
                // signing; a missing chain makes requireNonNull throw.
                X509Certificate[] chain = mMiKeyStore.getCertificateChain(alias);
                boolean[] keyUsage = Objects.requireNonNull(chain)[0].getKeyUsage();
                // KEY_USAGE declares its constants in the same order as the bits
                // X509Certificate.getKeyUsage returns, so DIGITAL_SIGNATURE's ordinal 0 reads the
                // digitalSignature bit. A certificate without a key usage extension returns null
                // and is treated as unable to sign.
                keyUsageAllowed = keyUsage != null && keyUsage[KEY_USAGE.DIGITAL_SIGNATURE.ordinal()];
            }
            return keyUsageAllowed;
        });
    }

    /**
     * Tries the trusted-root lookup first, which yields trusted true; otherwise it reads the main
     * store and sets trusted to false. Returns null if neither has the alias.
     */
    public CertificateDetails getCertificateDetails(String alias) {
        boolean isTrusted = true;
        X509Certificate x509Certificate;
        x509Certificate = getTrustedRoot(alias);
        if (x509Certificate == null) {
            x509Certificate = mMiKeyStore.getCertificate(alias);
            isTrusted = false;
        }

        if (x509Certificate == null) {
            return null;
        }

        final boolean isSelfSigned = mCertificateValidator.isSelfSigned(x509Certificate);

        // The private key is always looked up in the main store, even when the certificate came
        // from the platform CA store.
        boolean hasPrivateKey = mMiKeyStore.getPrivateKey(alias) != null;
        final JcaX509CertificateHolder certificateHolder = createCertificateHolder(x509Certificate);
        return new CertificateDetails(
            alias,
            Objects.requireNonNull(certificateHolder),
            isTrusted,
            isSelfSigned,
            hasPrivateKey);
    }

    @Nullable
    public String getParentAlias(CertificateDetails selectedCertDetails) {
        try {
            // Self-signed key-less certificates are included here so that a root can be reported
            // as the parent.
            Set<X509Certificate> parents = getPossibleParents(false);
            CertStore certStore = CertStore
                .getInstance(
                    "Collection",
                    new CollectionCertStoreParameters(parents));

            X509CertSelector subjectSelector = new X509CertSelector();

            // Matching compares encoded distinguished names, so it finds an issuer by name only;
            // key identifiers and signatures are not checked.
            subjectSelector.setSubject(selectedCertDetails.getCertificate().getIssuer().getEncoded());
            Collection<? extends Certificate> matchingParents = certStore.getCertificates(subjectSelector);
            if (matchingParents.isEmpty()) {
                return null;
            }

            // Only the first match the store returns is used; with several same-named issuers,
            // which one comes first is not fixed.
            Certificate parentCertificate = matchingParents.iterator().next();

            // find the alias by parentCertificate
            List<String> aliases = getAliasesByPredicate(
                mMiKeyStore.aliases(),
                alias -> parentCertificate.equals(mMiKeyStore.getCertificate(alias))
            );

            if (aliases.isEmpty()) {
                aliases = getAliasesByPredicate(
                    trustedAliases(),
                    alias -> parentCertificate.equals(getTrustedRoot(alias))
                );
            }
            return aliases.isEmpty() ? null : aliases.get(0);
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | IOException | CertStoreException e) {
            L.e("Failed to get CA alias", e);
        }
        return null;
    }

    @Nullable
    public static JcaX509CertificateHolder createCertificateHolder(X509Certificate certificate) {
        try {
            return new JcaX509CertificateHolder(certificate);
        } catch (CertificateEncodingException e) {
            L.e("Failed to parse X.509 certificate");
        }
        return null;
    }

    public void deleteCertificate(String alias, long accountId) {
        deleteCertificate(alias, accountId, false);
    }

    /**
     * Order of steps: drop the account's key record, delete from the main store, clear email
     * associations, then blank any account setting that pointed at this alias. Settings are
     * compared to the alias exactly, and a matching one is reset to an empty string.
     */
    public void deleteCertificate(String alias, long accountId, boolean clearIdentityCache) {
        if (mAccountPrivateKeys != null) {
            mAccountPrivateKeys.delete(accountId, alias);
        }

        mMiKeyStore.deleteCertificate(alias);

        // remove all associations to be able to add the certificate again if required
        if (mGeneralPreferences.shouldSuppressSmimeCertificateEmailCheck()) {
            CertificateAliasAssociation.deleteForAlias(Holder.get(CommonComponent.class).application(), alias);
        }

        // check if we have reference to that certificate in accounts settings
        if (TextUtils.equals(alias, mPreferences.getSigningCertificate(accountId))) {
            mPreferences.setSigningCertificate("", accountId, clearIdentityCache);
        }
        if (TextUtils.equals(alias, mPreferences.getEncryptionCertificate(accountId))) {
            mPreferences.setEncryptionCertificate("", accountId, clearIdentityCache);
        }
    }

    /**
     * Stores the alias with a null certificate in the key chain store, whose alias list is what
     * getMyCertificates, the chooser and isAliasFromKeyChain consult, and records the alias for
     * the account.
     */
    public void addKeyChainAlias(long accountId, String alias) {
        mKeyChainStore.setCertificateEntry(alias, null);
        if (mAccountPrivateKeys != null) {
            mAccountPrivateKeys.add(accountId, alias);
        }
    }

    /**
     * Helper method that retrieves the alias name for the given certificate
     *
     * @param certificate the certificate for which the alias must be retrieved
     * @return the alias name of the provided certificate, return null if certificate not found
     * or some error occurred during search operation
     */
    private String getCertificateAlias(X509Certificate certificate) {
        // The platform CA store is searched first, so a certificate present in both reports its
        // CA-store alias.
        String alias = mAndroidCAStore.getCertificateAlias(certificate);
        if (alias == null) {
            alias = mMiKeyStore.getCertificateAlias(certificate);
        }
        return alias;
    }

    /**
     * Builds the alias suffix from the hex of the certificate's signature, capped at 200
     * characters. For example, a 256-byte RSA signature gives 512 hex characters, of which the
     * first 200 are kept.
     */
    private String getSignatureFromCertificate(X509Certificate certificate) {
        final JcaX509CertificateHolder certificateHolder
            = Objects.requireNonNull(createCertificateHolder(certificate));
        String signatureHex = StringUtils.b2a_hex(certificateHolder.getSignature());
        // short signatures (e.g. ECDSA) are used whole
        return signatureHex.substring(0, Math.min(200, signatureHex.length()));
    }

    /**
     * Recognizes input that starts with the trusted-certificate PEM header. The header is 35 bytes
     * long and input must be longer than that, so indexing certificateBytes inside the loop stays
     * in range.
     */
    boolean isPEMTrustedCertificate(byte[] certificateBytes) {
        final String TYPE_TRUSTED_CERTIFICATE = "-----BEGIN TRUSTED CERTIFICATE-----";
        if (certificateBytes == null || certificateBytes.length <= 35) {
            return false;
        }
        // The header is plain ASCII, so encoding it with the platform's default charset gives one
        // byte per character for the comparison.
        byte[] res = TYPE_TRUSTED_CERTIFICATE.getBytes();

        for (int i = 0; i < res.length; i++) {
            if (res[i] != certificateBytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Helper for the certificate import. extract the certificate
     * from the content if necessary.
     * If the certificate contents begins with a trusted certificate header, this helper
     * will convert the certificate from a PEM format to a bare certificate.
     */
    private X509Certificate getX509Certificate(byte[] certificateBytes) throws CertificateException, IOException {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(certificateBytes)) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            if (isPEMTrustedCertificate(certificateBytes)) {
                PEMParser pemParser = new PEMParser(new InputStreamReader(inputStream));
                X509TrustedCertificateBlock object = (X509TrustedCertificateBlock) pemParser.readObject();
                X509CertificateHolder certificate = object.getCertificateHolder();
                byte[] encodedCertificateBytes = certificate.getEncoded();
                return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(encodedCertificateBytes));
            } else {
                // has encoded X.509 certificate data
                return (X509Certificate) certificateFactory.generateCertificate(inputStream);
            }
        }
    }

    /**
     * @param certSource         Source of certificate
     * @param serializedKeyBytes Certificate data
     * @return Key of added certificate
     */
    public ImportResponse importCertificate(CertificateSource certSource, byte[] serializedKeyBytes) {
        if (serializedKeyBytes == null) {
            L.e("Failed to add certificate, empty body");
            return ImportResponse.error(1);
        }

        try {
            X509Certificate x509Certificate = getX509Certificate(serializedKeyBytes);

            try {
                if (CertificateVerifier.isSelfSigned(x509Certificate)) {
                    final String rootCertificateAlias = getCertificateAlias(x509Certificate);
                    if (rootCertificateAlias != null) {
                        L.e("This CA is already present under " + rootCertificateAlias);
                        // A root already held as USER_UNTRUSTED_CA is promoted to
                        // CONFIG_TRUSTED_CA when configuration imports it again, and the renamed
                        // alias is returned.
                        if (CertificateSource.isAliasFromSource(rootCertificateAlias, CertificateSource.USER_UNTRUSTED_CA)) {
                            if (certSource == CertificateSource.CONFIG || certSource == CertificateSource.CONFIG_TRUSTED_CA) {
                                String changedAlias = changeCaSource(rootCertificateAlias, CertificateSource.CONFIG_TRUSTED_CA);
                                return ImportResponse.create(changedAlias);
                            }
                        }
                        // Any other already-present root is rejected, including one re-imported
                        // manually.
                        return ImportResponse.error(2);
                    }
                    // limit self-signed certificates source to USER_UNTRUSTED_CA|CONFIG_TRUSTED_CA
                    if (certSource == CertificateSource.MANUAL) {
                        certSource = CertificateSource.USER_UNTRUSTED_CA;
                    } else if (certSource == CertificateSource.CONFIG) {
                        certSource = CertificateSource.CONFIG_TRUSTED_CA;
                    }
                }
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                L.e("Failed to check is certificate root", e);
            }

            // The alias is built from the source and the signature, so the same certificate
            // imported under another source gets a different alias.
            String certificateAlias = CertificateSource.makeAlias(certSource, getSignatureFromCertificate(x509Certificate));
            final String alias = getCertificateAlias(x509Certificate);

            // already present certificates are dealt with here
            if (alias != null) {
                L.e("This certificate is already present under " + alias);
                CertificateDetails certificateDetails = getCertificateDetails(alias);
                if (certificateDetails != null && certificateDetails.hasPrivateKey()) {
                    return ImportResponse.create(certificateDetails.getAlias());
                }
            }

            mAndroidKeyStore.setCertificateEntry(certificateAlias, x509Certificate);
            return ImportResponse.create(certificateAlias);
        } catch (IOException | CertificateException e) {
            L.e("Failed to add certificate", e);
        }
        return ImportResponse.error(1);
    }

    /**
     * Re-encodes the directory certificate, stores it under a USERS alias and returns that alias.
     * Any failure is logged and gives null.
     */
    public String saveCertificateFromGAL(CertificateDetails certificateDetails) {
        if (certificateDetails == null || certificateDetails.getCertificate() == null) {
            return null;
        }

        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(certificateDetails.getCertificate().getEncoded())) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
            String certAlias = CertificateSource.makeAlias(CertificateSource.USERS,
                getSignatureFromCertificate(x509Certificate));
            mAndroidKeyStore.setCertificateEntry(certAlias, x509Certificate);
            return certAlias;
        } catch (Exception e) {
            L.e("saveCertificateFromGAL", e);
            return null;
        }
    }

    @NonNull
    public Single<Boolean> importPfxCertificateAsync(CertificateSource certSource, byte[] serializedKeyBytes, String passphrase) {
        return Single.fromCallable(() -> {
            // the import is not bound to an account
            long accountId = -1L;
            return importPfxCertificate(accountId, certSource, serializedKeyBytes, passphrase) != null;
        });
    }

    /**
     * @param certSource         Source of certificate
     * @param serializedKeyBytes Certificate or list of certificates
     * @param passphrase         Passphrase to decode imported data
     * @return Key of added certificate
     */
    public String importPfxCertificate(long accountId, CertificateSource certSource, byte[] serializedKeyBytes, String passphrase) {
        if (certSource == null || serializedKeyBytes == null || passphrase == null) {
            return null;
        }

        String result = null;
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(serializedKeyBytes)) {
            // PKCS#12 is opened through the BouncyCastle provider registered in the static block,
            // and the passphrase decrypts both the container and each key.
            KeyStore pkcs12 = KeyStore.getInstance("pkcs12", "BC");
            pkcs12.load(inputStream, passphrase.toCharArray());

            Enumeration<String> aliases = pkcs12.aliases();
            while (aliases.hasMoreElements()) {
                String keyAlias = aliases.nextElement();

                final Key key = pkcs12.getKey(keyAlias, passphrase.toCharArray());
                // The KeyStore API returns no chain for certificate-only entries, so those are
                // skipped entirely.
                final Certificate[] chain = pkcs12.getCertificateChain(keyAlias);

                if (chain != null) {
                    int i = 0;
                    for (Certificate certificate : chain) {
                        String keyChainReference = CertificateSource.makeAlias(certSource,
                            getSignatureFromCertificate((X509Certificate) certificate));

                        // Chain position 0 is the certificate paired with the private key; i
                        // counts positions so that only that first certificate is stored as a key
                        // entry.
                        if (i == 0 && key != null) {
                            // add certificate with private key
                            i++;

                            String alias = getCertificateAlias((X509Certificate) certificate);
                            if (alias != null) {
                                L.e("This certificate is already present under " + alias);
                                CertificateDetails certificateDetails = getCertificateDetails(alias);
                                // A stored copy without a private key is removed before the key
                                // entry is written. A copy that already has a key is left as it
                                // is.
                                if (certificateDetails != null && !certificateDetails.hasPrivateKey()) {
                                    // delete ghost certificate
                                    mMiKeyStore.deleteCertificate(alias);
                                }
                            }

                            // The whole chain is stored with the key, and each certificate after
                            // position 0 is also stored below as a separate certificate entry.
                            mAndroidKeyStore.setKeyEntry(keyChainReference, key, chain);
                            if (mAccountPrivateKeys != null) {
                                mAccountPrivateKeys.add(accountId, keyChainReference);
                            }
                            result = keyChainReference;
                            continue;
                        }
                        i++;

                        // process referenced certificate
                        if (CertificateVerifier.isSelfSigned((X509Certificate) certificate)) {
                            final String rootCertificateAlias = getCertificateAlias((X509Certificate) certificate);
                            if (rootCertificateAlias != null) {
                                if (!CertificateSource.isAliasFromSource(rootCertificateAlias, CertificateSource.USER_UNTRUSTED_CA)
                                    || certSource != CertificateSource.CONFIG) {
                                    continue;
                                }
                                changeCaSource(rootCertificateAlias, CertificateSource.CONFIG_TRUSTED_CA);
                            }
                            // limit self-signed certificates source to USER_UNTRUSTED_CA|CONFIG_TRUSTED_CA
                            if (certSource == CertificateSource.MANUAL) {
                                keyChainReference = CertificateSource.makeAlias(CertificateSource.USER_UNTRUSTED_CA,
                                    getSignatureFromCertificate((X509Certificate) certificate));
                            } else if (certSource == CertificateSource.CONFIG) {
                                keyChainReference = CertificateSource.makeAlias(CertificateSource.CONFIG_TRUSTED_CA,
                                    getSignatureFromCertificate((X509Certificate) certificate));
                            }
                        }

                        mAndroidKeyStore.setCertificateEntry(keyChainReference, certificate);
                    }
                }
            }
        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException |
                 UnrecoverableKeyException | NoSuchProviderException e) {
            L.e("Failed to import certificate", e);
            return null;
        }

        return result;
    }

    /**
     * Collects every platform CA certificate plus main-store certificates with trusted aliases.
     * The list is not deduplicated, and every call re-reads both stores.
     */
    public List<X509Certificate> getTrustedRoots() {
        long start = System.currentTimeMillis();
        List<X509Certificate> certificates = new ArrayList<>();
        for (String alias : mAndroidCAStore.aliases()) {
            certificates.add(mAndroidCAStore.getCertificate(alias));
        }

        for (String alias : mMiKeyStore.aliases()) {
            if (CertificateSource.isTrustedCertificateAlias(alias)) {
                certificates.add(mMiKeyStore.getCertificate(alias));
            }
        }
        L.e("getTrustedRoots time:" + (System.currentTimeMillis() - start));
        return certificates;
    }

    /**
     * Same sources as getTrustedRoots but as aliases, deduplicated through a set, so the order of
     * the returned list is not fixed.
     */
    private List<String> trustedAliases() {
        Set<String> aliases = new HashSet<>(mAndroidCAStore.aliases());

        for (String alias : mMiKeyStore.aliases()) {
            if (CertificateSource.isTrustedCertificateAlias(alias)) {
                aliases.add(alias);
            }
        }
        return new ArrayList<>(aliases);
    }

    /**
     * Chooses the store from the alias form: trusted-source aliases are read from the main store
     * and all other aliases from the platform CA store.
     */
    X509Certificate getTrustedRoot(String alias) {
        return (CertificateSource.isTrustedCertificateAlias(alias) ? mMiKeyStore : mAndroidCAStore).getCertificate(alias);
    }

    /**
     * Checked against a fresh alias list from the key chain store on every call.
     */
    public boolean isAliasFromKeyChain(String alias) {
        return mKeyChainStore.aliases().contains(alias);
    }

    /**
     * Selects which list getCertificatesByType produces.
     */
    public enum KeystoreType {
        MY_KEYS, USERS_KEYS, TRUSTED_ROOTS
    }

    /**
     * Renames only user CA aliases (USER_TRUSTED_CA or USER_UNTRUSTED_CA) whose source differs
     * from the requested one. It returns the new alias, or the input alias when nothing changed.
     */
    public String changeCaSource(String alias, final CertificateSource newTrustedSource) {
        if (CertificateSource.isAliasFromSource(alias, CertificateSource.USER_TRUSTED_CA, CertificateSource.USER_UNTRUSTED_CA) &&
            !CertificateSource.isAliasFromSource(alias, newTrustedSource)) {
            CertificateSource oldSource = CertificateSource.getCertificateSource(alias);
            if (oldSource != newTrustedSource) {
                alias = swapSource(alias, oldSource, newTrustedSource);
            }
        }
        return alias;
    }

    /**
     * The new alias replaces the old source's enum name inside the alias text with the new one, so
     * an alias containing USER_UNTRUSTED_CA becomes one containing CONFIG_TRUSTED_CA. If the
     * certificate is missing from mAndroidKeyStore, the alias is returned unchanged and nothing is
     * written.
     */
    private String swapSource(String alias, CertificateSource oldSource, CertificateSource newTrustedSource) {
        X509Certificate x509Certificate = mAndroidKeyStore.getCertificate(alias);
        if (x509Certificate == null) {
            return alias;
        }

        String newAlias = alias.replace(oldSource.name(), newTrustedSource.name());
        mAndroidKeyStore.deleteCertificate(alias);
        mAndroidKeyStore.setCertificateEntry(newAlias, x509Certificate);
        return newAlias;
    }

    /**
     * Returns null when the input is null, when the saved state has no encoded certificate, or
     * when parsing fails.
     */
    public static X509Certificate convertToX509Certificate(SslCertificate cert) {
        X509Certificate x509Certificate = null;

        if (cert != null) {
            byte[] bytes = SslCertificate.saveState(cert).getByteArray(X509_CERTIFICATE);
            if (bytes != null) {
                try {
                    CertificateFactory certificateFactory
                        = CertificateFactory.getInstance("X.509");
                    ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                    x509Certificate = (X509Certificate) certificateFactory.generateCertificate(stream);
                } catch (Exception e) {
                    L.e("Error while converting certificate", e);
                }
            }
        }

        return x509Certificate;
    }

    /**
     * Builds a throwaway key store from every current trusted root and runs the default trust
     * manager over it. Any exception, including a failed trust check, results in false.
     */
    public boolean isServerCertificateTrusted(X509Certificate serverCert) {
        try {
            KeyStore trustedKeyStore = KeyStoreUtils.getEmptyKeyStore();
            // add all possible roots for check
            for (X509Certificate trustedCert : this.getTrustedRoots()) {
                KeyStoreUtils.addCertificate(trustedKeyStore, trustedCert);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustedKeyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    ((X509TrustManager) trustManager).checkServerTrusted(new X509Certificate[]{serverCert}, "RSA");
                }
            }
        } catch (Exception e) {
            L.e("Failed to verify server certificate ", e);
            return false;
        }
        return true;
    }

    /**
     * Maps extended key usage OIDs to string resource ids for display. Most OIDs come from
     * BouncyCastle constants, and the rest are written out as literals.
     */
    public enum EXTENDED_KEY_USAGE {
        SERVER_AUTHENTICATION(KeyPurposeId.id_kp_serverAuth.toOID().getId(), R.string.server_authentication),
        CLIENT_AUTHENTICATION(KeyPurposeId.id_kp_clientAuth.toOID().getId(), R.string.client_authentication),
        SMART_CARD_LOGON(KeyPurposeId.id_kp_smartcardlogon.toOID().getId(), R.string.smart_card_logon),
        IKE(KeyPurposeId.id_kp_ipsecIKE.toOID().getId(), R.string.ike),
        EMAIL_PROTECTION(KeyPurposeId.id_kp_emailProtection.toOID().getId(), R.string.email_protection),
        IP_SECURITY_USER(KeyPurposeId.id_kp_ipsecUser.toOID().getId(), R.string.ip_security_use),
        IKE_INTERMEDIATE("1.3.6.1.5.5.8.2.2", R.string.ike_intermediate),
        SIGNING_KDC_RESPONSES("1.3.6.1.5.2.3.5", R.string.signing_kdc_responses),
        ENCRYPTING_FILE_SYSTEM("1.3.6.1.4.1.311.10.3.4", R.string.encrypting_file_system),
        FILE_RECOVERY("1.3.6.1.4.1.311.10.3.4.1", R.string.file_recovery),
        CODE_SIGNING(KeyPurposeId.id_kp_codeSigning.toOID().getId(), R.string.code_signing);

        /**
         * Filled by the static block after all constants exist, keyed by OID string.
         */
        private static final Map<String, Integer> lookup = new HashMap<>();

        static {
            for (EXTENDED_KEY_USAGE eku : EXTENDED_KEY_USAGE.values()) {
                lookup.put(eku.oid, eku.name);
            }
        }

        private final int name;
        private final String oid;

        EXTENDED_KEY_USAGE(String oid, int name) {
            this.name = name;
            this.oid = oid;
        }

        /**
         * Returns null for an OID not listed here.
         */
        public static Integer get(String oid) {
            return lookup.getOrDefault(oid, null);
        }

        public int getName() {
            return name;
        }
    }

    /**
     * Declaration order must follow the key usage bit order, because
     * getCertificatesWithPrivateKeysAndCanSign indexes getKeyUsage by ordinal.
     */
    public enum KEY_USAGE {
        DIGITAL_SIGNATURE(R.string.digital_signature),
        NON_REPUDIATION(R.string.non_repudiation),
        KEY_ENCIPHERMENT(R.string.key_enchipherment),
        DATA_ENCIPHERMENT(R.string.data_enchipherment),
        KEY_AGREEMENT(R.string.key_agreement),
        KEY_CERT_SIGN(R.string.key_cert_sign),
        CRL_SIGN(R.string.crl_sign),
        ENCIPHER_ONLY(R.string.enchiper_only),
        DECIPHER_ONLY(R.string.decipher_only);

        private final int name;

        KEY_USAGE(int resName) {
            this.name = resName;
        }

        public int getName() {
            return name;
        }
    }

    /**
     * Inner, non-static class, so instances belong to a CertificateManager. isValid starts false,
     * and mCrlStatus stays null unless the CRL check actually ran.
     */
    public final class CertificateValidationResult {
        public boolean isValid = false;
        public CrlUtils.CrlStatus mCrlStatus;
    }
}
