/*
 * Dagger members injector for AddCertificateActivity. It holds a provider of AccountPreferences
 * and, on each injectMembers call, takes one value from it and writes it into the activity's
 * package-visible field.
 */
package com.elrero.core.security.keychain;

import com.android.email.AccountPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AddCertificateActivity_MembersInjector implements MembersInjector<AddCertificateActivity> {
  private final Provider<AccountPreferences> mAccountPreferencesProvider;

  public AddCertificateActivity_MembersInjector(Provider<AccountPreferences> mAccountPreferencesProvider) {
    this.mAccountPreferencesProvider = mAccountPreferencesProvider;
  }

  public static MembersInjector<AddCertificateActivity> create(
      Provider<AccountPreferences> mAccountPreferencesProvider) {
    return new AddCertificateActivity_MembersInjector(mAccountPreferencesProvider);
  }

  @Override
  public void injectMembers(AddCertificateActivity instance) {
    // The provider is called on every injection, so each activity gets whatever the provider's
    // binding yields at that moment.
    injectMAccountPreferences(instance, mAccountPreferencesProvider.get());
  }

  @InjectedFieldSignature("com.elrero.core.security.keychain.AddCertificateActivity.mAccountPreferences")
  public static void injectMAccountPreferences(AddCertificateActivity instance,
      AccountPreferences mAccountPreferences) {
    // A direct field write, which needs the field to be non-private and in this package.
    instance.mAccountPreferences = mAccountPreferences;
  }
}
