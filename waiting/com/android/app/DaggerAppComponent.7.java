package com.android.app;
import com.android.app.settings.fragment.GeneralPreferencesFragment;
import com.android.app.settings.fragment.GeneralPreferencesFragment_MembersInjector;
import com.android.app.settings.fragment.MailGeneralPreferenceFragment;
import com.android.app.settings.fragment.MailGeneralPreferenceFragment_MembersInjector;
import com.android.app.settings.fragment.MainPreferenceFragment;
import com.android.app.settings.fragment.mail.BaseAccountMailPreferenceFragment_MembersInjector;
import com.android.app.settings.fragment.mail.MainAccountMailPreferenceFragment;
import com.android.app.settings.fragment.notification.BaseAccountNotificationsPreferenceFragment_MembersInjector;
import com.android.app.settings.fragment.notification.MainAccountNotificationsPreferenceFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment;
import com.android.app.settings.module.MainPreferencesFragmentModule_ContributeMainPreferencesFragment;
import com.android.email.activity.module.ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector;
import com.android.exchange.provider.ExchangeExternalDirectoryProvider;
import com.android.exchange.provider.ExchangeExternalDirectoryProvider_MembersInjector;
import com.android.module.MailUpdatesServiceModule_ContributeMailUpdatesService;
import com.elrero.calendar.FullScreenWebActivity;
import com.elrero.calendar.FullScreenWebActivity_MembersInjector;
import com.elrero.calendar.module.FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector;
import com.elrero.commoncore.folders.BasicMailboxFragmentModule_ContributeMailboxFragment;
import com.elrero.commoncore.folders.MailboxFragment;
import com.elrero.commoncore.folders.MailboxFragment_MembersInjector;
import com.elrero.contacts.di.module.ExportVCardModule_ContributeExportVCardActivityInjector;
import com.elrero.contacts.di.module.ImportVCardActivityModule_ContributeImportVCardActivityInjector;
import com.elrero.contacts.vcard.ExportVCardActivity;
import com.elrero.contacts.vcard.ExportVCardActivity_MembersInjector;
import com.elrero.contacts.vcard.ImportVCardActivity;
import com.elrero.contacts.vcard.ImportVCardActivity_MembersInjector;
import com.elrero.ews.di.EwsModule_ConnectionsPileFactory;
import com.elrero.sync.MailUpdatesService;
import com.elrero.sync.MailUpdatesService_MembersInjector;
import dagger.internal.Preconditions;

/**
 * Holds one factory and one subcomponent type per injected Android class. Every factory and
 * subcomponent keeps only the shared AppComponentImpl, so all dependencies come from that one app
 * component and its commonComponent.
 */
public final class DaggerAppComponent {

