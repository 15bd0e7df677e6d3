/*
 * Decides whether any certificate in an X.509 chain has been revoked, using the revocation lists
 * named in each certificate's distribution-points extension. checkCRLStatus walks the chain, and
 * for each certificate getCRLForCertificate looks for an unexpired CRL first in a process-wide
 * in-memory LRU cache, then in a per-URI file under the app's files directory, and finally
 * downloads one over HTTP(S). A downloaded CRL is stored only after verifyCRL confirms it is a
 * complete, current list signed by a key from the chain or the trust store. Each lookup reports
 * its outcome through the shared crlStatus field, which checkCRLStatus reads right after the call.
 */
package com.elrero.core.security;

import android.content.Context;
import android.util.LruCache;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.security.keystore.KeyStoreUtils;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class CrlUtils {
    private static final Logger L = Logger.create(CrlUtils.class);
    /**
     * Cache capacity in bytes, because sizeOf counts each entry by its encoded length:
     * 1024*1024*24 = 25,165,824, so older CRLs are evicted once the encoded total would pass that.
     */
    public static final int LRU_CACHE_SIZE = 1024*1024*24;
    /**
     * Milliseconds per second, so the timeouts below come to 30,000 ms and 20,000 ms.
     */
    public static final int SECONDS = 1000;
    private static final String CACHE_FILES_FOLDER = "MI_CRL_FILES";
    static final int DEFAULT_CONNECTION_TIMEOUT = 30 * SECONDS;
    static final int DEFAULT_SOCKET_TIMEOUT = 20 * SECONDS;
    /**
     * Pairs a CRL with its encoded byte length, so the cache can weigh entries without encoding
     * them again on every size query.
     */
    protected static class CachedCRL {
        private int size;
        private X509CRL mCrl;

        public CachedCRL(int size, X509CRL crl) {
            this.size = size;
            this.mCrl = crl;
        }

        public int getSize() { return size; }
        public X509CRL getCrl() { return mCrl; }
    }

    /**
     * getCRLForCertificate sets the first six values; checkCRLStatus returns either one of those
     * or its own CRL_CERT_REVOKED or CRL_CERT_OK.
     */
    public enum CrlStatus {
        CRL_NOT_EXIST,
        CRL_NOT_REACHABLE,
        CRL_CANNOT_BE_VERIFIED,
        CRL_EXPIRED,
        CRL_CERT_REVOKED,
        CRL_FOUND_VALID,
        CRL_CERT_OK
    }
    /**
     * Written on every path of getCRLForCertificate and read by checkCRLStatus just after each
     * call, so the call must come before the read for the same certificate.
     */
    private CrlStatus crlStatus;
    /**
     * Used only for the network pass in getCRLForCertificate; setDownloader can replace it.
     */
    private CRLDownloader mDownloader = new CRLDownloaderImpl();

    // LRU cache of X509CRLs, sized by their encoded length
    private static final LruCache<String, CachedCRL> sCRLLruCache = new LruCache<String, CachedCRL>(LRU_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, CachedCRL value) {
            return value.getSize();
        }
    };

    private String getFilesDir(Context context) {
        return context.getFilesDir() + "/" + CACHE_FILES_FOLDER;
    }

    private File getFileForUri(Context context, String uri) {
        // Each URI maps to exactly one file, so saving the same URI again overwrites the earlier
        // CRL.
        return new File(getFilesDir(context), getFilenameFromUri(uri));
    }

    /**
     * Builds a filesystem-safe name as the 40-character hex SHA-1 of the URI's UTF-8 bytes.
     */
    private String getFilenameFromUri(String uri) {
        HashFunction hf = Hashing.sha1();
        HashCode hc = hf.hashString(uri, Charsets.UTF_8);
        return hc.toString();
    }

    /**
     * Returns the cached CRL, or else loads it from its file and caches it under the URI; expiry
     * is not checked here and is left to the caller.
     */
    public X509CRL getCRL(String uri) {
        CachedCRL cachedCRL = sCRLLruCache.get(uri);
        if (cachedCRL == null) {
            X509CRL crl = readSingleCrl(uri);
            if (crl != null) {
                try {
                    // If encoding fails, the CRL read from disk is still returned, just not
                    // cached, so the next call reads the file again.
                    byte[] crlEncoded = crl.getEncoded();
                    int cacheSize = crlEncoded.length;
                    sCRLLruCache.put(uri, new CachedCRL(cacheSize, crl));
                } catch (CRLException e) {
                    L.e("Error when trying to getEncoded crl", e);
                }
            return crl;
            }
            else
                return null;
    }
    else
        return cachedCRL.getCrl();
}

    /**
     * Empties both cache layers; the memory cache is cleared before the folder is deleted.
     */
    public void clearCache() {
        sCRLLruCache.evictAll();
        Context context = Holder.get(CommonComponent.class).application();
        try {
            FileUtils.deleteDirectory(new File(getFilesDir(context)));
        } catch (IOException e) {
            L.e("Can't delete cached CRLs folder", e);
        }
    }

    private void addCRLToMap(String uri, X509CRL crl) {
        if(crl != null) {
            try {
                byte[] enc = crl.getEncoded();
                int encodedLength = enc.length;
                // A repeated put for the same URI replaces the entry, and LruCache recounts the
                // size.
                sCRLLruCache.put(uri, new CachedCRL(encodedLength, crl));
            }
            catch (CRLException e) {
                L.e("Error when trying to getEncoded crl", e);
            }
        }
    }

    protected void saveCRL(String uri, X509CRL crl) {
        if(crl != null) {
            // The memory cache is filled first, so the CRL can be looked up even if the file write
            // below fails.
            addCRLToMap(uri, crl);
            writeCrlToFile(uri, crl);
        }
    }

    /**
     * Drops the CRL from both layers so getCRL cannot bring it back from disk; the result of the
     * file delete is not checked.
     */
    protected void removeCRL(String uri) {
        Context context = Holder.get(CommonComponent.class).application();
        sCRLLruCache.remove(uri);
        File file = getFileForUri(context, uri);
        file.delete();
    }

    private void writeCrlToFile(String uri, X509CRL crl) {
        Context context = Holder.get(CommonComponent.class).application();
        String parentFolder = getFilesDir(context);
        // FileOutputStream cannot create missing parent folders, so the folder is created first;
        // mkdirs does nothing if it already exists.
        new File(parentFolder).mkdirs();

        try (FileOutputStream outputStream = new FileOutputStream(getFileForUri(context, uri))){
            outputStream.write(crl.getEncoded());
        }
        catch (Exception e) {
            L.e("Exception when try to write CRL to file for uri " + uri, e);
        }
    }

    /**
     * A missing file or unparsable content both give null; the log shows only a hash of the path.
     */
    private X509CRL readSingleCrl(String uri) {
        Context context = Holder.get(CommonComponent.class).application();
        File f = getFileForUri(context,uri);
        X509CRL x = null;
        try (FileInputStream action = new FileInputStream(f);){
            x = parseCRL(action);
        } catch (IOException | CertificateException | CRLException e) {
            L.d("CRL file not found " + SensitiveStringUtils.hashOf(f.toString()));
        }
        return x;
    }

    // Checks every certificate of the chain against its CRL, fetching a new CRL when none is cached and valid.
    public CrlStatus checkCRLStatus(X509Certificate[] certChain) {
        L.d("checkCRLStatus for chain of " + certChain.length);
        for(int i = 0; i < certChain.length; i++) {
            X509Certificate cert = certChain[i];
            X509CRL crl = getCRLForCertificate(certChain, i);
            // The last cert of the chain is skipped when it has no CRL
            if (crlStatus == CrlStatus.CRL_NOT_EXIST && (i == certChain.length - 1)) {
                L.e("Skip CRL check for cert " + i);
                continue;
            }
            // An unverifiable CRL is still used for the revocation lookup when the preference read
            // by ignoreCRLStatus allows it; any other status ends the check with that status.
            if(crlStatus == CrlStatus.CRL_FOUND_VALID || ignoreCRLStatus(crlStatus)) {
                if(crl != null) {
                    X509CRLEntry revokedCertificate = crl.getRevokedCertificate(cert);
                    if(revokedCertificate != null) {
                        L.w("Certificate was revoked on " + revokedCertificate.getRevocationDate());
                        // ignoreCRLStatus returns false for CRL_CERT_REVOKED, so a revoked entry
                        // always ends the check here.
                        if (!ignoreCRLStatus(CrlStatus.CRL_CERT_REVOKED)) {
                            return CrlStatus.CRL_CERT_REVOKED;
                        }
                    } else {
                        // Reached when the certificate is not listed in the CRL; the loop goes on
                        // to the next certificate.
                        L.e("CRL entry is null for cert " + i);
                    }
                }
                else {
                    L.e("CRL is null, return :"+crlStatus);
                    return crlStatus;
                }
            }
            else {
                return crlStatus;
            }
        }
        return CrlStatus.CRL_CERT_OK;
    }

    // note that if no valid CRL is found, the returned crl could potentially be null.  An unverified CRL is
    // still returned so that ignoreCRLStatus can be applied in the checkCRLStatus() method.
    private X509CRL getCRLForCertificate(X509Certificate[] certChain, int certChainIndex) {
        List<String> crlUrlList = extractCRLs(certChain[certChainIndex]);
        X509CRL crl = null;
        boolean hasExpiredCrls = false;
        if((crlUrlList == null) || crlUrlList.isEmpty()) {
            L.d("cert doesn't have crl ");
            crlStatus = CrlStatus.CRL_NOT_EXIST;
            return null;
        }
        for(String crlUri : crlUrlList) {
            crl = getCRL(crlUri);
            if( crl != null) {
                // Compares nextUpdate with the current time; a CRL whose next update has already
                // passed is treated as stale.
                if(crl.getNextUpdate().before(Calendar.getInstance().getTime())) {
                    L.d("CRL not valid anymore - removing: " + crlUri);
                    removeCRL(crlUri);
                    hasExpiredCrls = true;
                    crl = null;
                }
                else {
                    //we have current CRL, let's break and not get it again from the net
                    crlStatus = CrlStatus.CRL_FOUND_VALID;
                    return crl;
                }
            }
        }
        //load CRLs from URIs
        for (String crlUri : crlUrlList) {
            // Only HTTP and HTTPS URIs are downloaded; other schemes such as LDAP are skipped
            // without changing the status.
            if(!crlUri.startsWith("http://") && !crlUri.startsWith("https://")) {
                L.e("Skipping CRL with URI: " + crlUri);
                continue;
            }
            // The first URI that yields a CRL decides the outcome; later URIs are not tried, even
            // if this CRL then fails verification.
            crl = mDownloader.download(crlUri);
            if (crl != null) {
                // verify the downloaded CRL before storing it
                if (!verifyCRL(crl, certChain)) {
                    L.w("Not able to verify CRL. Returning... ");
                    crlStatus = CrlStatus.CRL_CANNOT_BE_VERIFIED;
                    // The unverified CRL is returned but not saved, so every later check downloads
                    // it again.
                    return crl;
                }

                L.d("Got new CRL from " + crlUri + " with issuer " + crl.getIssuerX500Principal().getName());
                saveCRL(crlUri, crl);
                crlStatus = CrlStatus.CRL_FOUND_VALID;
                return crl;
            }
            else {
                L.e("Unable to process CRL URI: " + crlUri);
            }
        }

        if (hasExpiredCrls) {
            L.w("CRL has expired. Not able to retrieve new CRL.");
            crlStatus = CrlStatus.CRL_EXPIRED;
        }
        else {
            L.w("Not able to retrieve CRL.");
            crlStatus = CrlStatus.CRL_NOT_REACHABLE;
        }

        // Both loops leave crl null whenever they finish without returning, so this path always
        // returns null.
        return crl;
    }

    /**
     * Collects only the URI-form names from the full names of each distribution point. A missing
     * extension gives an empty list, never null; on any parsing exception, the URIs gathered so
     * far are returned.
     */
    private List<String> extractCRLs(X509Certificate cert) {
        List<String> crls = new ArrayList<>();
        try {
            byte[] crlDistributionPointsDerEncodedArray = cert.getExtensionValue(Extension.cRLDistributionPoints.getId());
            if(crlDistributionPointsDerEncodedArray == null) {
                L.d("extractCRLs returns null");
                return crls;
            }
            // getExtensionValue gives the value still wrapped in an OCTET STRING; this unwraps it
            // into the CRLDistributionPoints structure.
            ASN1Primitive asn1_object = X509ExtensionUtil.fromExtensionValue(crlDistributionPointsDerEncodedArray);
            CRLDistPoint crlDistPoint = CRLDistPoint.getInstance(asn1_object);
            for (DistributionPoint dp : crlDistPoint.getDistributionPoints()) {
                DistributionPointName dpn = dp.getDistributionPoint();
                // Add the URIs found in fullName
                GeneralName[] genNames = ((GeneralNames) dpn.getName()).getNames();
                for (GeneralName name : genNames) {
                    if (name.getTagNo() == GeneralName.uniformResourceIdentifier) {
                        String uri = ((ASN1String) name.getName()).getString();
                        crls.add(uri);
                    }
                }
            }
        } catch (Exception e) {
            L.e("exception", e);
        }
        L.d("extractCRLs returns list of "+crls.size());
        return crls;
    }

    /**
     * Rejects delta CRLs and CRLs whose nextUpdate is not later than now. It then looks for the
     * issuer's public key, first in the chain and then in the trust store, and true is returned
     * only if the signature verifies against that key.
     */
    private boolean verifyCRL(X509CRL crl, X509Certificate[] chain) {
        boolean isValid = false;
        byte[] deltaIndicator = crl.getExtensionValue(Extension.deltaCRLIndicator.getId());
        if (deltaIndicator != null) {
            L.w("Do not support delta CRL");
        }
        else if(!crl.getNextUpdate().after(new Date(System.currentTimeMillis()))) {
            L.w("CRL expired");
        }
        else {
            // Try to verify CRL signature
            // This will try search for any crl signing cert in the chain or users' trust store

            PublicKey pubKey = findSigningPublicKeyInCertChain(chain, crl.getIssuerDN());
            if (pubKey == null) {
                pubKey = findSigningPublicKeyInTrustStore(crl.getIssuerDN());
            }
            if (pubKey != null) {
                try {
                    crl.verify(pubKey);
                    L.d("Successfully verified CRL signature");
                    isValid = true;
                } catch (Exception e) {
                    L.d("Cannot verify CRL signature: " + e.getMessage());
                }
            }
        }
        L.d("CRL verified? " + isValid);
        return isValid;
    }

    /**
     * Returns the key of the first certificate whose subject matches the issuer, compared either
     * as an X500Principal or as the legacy DN, and whose key usage, if present, allows CRL
     * signing.
     */
    private static PublicKey findSigningPublicKeyInCertChain(X509Certificate[] certChain, Principal issuer) {
        for (X509Certificate cert : certChain) {
            // match the subject against the CRL issuer and make sure the cert may sign CRLs
            if(cert.getSubjectX500Principal().equals(issuer) || cert.getSubjectDN().equals(issuer)) {
                boolean[] keyUsage = cert.getKeyUsage();
                // if keyUsage == null then we should accept the certificate, because all usages are allowed in this case
                if(keyUsage == null || keyUsage[KEY_USAGE_CRL_SIGN_IDX]) {
                    return cert.getPublicKey();
                }
            }
        }
        return null;
    }
    /**
     * Position of the cRLSign bit in the array returned by getKeyUsage.
     */
    private static final int KEY_USAGE_CRL_SIGN_IDX = 6;

    /**
     * Any exception is logged and turns into null, so verifyCRL then treats the CRL as
     * unverifiable.
     */
    protected static PublicKey findSigningPublicKeyInTrustStore(Principal issuer) {
        try {
            CertificateManager store = Holder.get(CommonComponent.class).certificateManager();
            // Look up the user certificates installed in the device trust store (where the CRL cert may be)
            X509Certificate[] deviceCerts = store.findTrustedRootWithSubject(issuer);
            L.v("Found user trusted root certificates: "+ deviceCerts.length);
            if (deviceCerts.length > 0) {
                PublicKey pubKeyFromDeviceStore = findSigningPublicKeyInCertChain(deviceCerts, issuer);
                if (pubKeyFromDeviceStore != null)
                    return pubKeyFromDeviceStore;
            }
            // Otherwise check the issuers accepted by a trust manager built from the trusted roots
            KeyStore ks = KeyStoreUtils.getEmptyKeyStore();
            List<X509Certificate> trustedRoots = store.getTrustedRoots();
            for (X509Certificate cert : trustedRoots) {
                KeyStoreUtils.addCertificate(ks, cert);
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(ks);

            for(TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if(!(trustManager instanceof X509TrustManager)) continue;
                X509TrustManager x509trustManager = (X509TrustManager)trustManager;
                X509Certificate[] acceptedIssuers = x509trustManager.getAcceptedIssuers();
                if (acceptedIssuers != null && acceptedIssuers.length > 0) {
                    // Only the first X509TrustManager with a non-empty issuer list is searched,
                    // and its result is returned even if it is null.
                    return findSigningPublicKeyInCertChain(acceptedIssuers, issuer);
                }
            }
        }
        catch (Exception e) {
            L.w("findSigningPublicKeyInTrustStore " + e);
        }
        return null;
    }

    public void setDownloader(CRLDownloader downloader) {
        this.mDownloader = downloader;
    }

        /**
         * Throws when the stream does not hold a CRL; readSingleCrl turns those failures into
         * null.
         */
        public static X509CRL parseCRL(InputStream derInputStream) throws CertificateException, CRLException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance( "X.509" );
        X509CRL x = (X509CRL) certificateFactory.generateCRL( derInputStream );

        return x;
    }

    /**
     * Only CRL_CANNOT_BE_VERIFIED can be overridden, by the signature-check preference; every
     * other status, including CRL_CERT_REVOKED, gives false.
     */
    private static boolean ignoreCRLStatus(final CrlStatus crlStatus) {
        boolean ignoreCRLStatus = false;
        switch (crlStatus) {
            case CRL_CANNOT_BE_VERIFIED:
                ignoreCRLStatus = Holder.get(CommonComponent.class).preferences().ignoreCRLSignatureCheck();
                break;
            default:
                ignoreCRLStatus = false;
                break;
        }
        L.d("ignoreCRLStatus = " + ignoreCRLStatus + " for "+crlStatus.name());
        return ignoreCRLStatus;
    }

}
