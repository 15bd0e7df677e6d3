package com.android.email.view;

/**
 * The client-certificate picker of the account setup screens.
 */
public class CertificateSelector {

    /** The screen hosting the picker starts the certificate request when asked. */
    public interface HostCallback {
        void onCertificateRequested();
    }
}