  /**
   * Builds one subcomponent per service instance. The factory itself keeps only the shared app
   * component, so it can be reused for any number of services.
   */
  private static final class MailUpdatesServiceSubcomponentFactory
      implements MailUpdatesServiceModule_ContributeMailUpdatesService.MailUpdatesServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MailUpdatesServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MailUpdatesServiceModule_ContributeMailUpdatesService.MailUpdatesServiceSubcomponent create(
        MailUpdatesService service) {
      // Rejects a null target with a NullPointerException before any subcomponent is built, so a
      // null never reaches inject.
      Preconditions.checkNotNull(service);
      return new MailUpdatesServiceSubcomponentImpl(appComponentImpl, service);
    }
  }

  private static final class MailUpdatesServiceSubcomponentImpl
      implements MailUpdatesServiceModule_ContributeMailUpdatesService.MailUpdatesServiceSubcomponent {
    private final MailUpdatesServiceSubcomponentImpl mailUpdatesServiceSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    /**
     * The factory null-checks the service, but it is not kept. inject works on whichever instance
     * it is handed, and all dependencies are read from appComponentImpl at injection time, not at
     * creation.
     */
    private MailUpdatesServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        MailUpdatesService service) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MailUpdatesService service) {
      // The helper returns the instance it filled in, but that return value is dropped here.
      // Callers rely only on the fields set on the object they passed.
      injectMailUpdatesService(service);
    }

    /**
     * Members are set one after another in this order and nothing is rolled back. If a provider
     * call throws part-way, the fields set before it stay set and the later ones keep their
     * defaults.
     */
    private MailUpdatesService injectMailUpdatesService(MailUpdatesService instance) {
      // dMUseCase() and dMSyncTrigger() come from AppComponentImpl itself. They are passed
      // straight through, without the null check applied to commonComponent values.
      MailUpdatesService_MembersInjector
          .injectDmUseCase(instance, appComponentImpl.dMUseCase());
      // Values from commonComponent go through checkNotNullFromComponent. A null from that
      // component throws a NullPointerException here, instead of leaving a null field for the
      // service to hit later.
      MailUpdatesService_MembersInjector
          .injectDispatcher(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.ioDispatcher()));
      MailUpdatesService_MembersInjector
          .injectDmSyncTrigger(instance, appComponentImpl.dMSyncTrigger());
      MailUpdatesService_MembersInjector
          .injectConnectivityProvider(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.connectivityProvider()));
      // No value is cached at this call site. Every injection calls the module factory again with
      // the shared ewsModule, so that module decides whether services share one connections pile.
      MailUpdatesService_MembersInjector
          .injectConnections(instance, EwsModule_ConnectionsPileFactory.connectionsPile(
              appComponentImpl.ewsModule));
      return instance;
    }
  }

  /**
   * Same pattern as the service factory: one subcomponent per fragment instance, with a null
   * fragment rejected before construction.
   */
  private static final class MailboxFragmentSubcomponentFactory
      implements BasicMailboxFragmentModule_ContributeMailboxFragment.MailboxFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MailboxFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public BasicMailboxFragmentModule_ContributeMailboxFragment.MailboxFragmentSubcomponent create(
        MailboxFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MailboxFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class MailboxFragmentSubcomponentImpl
      implements BasicMailboxFragmentModule_ContributeMailboxFragment.MailboxFragmentSubcomponent {
    private final MailboxFragmentSubcomponentImpl mailboxFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    /**
     * The fragment argument is not stored. Dependencies are looked up again each time inject runs,
     * so injecting the same fragment twice overwrites its fields with fresh lookups.
     */
    private MailboxFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MailboxFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MailboxFragment fragment) {
      injectMailboxFragment(fragment);
    }

    /**
     * Both members come from commonComponent and are null-checked. If mailboxesRepository()
     * returns null, mPreferences has already been set when the exception is thrown.
     */
    private MailboxFragment injectMailboxFragment(MailboxFragment instance) {
      // preferences() is the same commonComponent method used by the general, mail-general and
      // account mail fragments and by the directory provider. All of them see whatever that method
      // returns.
      MailboxFragment_MembersInjector
          .injectMPreferences(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.preferences()));
      MailboxFragment_MembersInjector
          .injectMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.mailboxesRepository()));
      return instance;
    }
  }

  private static final class MainPreferenceFragmentSubcomponentFactory
      implements MainPreferencesFragmentModule_ContributeMainPreferencesFragment.MainPreferenceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MainPreferenceFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MainPreferencesFragmentModule_ContributeMainPreferencesFragment.MainPreferenceFragmentSubcomponent create(
        MainPreferenceFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MainPreferenceFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class MainAccountMailPreferenceFragmentSubcomponentFactory
      implements AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment.MainAccountMailPreferenceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    /**
     * Keeps the shared app component so every account mail fragment it serves draws from the same
     * bindings.
     */
    private MainAccountMailPreferenceFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment.MainAccountMailPreferenceFragmentSubcomponent create(
        MainAccountMailPreferenceFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MainAccountMailPreferenceFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * Holds no per-fragment state beyond the app component. All five injected values are looked up
   * when inject runs.
   */
  private static final class MainAccountMailPreferenceFragmentSubcomponentImpl
      implements AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment.MainAccountMailPreferenceFragmentSubcomponent {
    private final MainAccountMailPreferenceFragmentSubcomponentImpl mainAccountMailPreferenceFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MainAccountMailPreferenceFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainAccountMailPreferenceFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MainAccountMailPreferenceFragment fragment) {
      injectMainAccountMailPreferenceFragment(fragment);
    }

    private MainAccountMailPreferenceFragment injectMainAccountMailPreferenceFragment(
        MainAccountMailPreferenceFragment instance) {
      // Injection goes through the base account mail fragment's members injector. All five members
      // must be provided, and a failure in any one stops injection with the earlier ones already
      // set.
      BaseAccountMailPreferenceFragment_MembersInjector
          .injectMPreferences(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.preferences()));
      BaseAccountMailPreferenceFragment_MembersInjector
          .injectMUserSetStore(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.userSetStore()));
      BaseAccountMailPreferenceFragment_MembersInjector
          .injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.accountManager()));
      // These two are the same AppComponentImpl methods the mail sync service uses. The settings
      // screen and the service therefore read from one source.
      BaseAccountMailPreferenceFragment_MembersInjector
          .injectMDMUseCase(instance, appComponentImpl.dMUseCase());
      BaseAccountMailPreferenceFragment_MembersInjector
          .injectMDMSyncTrigger(instance, appComponentImpl.dMSyncTrigger());
      return instance;
    }
  }

  private static final class MainAccountNotificationsPreferenceFragmentSubcomponentFactory
      implements AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment.MainAccountNotificationsPreferenceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MainAccountNotificationsPreferenceFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment.MainAccountNotificationsPreferenceFragmentSubcomponent create(
        MainAccountNotificationsPreferenceFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MainAccountNotificationsPreferenceFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * Injects a single member. If accountPreferences() returns null, the fragment is left with no
   * fields set.
   */
  private static final class MainAccountNotificationsPreferenceFragmentSubcomponentImpl
      implements AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment.MainAccountNotificationsPreferenceFragmentSubcomponent {
    private final MainAccountNotificationsPreferenceFragmentSubcomponentImpl mainAccountNotificationsPreferenceFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MainAccountNotificationsPreferenceFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl, MainAccountNotificationsPreferenceFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MainAccountNotificationsPreferenceFragment fragment) {
      injectMainAccountNotificationsPreferenceFragment(fragment);
    }

    private MainAccountNotificationsPreferenceFragment injectMainAccountNotificationsPreferenceFragment(
        MainAccountNotificationsPreferenceFragment instance) {
      // This fragment gets accountPreferences(), not the preferences() used by the other
      // preference fragments. The two are separate component methods and are not interchangeable
      // here.
      BaseAccountNotificationsPreferenceFragment_MembersInjector
          .injectPreferences(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.accountPreferences()));
      return instance;
    }
  }

  private static final class MailGeneralPreferenceFragmentSubcomponentFactory
      implements GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment.MailGeneralPreferenceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MailGeneralPreferenceFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment.MailGeneralPreferenceFragmentSubcomponent create(
        MailGeneralPreferenceFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MailGeneralPreferenceFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class MailGeneralPreferenceFragmentSubcomponentImpl
      implements GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment.MailGeneralPreferenceFragmentSubcomponent {
    private final MailGeneralPreferenceFragmentSubcomponentImpl mailGeneralPreferenceFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MailGeneralPreferenceFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MailGeneralPreferenceFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MailGeneralPreferenceFragment fragment) {
      injectMailGeneralPreferenceFragment(fragment);
    }

    private MailGeneralPreferenceFragment injectMailGeneralPreferenceFragment(
        MailGeneralPreferenceFragment instance) {
      MailGeneralPreferenceFragment_MembersInjector
          .injectMPreferences(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }

  private static final class GeneralPreferencesFragmentSubcomponentFactory
      implements GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment.GeneralPreferencesFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private GeneralPreferencesFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment.GeneralPreferencesFragmentSubcomponent create(
        GeneralPreferencesFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new GeneralPreferencesFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * Two members are injected in sequence, preferences first and then the shortcut manager.
   */
  private static final class GeneralPreferencesFragmentSubcomponentImpl
      implements GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment.GeneralPreferencesFragmentSubcomponent {
    private final GeneralPreferencesFragmentSubcomponentImpl generalPreferencesFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private GeneralPreferencesFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        GeneralPreferencesFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(GeneralPreferencesFragment fragment) {
      injectGeneralPreferencesFragment(fragment);
    }

    private GeneralPreferencesFragment injectGeneralPreferencesFragment(
        GeneralPreferencesFragment instance) {
      // A null from shortcutsManager() stops injection after mPreferences has already been set on
      // the fragment.
      GeneralPreferencesFragment_MembersInjector
          .injectMPreferences(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.preferences()));
      GeneralPreferencesFragment_MembersInjector
          .injectMShortcutManager(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.shortcutsManager()));
      return instance;
    }
  }

  private static final class ImportVCardActivitySubcomponentFactory
      implements ImportVCardActivityModule_ContributeImportVCardActivityInjector.ImportVCardActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ImportVCardActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ImportVCardActivityModule_ContributeImportVCardActivityInjector.ImportVCardActivitySubcomponent create(
        ImportVCardActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ImportVCardActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  /**
   * Serves one import activity per instance. The permission source is commonComponent and the
   * notification source is the app component's own provider.
   */
  private static final class ImportVCardActivitySubcomponentImpl
      implements ImportVCardActivityModule_ContributeImportVCardActivityInjector.ImportVCardActivitySubcomponent {
    private final ImportVCardActivitySubcomponentImpl importVCardActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ImportVCardActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        ImportVCardActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(ImportVCardActivity activity) {
      injectImportVCardActivity(activity);
    }

    /**
     * Permission and notification members are set before the activity uses them. A null from
     * permissionManager() throws before the notification provider is consulted.
     */
    private ImportVCardActivity injectImportVCardActivity(ImportVCardActivity instance) {
      ImportVCardActivity_MembersInjector
          .injectMPermissionsManager(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.permissionManager()));
      // The notification manager is fetched from the provider on every injection. Whether two
      // activities get the same object depends on how that provider is scoped, not on this code.
      ImportVCardActivity_MembersInjector
          .injectMNotificationManager(instance, appComponentImpl.notificationContactManagerProvider.get());
      return instance;
    }
  }

  private static final class ExportVCardActivitySubcomponentFactory
      implements ExportVCardModule_ContributeExportVCardActivityInjector.ExportVCardActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ExportVCardActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ExportVCardModule_ContributeExportVCardActivityInjector.ExportVCardActivitySubcomponent create(
        ExportVCardActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ExportVCardActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class ExportVCardActivitySubcomponentImpl
      implements ExportVCardModule_ContributeExportVCardActivityInjector.ExportVCardActivitySubcomponent {
    private final ExportVCardActivitySubcomponentImpl exportVCardActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ExportVCardActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        ExportVCardActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(ExportVCardActivity activity) {
      injectExportVCardActivity(activity);
    }

    /**
     * The permission manager is checked first. If it is null, the notification provider is never
     * called for this activity.
     */
    private ExportVCardActivity injectExportVCardActivity(ExportVCardActivity instance) {
      ExportVCardActivity_MembersInjector
          .injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.permissionManager()));
      // Uses the same permissionManager() source and notification provider as the import activity.
      // A change to either binding affects both vCard activities.
      ExportVCardActivity_MembersInjector
          .injectMNotificationManager(instance, appComponentImpl.notificationContactManagerProvider.get());
      return instance;
    }
  }

  private static final class FullScreenWebActivitySubcomponentFactory
      implements FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector.FullScreenWebActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private FullScreenWebActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector.FullScreenWebActivitySubcomponent create(
        FullScreenWebActivity activity) {
      Preconditions.checkNotNull(activity);
      return new FullScreenWebActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class FullScreenWebActivitySubcomponentImpl
      implements FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector.FullScreenWebActivitySubcomponent {
    private final FullScreenWebActivitySubcomponentImpl fullScreenWebActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private FullScreenWebActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        FullScreenWebActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(FullScreenWebActivity activity) {
      injectFullScreenWebActivity(activity);
    }

    /**
     * Only the account manager is injected, and it is null-checked like every other
     * commonComponent value.
     */
    private FullScreenWebActivity injectFullScreenWebActivity(FullScreenWebActivity instance) {
      FullScreenWebActivity_MembersInjector
          .injectAccountManager(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.accountManager()));
      return instance;
    }
  }

  private static final class ExchangeExternalDirectoryProviderSubcomponentFactory
      implements ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector.ExchangeExternalDirectoryProviderSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ExchangeExternalDirectoryProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector.ExchangeExternalDirectoryProviderSubcomponent create(
        ExchangeExternalDirectoryProvider provider) {
      Preconditions.checkNotNull(provider);
      return new ExchangeExternalDirectoryProviderSubcomponentImpl(appComponentImpl, provider);
    }
  }

  private static final class ExchangeExternalDirectoryProviderSubcomponentImpl
      implements ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector.ExchangeExternalDirectoryProviderSubcomponent {
    private final ExchangeExternalDirectoryProviderSubcomponentImpl exchangeExternalDirectoryProviderSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ExchangeExternalDirectoryProviderSubcomponentImpl(AppComponentImpl appComponentImpl,
        ExchangeExternalDirectoryProvider provider) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(ExchangeExternalDirectoryProvider provider) {
      injectExchangeExternalDirectoryProvider(provider);
    }

    /**
     * The provider gets the same preferences() value as the mail fragments. A null there throws
     * during injection rather than on the provider's first query.
     */
    private ExchangeExternalDirectoryProvider injectExchangeExternalDirectoryProvider(
        ExchangeExternalDirectoryProvider instance) {
      ExchangeExternalDirectoryProvider_MembersInjector
          .injectMPreferences(instance, Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }
}
