/*
 * Dagger module binding CertificateValidator to CertificateValidatorImpl.
 */
package com.elrero.core.security.keystore.verifier;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class CertificateValidatorModule {
    /**
     * Scoped to the component, so injections within one component share one instance.
     */
    @Singleton
    @Provides
    CertificateValidator provideCertificateValidator() {
        return new CertificateValidatorImpl();
    }
}
