/*
 * Exposes the module's encryptor method as a Dagger Factory. Each get() calls the module again,
 * because the single-instance scope is applied around this factory and not inside it.
 */
package com.android.module;

import com.android.emailcommon.provider.PasswordEncryptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PasswordEncrypterModule_ProvideEncryptorFactory implements Factory<PasswordEncryptor> {
  private final PasswordEncrypterModule module;


  public PasswordEncrypterModule_ProvideEncryptorFactory(PasswordEncrypterModule module) {
    this.module = module;
  }

  @Override
  public PasswordEncryptor get() {
    return provideEncryptor(module);
  }

  public static PasswordEncrypterModule_ProvideEncryptorFactory create(PasswordEncrypterModule module) {
    return new PasswordEncrypterModule_ProvideEncryptorFactory(module);
  }

  /**
   * Rejects a null encryptor from the module with an exception.
   */
  public static PasswordEncryptor provideEncryptor(PasswordEncrypterModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEncryptor());
  }
}
