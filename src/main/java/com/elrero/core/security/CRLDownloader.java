package com.elrero.core.security;

import java.security.cert.X509CRL;

public interface CRLDownloader {
  /**
   * Attempts to download the CRL from the given URI.
   */
  X509CRL download(String uri);
}
