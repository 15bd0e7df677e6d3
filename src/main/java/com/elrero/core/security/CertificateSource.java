package com.elrero.core.security;

/**
 * Constant names are written into aliases as suffixes. Renaming one stops stored aliases from
 * matching.
 */
public enum CertificateSource {
  MANUAL,  // user manually add, remove
  CONFIG,  // read from config, user cannot remove
  USERS,
  CONFIG_TRUSTED_CA,  // read from config and trusted upon received
  USER_TRUSTED_CA, // non config and trusted upon received
  USER_UNTRUSTED_CA; // non config and untrusted upon received

  /**
   * Matches by suffix. A null alias, or no sources given, returns false.
   */
  static public boolean isAliasFromSource(String alias, CertificateSource... sources) {
    if (alias == null) {
      return false;
    }
    for (CertificateSource source : sources) {
      if (alias.endsWith(source.name())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Unlike isAliasFromSource, a null alias throws NullPointerException here. Returns null when no
   * suffix matches.
   */
  static public CertificateSource getCertificateSource(String alias) {
    for (CertificateSource source : CertificateSource.values()) {
      if (alias.endsWith(source.name())) {
        return source;
      }
    }
    return null;
  }

  /**
   * For example, (CONFIG, "login_certificate") gives "login_certificate:CONFIG".
   */
  static public String makeAlias(CertificateSource source, String certificateAlias) {
    return new StringBuilder()
        .append(certificateAlias)
        .append(":")
        .append(source)
        .toString();
  }

  /**
   * Covers only the two trusted CA sources. "USER_UNTRUSTED_CA" does not end with either name, so
   * it returns false.
   */
  static public boolean isTrustedCertificateAlias(String certAlias) {
    return isAliasFromSource(certAlias, CONFIG_TRUSTED_CA, USER_TRUSTED_CA);
  }
}
