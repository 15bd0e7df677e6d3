/*
 * Supplies a DMDataSource by holding the EwsModule and nine dependency providers, resolving all of
 * them each time get() runs, and passing the results to the module's provideDMDataSource method.
 * The DMNetworkRepository factory in this package receives the instance built here through its
 * Provider<DMDataSource>. Nothing is cached in this class, so each get() call invokes the module
 * method again and rechecks its result for null.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.email.service.INotificationController;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.core.security.smime.SmimeCrypto;
import com.elrero.ews.mail.network.source.DMDataSource;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.util.mime.MimeParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EwsModule_ProvideDMDataSourceFactory implements Factory<DMDataSource> {
  /**
   * Module whose provideDMDataSource instance method does the actual construction; the factory
   * only gathers its arguments.
   */
  private final EwsModule module;

  /**
   * Providers are stored unresolved, so each dependency is fetched only when get() is called, not
   * when the factory is built.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<LifecycleHandler> lifecycleHandlerProvider;

  private final Provider<INotificationController> notificationControllerProvider;

  private final Provider<MimeParser> mimeParserProvider;

  private final Provider<SmimeCrypto> smimeCryptoProvider;

  private final Provider<ClassificationStore> classificationStoreProvider;

  /**
   * Only stores its arguments: no provider is called and nothing is null-checked here, so a null
   * provider or module surfaces as a NullPointerException on the first get().
   */
  public EwsModule_ProvideDMDataSourceFactory(EwsModule module,
      Provider<Context> appContextProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Preferences> preferencesProvider,
      Provider<LifecycleHandler> lifecycleHandlerProvider,
      Provider<INotificationController> notificationControllerProvider,
      Provider<MimeParser> mimeParserProvider, Provider<SmimeCrypto> smimeCryptoProvider,
      Provider<ClassificationStore> classificationStoreProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.lifecycleHandlerProvider = lifecycleHandlerProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.mimeParserProvider = mimeParserProvider;
    this.smimeCryptoProvider = smimeCryptoProvider;
    this.classificationStoreProvider = classificationStoreProvider;
  }

  /**
   * Resolves the nine providers in argument order, left to right as Java evaluates arguments, then
   * hands the values to the static helper; an exception from any provider's get() aborts before
   * the module is called.
   */
  @Override
  public DMDataSource get() {
    return provideDMDataSource(module, appContextProvider.get(), accountPreferencesProvider.get(), accountManagerProvider.get(), preferencesProvider.get(), lifecycleHandlerProvider.get(), notificationControllerProvider.get(), mimeParserProvider.get(), smimeCryptoProvider.get(), classificationStoreProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the same arguments in the same order.
   */
  public static EwsModule_ProvideDMDataSourceFactory create(EwsModule module,
      Provider<Context> appContextProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Preferences> preferencesProvider,
      Provider<LifecycleHandler> lifecycleHandlerProvider,
      Provider<INotificationController> notificationControllerProvider,
      Provider<MimeParser> mimeParserProvider, Provider<SmimeCrypto> smimeCryptoProvider,
      Provider<ClassificationStore> classificationStoreProvider) {
    return new EwsModule_ProvideDMDataSourceFactory(module, appContextProvider, accountPreferencesProvider, accountManagerProvider, preferencesProvider, lifecycleHandlerProvider, notificationControllerProvider, mimeParserProvider, smimeCryptoProvider, classificationStoreProvider);
  }

  /**
   * Usable without providers when the caller already holds resolved instances.
   * checkNotNullFromProvides throws NullPointerException if the module method returns null, so
   * callers of get() never receive null.
   */
  public static DMDataSource provideDMDataSource(EwsModule instance, Context appContext,
      AccountPreferences accountPreferences, AccountManager accountManager,
      Preferences preferences, LifecycleHandler lifecycleHandler,
      INotificationController notificationController, MimeParser mimeParser,
      SmimeCrypto smimeCrypto, ClassificationStore classificationStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideDMDataSource(appContext, accountPreferences, accountManager, preferences, lifecycleHandler, notificationController, mimeParser, smimeCrypto, classificationStore));
  }
}
