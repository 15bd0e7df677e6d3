/*
 * Dagger factory for the module's CertificateValidator provider method: create() wraps a module
 * instance, and get() delegates to the static provideCertificateValidator, which calls the module
 * and rejects a null result.
 */
package com.elrero.core.security.keystore.verifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CertificateValidatorModule_ProvideCertificateValidatorFactory implements Factory<CertificateValidator> {
  private final CertificateValidatorModule module;

  public CertificateValidatorModule_ProvideCertificateValidatorFactory(CertificateValidatorModule module) {
    this.module = module;
  }

  @Override
  public CertificateValidator get() {
    // Nothing is cached here; each call invokes the module method again.
    return provideCertificateValidator(module);
  }

  public static CertificateValidatorModule_ProvideCertificateValidatorFactory create(CertificateValidatorModule module) {
    return new CertificateValidatorModule_ProvideCertificateValidatorFactory(module);
  }

  public static CertificateValidator provideCertificateValidator(CertificateValidatorModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCertificateValidator());
  }
}
