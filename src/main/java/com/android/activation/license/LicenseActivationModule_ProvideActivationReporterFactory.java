/*
 * Supplies LicenseActivationReporter by delegating to the module's provideActivationReporter
 * method. get() reads each of the five providers once per call and forwards those values, with the
 * module instance, to the static provideActivationReporter, which rejects a null result. The
 * factory caches nothing itself, so any single-instance behaviour comes from how the component
 * wraps it.
 */
package com.android.activation.license;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.androidcommon.network.NetworkService;
import com.elrero.androidcommon.utils.ConnectivityProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LicenseActivationModule_ProvideActivationReporterFactory implements Factory<LicenseActivationReporter> {
  /**
   * Kept because provideActivationReporter is an instance method on the module, not a static one.
   */
  private final LicenseActivationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ConnectivityProvider> connectivityProvider;

  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<Preferences> preferencesProvider;

  public LicenseActivationModule_ProvideActivationReporterFactory(LicenseActivationModule module,
      Provider<Context> contextProvider, Provider<ConnectivityProvider> connectivityProvider,
      Provider<NetworkService> networkServiceProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.connectivityProvider = connectivityProvider;
    this.networkServiceProvider = networkServiceProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LicenseActivationReporter get() {
    // Every call resolves all five dependencies again, even when the component later keeps only
    // the first reporter.
    return provideActivationReporter(module, contextProvider.get(), connectivityProvider.get(), networkServiceProvider.get(), accountPreferencesProvider.get(), preferencesProvider.get());
  }

  public static LicenseActivationModule_ProvideActivationReporterFactory create(
      LicenseActivationModule module, Provider<Context> contextProvider,
      Provider<ConnectivityProvider> connectivityProvider,
      Provider<NetworkService> networkServiceProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<Preferences> preferencesProvider) {
    return new LicenseActivationModule_ProvideActivationReporterFactory(module, contextProvider, connectivityProvider, networkServiceProvider, accountPreferencesProvider, preferencesProvider);
  }

  public static LicenseActivationReporter provideActivationReporter(
      LicenseActivationModule instance, Context context,
      ConnectivityProvider connectivityProvider, NetworkService networkService,
      AccountPreferences accountPreferences, Preferences preferences) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null,
    // because this binding is not marked @Nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideActivationReporter(context, connectivityProvider, networkService, accountPreferences, preferences));
  }
}
