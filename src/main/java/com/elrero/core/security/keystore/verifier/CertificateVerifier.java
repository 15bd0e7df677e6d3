package com.elrero.core.security.keystore.verifier;

import com.elrero.logger.Logger;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that build and check X.509 certification paths with the PKIX CertPathBuilder.
 * Revocation is never checked.
 */
public class CertificateVerifier {

    private static final Logger L = Logger.create(CertificateVerifier.class);

    /**
     * Verifies the certificate against a list of trusted certificates.
     * @param targetCertificate
     *          certificate to be verified
     * @param trustedCertificates
     *          list of trusted certificates
     * @return
     *          Validated result
     * @throws CertificateVerificationException
     *          if verification is failed
     */
    public static PKIXCertPathBuilderResult verifyCertificate(
            X509Certificate targetCertificate, Set<X509Certificate> trustedCertificates)
            throws CertificateVerificationException {

        try {
            // A self-signed target is rejected before any path is built.
            if (isSelfSigned(targetCertificate)) {
                throw new CertificateVerificationException("The certificate is self-signed.");
            }

            Set<X509Certificate> trustAnchorCertificates = new HashSet<X509Certificate>();
            Set<X509Certificate> certStoreCertificates = new HashSet<X509Certificate>();


            // Self-signed certificates become trust anchors, and all others are offered as
            // possible intermediates. If none is self-signed, the anchor set is empty and
            // PKIXBuilderParameters throws. That exception is wrapped below.
            for (X509Certificate cert : trustedCertificates) {
                if (isSelfSigned(cert)) {
                    trustAnchorCertificates.add(cert);
                } else {
                    certStoreCertificates.add(cert);
                }
            }

            // The target must be in the store as well, because the builder only finds certificates
            // matching the selector inside a cert store.
            certStoreCertificates.add(targetCertificate);

            return verifyCertificate(targetCertificate, trustAnchorCertificates,
                    certStoreCertificates);
        } catch (CertPathBuilderException e) {
            throw new CertificateVerificationException(
                    "Error building certification path: " +
                    targetCertificate.getSubjectX500Principal(), e);
        } catch (CertificateVerificationException e) {
            // Rethrown unchanged so the self-signed message is not rewrapped by the generic
            // handler below.
            throw e;
        } catch (Exception e) {
            throw new CertificateVerificationException(
                    "Error verifying the certificate: " + targetCertificate, e);
        }
    }

    /**
     * True when the signature verifies with the certificate's own public key. Issuer and subject
     * names are not compared. Any GeneralSecurityException from verify gives false.
     */
    public static boolean isSelfSigned(X509Certificate cert) throws
            NoSuchAlgorithmException, NoSuchProviderException {
        try {
            // Try to verify certificate signature with its own public key
            PublicKey key = cert.getPublicKey();
            cert.verify(key);
            return true;
        } catch (GeneralSecurityException sigEx) {
            return false;
        }
    }

    /**
     * Either returns a built path or throws, for example CertPathBuilderException when no path
     * reaches an anchor.
     */
    private static PKIXCertPathBuilderResult verifyCertificate(
            X509Certificate targetCertificate,
            Set<X509Certificate> trustAnchorCertificates,
            Set<X509Certificate> certStoreCertificates)
            throws GeneralSecurityException {
        // Prepare the certification path building parameters
        X509CertSelector selector = new X509CertSelector();
        // The built path must end at exactly this certificate.
        selector.setCertificate(targetCertificate);
        Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
        for (X509Certificate cert : trustAnchorCertificates) {
            // Anchors carry no name constraints.
            trustAnchors.add(new TrustAnchor(cert, null));
        }
        PKIXBuilderParameters params = new PKIXBuilderParameters(trustAnchors, selector);
        // Revocation status is not checked
        params.setRevocationEnabled(false);
        // Add the intermediate certificates to the certification path builder parameters
        params.addCertStore(CertStore.getInstance("Collection",
                new CollectionCertStoreParameters(certStoreCertificates)));

        // Build the certification path, verification is built-in
        return (PKIXCertPathBuilderResult) CertPathBuilder.getInstance(
                "PKIX").build(params);
    }

