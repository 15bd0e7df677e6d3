/*
 * Builds Activator instances for Dagger from eighteen providers, one per constructor argument. The
 * constructor or create() only stores the providers. get() pulls one value from each provider at
 * call time and forwards them, in the same order, to newInstance(), which calls the Activator
 * constructor directly. Nothing is cached here, so whether repeated get() calls share dependencies
 * depends only on how each supplied provider is scoped. newInstance() can also be called with
 * ready objects, bypassing the providers.
 */
package com.android.activation;

import android.content.Context;

import com.android.activation.license.LicenseActivationReporter;
import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.UserSetStore;
import com.android.email.activity.security.aip.RightsManagementTemplatesRepo;
import com.android.email.provider.AccountReconciler;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.security.CertificateManager;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.usecase.DCUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Activator_Factory implements Factory<Activator> {
  /**
   * Each field holds a provider rather than a value, so the dependency is resolved on every get()
   * call instead of once at construction.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PersistentStorage> persistentStorageProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<Wiper> wiperProvider;

  private final Provider<CertificateManager> certificateManagerProvider;

  private final Provider<AccountReconciler> accountReconcilerProvider;

  private final Provider<LicenseActivationReporter> licenseActivationReporterProvider;

  private final Provider<ConfigStore> configStoreProvider;

  private final Provider<AppRestrictionsDelegate> appRestrictionsDelegateProvider;

  private final Provider<UserSetStore> userSetStoreProvider;

  private final Provider<RightsManagementTemplatesRepo> rightsManagementTemplatesRepoProvider;

  private final Provider<ClassificationStore> classificationStoreProvider;

  private final Provider<NotificationController> notificationControllerProvider;

  private final Provider<DMUseCase> dmUseCaseProvider;

  private final Provider<DCUseCase> dcUseCaseProvider;

  private final Provider<DraftsBackUpProcessor> draftsBackUpProcessorProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory creates no
   * dependency and cannot fail on one that is not yet buildable.
   */
  public Activator_Factory(Provider<Context> contextProvider,
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AccountPreferences> accountPreferencesProvider, Provider<Wiper> wiperProvider,
      Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountReconciler> accountReconcilerProvider,
      Provider<LicenseActivationReporter> licenseActivationReporterProvider,
      Provider<ConfigStore> configStoreProvider,
      Provider<AppRestrictionsDelegate> appRestrictionsDelegateProvider,
      Provider<UserSetStore> userSetStoreProvider,
      Provider<RightsManagementTemplatesRepo> rightsManagementTemplatesRepoProvider,
      Provider<ClassificationStore> classificationStoreProvider,
      Provider<NotificationController> notificationControllerProvider,
      Provider<DMUseCase> dmUseCaseProvider, Provider<DCUseCase> dcUseCaseProvider,
      Provider<DraftsBackUpProcessor> draftsBackUpProcessorProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.persistentStorageProvider = persistentStorageProvider;
    this.preferencesProvider = preferencesProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.wiperProvider = wiperProvider;
    this.certificateManagerProvider = certificateManagerProvider;
    this.accountReconcilerProvider = accountReconcilerProvider;
    this.licenseActivationReporterProvider = licenseActivationReporterProvider;
    this.configStoreProvider = configStoreProvider;
    this.appRestrictionsDelegateProvider = appRestrictionsDelegateProvider;
    this.userSetStoreProvider = userSetStoreProvider;
    this.rightsManagementTemplatesRepoProvider = rightsManagementTemplatesRepoProvider;
    this.classificationStoreProvider = classificationStoreProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.dcUseCaseProvider = dcUseCaseProvider;
    this.draftsBackUpProcessorProvider = draftsBackUpProcessorProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
  }

  @Override
  public Activator get() {
    // Calls every provider exactly once per get(), left to right in argument order, so any side
    // effects of creating dependencies happen in that order. If one provider throws, the later
    // ones are not called and no Activator is built.
    return newInstance(contextProvider.get(), persistentStorageProvider.get(),
        preferencesProvider.get(), accountPreferencesProvider.get(), wiperProvider.get(),
        certificateManagerProvider.get(), accountReconcilerProvider.get(),
        licenseActivationReporterProvider.get(), configStoreProvider.get(),
        appRestrictionsDelegateProvider.get(), userSetStoreProvider.get(),
        rightsManagementTemplatesRepoProvider.get(), classificationStoreProvider.get(),
        notificationControllerProvider.get(), dmUseCaseProvider.get(), dcUseCaseProvider.get(),
        draftsBackUpProcessorProvider.get(), dbAccountsRepositoryProvider.get());
  }

  /**
   * Does the same as the public constructor and likewise resolves none of the providers.
   */
  public static Activator_Factory create(Provider<Context> contextProvider,
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AccountPreferences> accountPreferencesProvider, Provider<Wiper> wiperProvider,
      Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountReconciler> accountReconcilerProvider,
      Provider<LicenseActivationReporter> licenseActivationReporterProvider,
      Provider<ConfigStore> configStoreProvider,
      Provider<AppRestrictionsDelegate> appRestrictionsDelegateProvider,
      Provider<UserSetStore> userSetStoreProvider,
      Provider<RightsManagementTemplatesRepo> rightsManagementTemplatesRepoProvider,
      Provider<ClassificationStore> classificationStoreProvider,
      Provider<NotificationController> notificationControllerProvider,
      Provider<DMUseCase> dmUseCaseProvider, Provider<DCUseCase> dcUseCaseProvider,
      Provider<DraftsBackUpProcessor> draftsBackUpProcessorProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider) {
    return new Activator_Factory(contextProvider, persistentStorageProvider, preferencesProvider,
        accountPreferencesProvider, wiperProvider, certificateManagerProvider,
        accountReconcilerProvider, licenseActivationReporterProvider, configStoreProvider,
        appRestrictionsDelegateProvider, userSetStoreProvider, rightsManagementTemplatesRepoProvider,
        classificationStoreProvider, notificationControllerProvider, dmUseCaseProvider,
        dcUseCaseProvider, draftsBackUpProcessorProvider, dbAccountsRepositoryProvider);
  }

  /**
   * Takes already resolved objects and passes them unchanged, in the same positional order, to the
   * Activator constructor. It performs no null checks, so whatever the caller passes reaches
   * Activator as is.
   */
  public static Activator newInstance(Context context, PersistentStorage persistentStorage,
      Preferences preferences, AccountPreferences accountPreferences, Wiper wiper,
      CertificateManager certificateManager, AccountReconciler accountReconciler,
      LicenseActivationReporter licenseActivationReporter, ConfigStore configStore,
      AppRestrictionsDelegate appRestrictionsDelegate, UserSetStore userSetStore,
      RightsManagementTemplatesRepo rightsManagementTemplatesRepo,
      ClassificationStore classificationStore, NotificationController notificationController,
      DMUseCase dmUseCase, DCUseCase dcUseCase, DraftsBackUpProcessor draftsBackUpProcessor,
      DbAccountsRepository dbAccountsRepository) {
    return new Activator(context, persistentStorage, preferences, accountPreferences, wiper,
        certificateManager, accountReconciler, licenseActivationReporter, configStore,
        appRestrictionsDelegate, userSetStore, rightsManagementTemplatesRepo, classificationStore,
        notificationController, dmUseCase, dcUseCase, draftsBackUpProcessor, dbAccountsRepository);
  }
}
