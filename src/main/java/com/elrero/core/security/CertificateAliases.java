/*
 * Certificate alias constants; as interface fields they are implicitly public static final, and
 * only TRUSTED_CERTIFICATE ends in an underscore.
 */
package com.elrero.core.security;

public interface CertificateAliases {

    static String LOGIN_CERTIFICATE = "login_certificate";

    static String ENCRYPTION_CERTIFICATE = "encryption_certificate";

    static String SIGNING_CERTIFICATE = "signing_certificate";

    static String TRUSTED_CERTIFICATE = "trusted_certificate_";
}
