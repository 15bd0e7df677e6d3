package com.elrero.core.security;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.network.MISSLSocketFactory;
import com.elrero.core.preferences.AppConstants;
import com.elrero.core.security.keystore.KeyStoreUtils;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public class CRLDownloaderImpl implements CRLDownloader {
  private static final Logger L = Logger.create(CRLDownloaderImpl.class);

  public CRLDownloaderImpl() {
  }

  @Override
  public X509CRL download(String uri) {
    // A null or empty URI logs a warning and returns null without opening any connection.
    if (uri == null || uri.isEmpty()) {
      L.w("downloadCRL: URI is empty: " + uri);
      return null;
    }
    L.d("Retrieving CRL from " + uri);
    if (uri.regionMatches(true, 0, "http://", 0, 7)) {
      return downloadCrlOverHttp(uri);
    } else {
      return downloadCrlOverHttps(uri);
    }
  }

  private X509CRL downloadCrlOverHttp(String uri) {
    try {
      URL url = new URL(uri);
      L.d("downloadCrlOverHttp: uri = " + uri);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      L.d("downloadCrlOverHttp: opened connection");
      connection.setRequestMethod("GET");
      connection.setConnectTimeout(AppConstants.DEFAULT_CONNECTION_TIMEOUT);
      connection.setReadTimeout(AppConstants.DEFAULT_SOCKET_TIMEOUT);
      // Caching is turned off, so each call asks the server for the list again.
      connection.setUseCaches(false);
      connection.connect();
      L.d("downloadCrlOverHttp: trying to connect");
      // The finally block disconnects even when reading or parsing throws, and the IOException
      // still reaches the outer catch.
      try {
        return downloadX509CRL(connection);
      } finally {
        connection.disconnect();
      }
    } catch (IOException e) {
      L.w("downloadCrlOverHttp: Unable to download CRL: " + uri);
    }
    return null;
  }

  private X509CRL downloadCrlOverHttps(String uri) {
    try {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // Each trusted root from the shared CertificateManager is added to this key store, which
      // then becomes the trust store for the TrustManagerFactory.
      KeyStore emptyKeyStore = KeyStoreUtils.getEmptyKeyStore();

      CertificateManager certificateManager =
          Holder.get(CommonComponent.class).certificateManager();
      List<X509Certificate> trustedRoots = certificateManager.getTrustedRoots();
      // Update trustStore
      for (X509Certificate trustedCert : trustedRoots) {
        KeyStoreUtils
            .addCertificate(emptyKeyStore,
                trustedCert);
      }

      TrustManagerFactory tmf = TrustManagerFactory.getInstance(
          TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(emptyKeyStore);

      List<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();
      // Only X509TrustManager instances are kept, and they become the trust managers of the TLS
      // context.
      for (TrustManager tm : tmf.getTrustManagers()) {
        if (!(tm instanceof X509TrustManager)) {
          continue;
        }
        X509TrustManager x509TrustManager = (X509TrustManager) tm;
        x509TrustManagers.add(x509TrustManager);
      }

      // The null key manager argument means no client certificate is offered during the handshake.
      sslContext.init(null, x509TrustManagers.toArray(new X509TrustManager[]{}), new SecureRandom());
      // This setter is static, so the new factory applies to every HttpsURLConnection created
      // afterwards in the process, not only to this download.
      HttpsURLConnection.setDefaultSSLSocketFactory(new MISSLSocketFactory(sslContext.getSocketFactory()));
    } catch (KeyStoreException kse) {
      L.e("Exception while download over https");
      return null;
    } catch (NoSuchAlgorithmException nsae) {
      L.e("Exception while download over https");
      return null;
    } catch (CertificateException ce) {
      L.e("Exception while download over https");
      return null;
    } catch (IOException ioe) {
      L.e("Exception while download over https");
      return null;
    } catch (KeyManagementException kme) {
      L.e("Exception while download over https");
      return null;
    }
    // This is set process-wide and runs only when the trust setup above succeeded.
    HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);

    try {
      URL url = new URL(uri);
      L.d("downloadCrlOverHttps: uri = " + uri);
      URLConnection urlConnection = url.openConnection();
      // openConnection yields an HttpsURLConnection only for https URLs, so other schemes that
      // reach this path are refused here.
      if (!(urlConnection instanceof HttpsURLConnection)) {
        L.w("downloadCrlOverHttps: unsupported URI scheme: " + uri);
        return null;
      }
      HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
      L.d("downloadCrlOverHttps: opened connection");
      connection.setRequestMethod("GET");
      connection.setConnectTimeout(AppConstants.DEFAULT_CONNECTION_TIMEOUT);
      connection.setReadTimeout(AppConstants.DEFAULT_SOCKET_TIMEOUT);
      connection.setUseCaches(false);
      connection.connect();
      L.d("downloadCrlOverHttps: trying to connect");
      try {
        return downloadX509CRL(connection);
      } finally {
        connection.disconnect();
      }
    } catch (IOException e) {
      L.w("downloadCrlOverHttps: Unable to download CRL: " + uri);
    }
    return null;
  }

  /**
   * Expects an already connected connection; an IOException from getResponseCode propagates to the
   * calling path, which logs it and returns null.
   */
  private X509CRL downloadX509CRL(HttpURLConnection connection)
      throws IOException {

    // A 200 response carries the CRL: parse it, then disconnect
    X509CRL retCrl = null;
    // Any other status, such as 404, only logs the code and returns null without reading the body.
    if (connection != null && connection.getResponseCode() == 200) {
      try (InputStream inputStream = connection.getInputStream()) {
        // A parse failure is logged and leaves retCrl null, and try-with-resources closes the
        // stream in both cases.
        retCrl = CrlUtils.parseCRL(inputStream);
      } catch (CertificateException ce) {
        L.e(ce);
      } catch (CRLException crle) {
        L.e(crle);
      }
      L.d("Downloaded encoded CRL =" + ((retCrl != null) ? "Parsed " : "Failed parsing"));
      connection.disconnect();
    } else {
      if (connection == null) {
        L.w("downloadX509CRL: connection = null");
      } else {
        L.w("downloadX509CRL: connection.getResponseCode() = " + connection.getResponseCode());
      }
    }
    return retCrl;
  }
}
