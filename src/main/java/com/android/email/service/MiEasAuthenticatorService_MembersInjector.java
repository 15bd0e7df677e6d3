/*
 * Dagger members injector for MiEasAuthenticatorService. injectMembers takes a PersistentStorage
 * from its Provider and assigns it to the service's package-visible mStorage field, which onCreate
 * relies on through AndroidInjection.inject.
 */
package com.android.email.service;

import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MiEasAuthenticatorService_MembersInjector implements MembersInjector<MiEasAuthenticatorService> {
  private final Provider<PersistentStorage> mStorageProvider;

  public MiEasAuthenticatorService_MembersInjector(Provider<PersistentStorage> mStorageProvider) {
    this.mStorageProvider = mStorageProvider;
  }

  public static MembersInjector<MiEasAuthenticatorService> create(
      Provider<PersistentStorage> mStorageProvider) {
    return new MiEasAuthenticatorService_MembersInjector(mStorageProvider);
  }

  @Override
  public void injectMembers(MiEasAuthenticatorService instance) {
    // The provider is asked on every injection, so its scoping decides whether instances are
    // shared.
    injectMStorage(instance, mStorageProvider.get());
  }

  public static void injectMStorage(MiEasAuthenticatorService instance,
      PersistentStorage mStorage) {
    instance.mStorage = mStorage;
  }
}