    /**
     * Validate and output certificate chain
     * leaf certificate is first, root is last
     * @param certs
     *          list of certificates to validate
     * @return
     *          "Valid" certificate chain or original certificate list
     */
    public static X509Certificate[] buildChain(X509Certificate[] certs) {
        // Null or a single certificate is returned unchanged. An empty array finds no leaf and is
        // also returned as given.
        if (certs == null || certs.length == 1) {
            L.e(((certs == null) ? "Null" : "one") + " certificate");
            return certs;
        }

        try {
            // The leaf is the first certificate that is not self-signed and whose key signs no
            // certificate in the array.
            X509Certificate leaf = findLeafCertificate(certs);
            if (leaf == null) {
                L.e("Fail to to find leaf certificate, return original certificates");
                return certs;
            }

            Set<X509Certificate> trustAnchorCertificates = new HashSet<X509Certificate>();
            Set<X509Certificate> certStoreCertificates = new HashSet<X509Certificate>();

            // Same split as in verifyCertificate. The leaf is not self-signed, so it lands in the
            // store as the selector needs.
            for (X509Certificate cert : certs) {
                if (isSelfSigned(cert)) {
                    trustAnchorCertificates.add(cert);
                } else {
                    certStoreCertificates.add(cert);
                }
            }

            //build chain
            PKIXCertPathBuilderResult result = verifyCertificate(leaf,
                    trustAnchorCertificates, certStoreCertificates);

            if (result == null) {
                L.e("Fail to build certificate chain, return original certificates");
                return certs;
            }

            //certpath
            CertPath path = result.getCertPath();
            if (path == null) {
                L.e("certpath in null, return original certificates");
                return certs;
            }

            List<Certificate> newCertList = new ArrayList<Certificate>(path.getCertificates());

            TrustAnchor anchor = result.getTrustAnchor();
            //add root certificate
            if (anchor != null) {
                newCertList.add(anchor.getTrustedCert());
            }

            // A PKIX path holds X.509 certificates, so they fit the X509Certificate array.
            X509Certificate[] newChainArray = newCertList.toArray(new X509Certificate[0]);

            return newChainArray;

        } catch (GeneralSecurityException e) {
            // On any failure, including no path found, the input array is returned as it was, not
            // reordered.
            L.e("Exception, return original certificates", e);
        }
        return certs;
    }

    /**
     * return first certificate which is not self-signed
     * or intermediate
     * @param certs
     * @return leaf certificate
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    private static X509Certificate findLeafCertificate(X509Certificate[] certs) throws
            CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
        for (X509Certificate cert : certs) {
            // Self-signed certificates are skipped here, so the self-match in
            // isCertificateIntermediate never decides the result.
            if (!isSelfSigned(cert) && !isCertificateIntermediate(cert, certs)) {
                return cert;
            }
        }
        return null;
    }


    /**
     * verifies that certificate is
     * utilized to sign some other certificate
     * @param chkCert to be checked
     * @param certs chain
     * @return true if intermediate certificate
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public static boolean isCertificateIntermediate(X509Certificate chkCert,
                            Collection<X509Certificate> certs)
            throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException {

        // True as soon as any certificate verifies with chkCert's key. A self-signed chkCert that
        // is in certs therefore always counts as intermediate.
        for (X509Certificate cert : certs) {
            try {
                // check whether cert was signed with the key of chkCert
                PublicKey key = chkCert.getPublicKey();
                cert.verify(key);
                return true;
            } catch (GeneralSecurityException sigEx) {
                continue;
            }
        }
        return false;
    }

    public static boolean isCertificateIntermediate(X509Certificate chkCert,
                            X509Certificate[] certs)
            throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
        // Delegates to the Collection overload over a list view of the array.
        return isCertificateIntermediate(chkCert, Arrays.asList(certs));
    }




}
