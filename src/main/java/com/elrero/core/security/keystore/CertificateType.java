package com.elrero.core.security.keystore;

/**
 * Kind of payload: private key with certificate, or certificate only.
 */
public enum CertificateType {
    PKCS12_CONTAINER, // private key with public key
    X509_CERTIFICATE // public key only and certificate info
}
