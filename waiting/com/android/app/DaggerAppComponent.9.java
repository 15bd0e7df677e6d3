package com.android.app;
import com.android.app.settings.fragment.mail.BaseAccountMailPreferenceFragment_MembersInjector;
import com.android.app.settings.fragment.mail.DelegatedAccountMailPreferenceFragment;
import com.android.app.settings.fragment.notification.BaseAccountNotificationsPreferenceFragment_MembersInjector;
import com.android.app.settings.fragment.notification.DelegatedAccountNotificationsPreferenceFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment;
import com.android.email.activity.EmailActivity;
import com.android.email.activity.EmailActivity_MembersInjector;
import com.android.email.activity.module.EmailActivityModule_ContributeEmailActivityInjector;
import com.android.email.di.EasServiceSubcomponent;
import com.android.email.di.EasServiceSynchronizerModule;
import com.android.email.di.EasServiceSynchronizerModule_ProvidePingSyncSynchronizerFactory;
import com.android.exchange.service.EasService;
import com.android.exchange.service.EasService_MembersInjector;
import com.android.exchange.service.PingSyncSynchronizer;
import com.elrero.calendar.DayFragment;
import com.elrero.calendar.DayFragment_MembersInjector;
import com.elrero.calendar.event.EditEventFragment;
import com.elrero.calendar.event.EditEventFragment_MembersInjector;
import com.elrero.calendar.event.EditEventHelper;
import com.elrero.calendar.module.DayFragmentModule_ContributeDayFragmentInjector;
import com.elrero.calendar.module.EditEventFragmentModule_ContributeEditEventFragmentInjector;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector;
import com.elrero.contacts.list.ContactEntryListFragment_MembersInjector;
import com.elrero.contacts.list.DefaultContactBrowseListFragment;
import com.elrero.contacts.list.DefaultContactBrowseListFragment_MembersInjector;
import com.elrero.ews.ui.settings.DMSettingsDialog;
import com.elrero.ews.ui.settings.DMSettingsModule_ContributeSdmVM;
import com.elrero.notes.di.module.EditNoteFragmentModule_ContributeEditNoteFragmentInjector;
import com.elrero.notes.ui.EditNoteFragment;
import com.elrero.notes.ui.EditNoteFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds one subcomponent per injectable screen or service. Each is bound to a single
 * AppComponentImpl and takes most shared objects from its commonComponent. A subcomponent is
 * created per target and keeps no state of its own, except the EAS subcomponent, which caches its
 * synchronizer.
 */
public final class DaggerAppComponent {

  private static final class DefaultContactBrowseListFragmentSubcomponentFactory
      implements ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector.DefaultContactBrowseListFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;
    private DefaultContactBrowseListFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
    @Override
    public ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector.DefaultContactBrowseListFragmentSubcomponent create(
        DefaultContactBrowseListFragment fragment) {
      // A null fragment fails here with NullPointerException, before any subcomponent exists.
      Preconditions.checkNotNull(fragment);

      return new DefaultContactBrowseListFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }
  private static final class DefaultContactBrowseListFragmentSubcomponentImpl
      implements ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector.DefaultContactBrowseListFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;
    private final DefaultContactBrowseListFragmentSubcomponentImpl defaultContactBrowseListFragmentSubcomponentImpl =
        this;

    /**
     * The fragment argument is not kept. inject receives the instance to fill as its own argument.
     */
    private DefaultContactBrowseListFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        DefaultContactBrowseListFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

      @Override
    public void inject(DefaultContactBrowseListFragment fragment) {
      injectDefaultContactBrowseListFragment(fragment);
    }

    /**
     * Sets the fragment's members from the common component and returns the same instance.
     */
    private DefaultContactBrowseListFragment injectDefaultContactBrowseListFragment(DefaultContactBrowseListFragment instance) {
      // The base-class member is set first, then the DefaultContactBrowseListFragment members.
      // This follows the class hierarchy, so base fields are in place before subclass fields.
      ContactEntryListFragment_MembersInjector.injectMDbContactsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.contactsRepository()));
      DefaultContactBrowseListFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      DefaultContactBrowseListFragment_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      return instance;
    }
  }

  private static final class DayFragmentSubcomponentFactory
      implements DayFragmentModule_ContributeDayFragmentInjector.DayFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;
    private DayFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
    @Override
    public DayFragmentModule_ContributeDayFragmentInjector.DayFragmentSubcomponent create(
        DayFragment fragment) {
      // A null fragment fails here, before a subcomponent is created.
      Preconditions.checkNotNull(fragment);

      return new DayFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }
  private static final class DayFragmentSubcomponentImpl
      implements DayFragmentModule_ContributeDayFragmentInjector.DayFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;
    private final DayFragmentSubcomponentImpl dayFragmentSubcomponentImpl = this;

    /**
     * The fragment is not stored. Only the app component is needed for injection.
     */
    private DayFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, DayFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

      @Override
    public void inject(DayFragment fragment) {
      injectDayFragment(fragment);
    }


    /**
     * DayFragment needs only the general preferences.
     */
    private DayFragment injectDayFragment(DayFragment instance) {
      DayFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }

  /**
   * Subcomponent for the settings dialog. Like the others, it keeps only the app component and
   * ignores the dialog passed to the constructor.
   */
  private static final class DMSettingsDialogSubcomponentImpl
      implements DMSettingsModule_ContributeSdmVM.DMSettingsDialogSubcomponent {
    private final AppComponentImpl appComponentImpl;
    private final DMSettingsDialogSubcomponentImpl dMSettingsDialogSubcomponentImpl = this;

    private DMSettingsDialogSubcomponentImpl(AppComponentImpl appComponentImpl, DMSettingsDialog dialog) {
      this.appComponentImpl = appComponentImpl;
    }

      @Override
    public void inject(DMSettingsDialog dialog) {
      injectDMSettingsDialog(dialog);
    }

  }

  private static final class EmailActivitySubcomponentFactory
      implements EmailActivityModule_ContributeEmailActivityInjector.EmailActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;
    private EmailActivitySubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
    @Override
    public EmailActivityModule_ContributeEmailActivityInjector.EmailActivitySubcomponent create(
        EmailActivity activity) {
      // A null activity fails here with NullPointerException.
      Preconditions.checkNotNull(activity);

      return new EmailActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }
  private static final class EmailActivitySubcomponentImpl
      implements EmailActivityModule_ContributeEmailActivityInjector.EmailActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    /**
     * The activity is not stored. inject receives the instance to fill.
     */
    private EmailActivitySubcomponentImpl(AppComponentImpl appComponentImpl, EmailActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

      @Override
    public void inject(EmailActivity activity) {
      injectEmailActivity(activity);
    }
    /**
     * Sets all activity members in order and returns the same instance. Each provider-backed value
     * is fetched at the moment its member is set.
     */
    private EmailActivity injectEmailActivity(EmailActivity instance) {
      // The activity receives the app component's dispatching injector in a member named for
      // fragment injection.
      EmailActivity_MembersInjector.injectMFragmentInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
      EmailActivity_MembersInjector.injectMLifecycleHandler(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.lifecycleHandler()));
      EmailActivity_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      EmailActivity_MembersInjector.injectMAccountPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      EmailActivity_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      // These four values come through app-level providers. Whether get() returns a shared or a
      // new object depends on how each provider was set up in AppComponentImpl.
      EmailActivity_MembersInjector.injectMSmimeKeyChainChecker(instance, appComponentImpl.smimeKeyChainCheckerProvider.get());
      EmailActivity_MembersInjector.injectStartDefaultActivitySyncWatcher(instance, appComponentImpl.provideActivitySyncWatcherProvider.get());
      EmailActivity_MembersInjector.injectNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      EmailActivity_MembersInjector.injectLocalBroadcasts(instance, appComponentImpl.localBroadcasts());
      // Every commonComponent value is passed through checkNotNullFromComponent. A null from the
      // common component throws NullPointerException at injection time instead of leaving a null
      // field.
      EmailActivity_MembersInjector.injectAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.analytics()));
      EmailActivity_MembersInjector.injectMDbMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.mailboxesRepository()));
      EmailActivity_MembersInjector.injectMDbAccountsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountsRepository()));
      EmailActivity_MembersInjector.injectDmUseCase(instance, appComponentImpl.dMUseCase());
      return instance;
    }
  }

  private static final class EditNoteFragmentSubcomponentFactory
      implements EditNoteFragmentModule_ContributeEditNoteFragmentInjector.EditNoteFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;
    private EditNoteFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
    @Override
    public EditNoteFragmentModule_ContributeEditNoteFragmentInjector.EditNoteFragmentSubcomponent create(
        EditNoteFragment fragment) {
      // A null fragment fails here, before a subcomponent is created.
      Preconditions.checkNotNull(fragment);

      return new EditNoteFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }
  private static final class EditNoteFragmentSubcomponentImpl
      implements EditNoteFragmentModule_ContributeEditNoteFragmentInjector.EditNoteFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;
    private final EditNoteFragmentSubcomponentImpl editNoteFragmentSubcomponentImpl = this;

    private EditNoteFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, EditNoteFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

      @Override
    public void inject(EditNoteFragment fragment) {
      injectEditNoteFragment(fragment);
    }



    /**
     * The notes fragment needs only the notes repository and the account manager.
     */
    private EditNoteFragment injectEditNoteFragment(EditNoteFragment instance) {
      EditNoteFragment_MembersInjector.injectMNotesRepo(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.notesRepo()));
      EditNoteFragment_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      return instance;
    }
  }

  private static final class EditEventFragmentSubcomponentFactory
      implements EditEventFragmentModule_ContributeEditEventFragmentInjector.EditEventFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;
    private EditEventFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
    @Override
    public EditEventFragmentModule_ContributeEditEventFragmentInjector.EditEventFragmentSubcomponent create(
        EditEventFragment fragment) {
      // A null fragment fails here, before a subcomponent is created.
      Preconditions.checkNotNull(fragment);

      return new EditEventFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }
  private static final class EditEventFragmentSubcomponentImpl
      implements EditEventFragmentModule_ContributeEditEventFragmentInjector.EditEventFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;
    private final EditEventFragmentSubcomponentImpl editEventFragmentSubcomponentImpl = this;

    private EditEventFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, EditEventFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

      @Override
    public void inject(EditEventFragment fragment) {
      injectEditEventFragment(fragment);
    }
    /**
     * Builds the helper from the application and the general preferences. Both are null-checked,
     * so a null from commonComponent fails here with a NullPointerException.
     */
    private EditEventHelper editEventHelper() {
      return new EditEventHelper(Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.application()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
    }


    /**
     * Members are set in this order, the helper first. Any null from commonComponent aborts the
     * injection with the earlier members already set.
     */
    private EditEventFragment injectEditEventFragment(EditEventFragment instance) {

      // A fresh helper is built for each injection, so fragments never share an EditEventHelper.
      EditEventFragment_MembersInjector.injectMHelper(instance, editEventHelper());
      EditEventFragment_MembersInjector.injectMAccountPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      EditEventFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      EditEventFragment_MembersInjector.injectMStore(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationStore()));
      EditEventFragment_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      return instance;
    }
  }

  /**
   * Builder for the EAS service subcomponent. Unlike the fragment factories, it needs a module
   * instance supplied by the caller as well as the service itself.
   */
  private static final class EasServiceSubcomponentBuilder extends EasServiceSubcomponent.Builder {
    private final AppComponentImpl appComponentImpl;

    private EasServiceSynchronizerModule easServiceSynchronizerModule;

    private EasService bindEasService;

    private EasServiceSubcomponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EasServiceSubcomponentBuilder easServiceModule(
        EasServiceSynchronizerModule easServiceSynchronizerModule) {
      // Null is rejected here, not deferred to build. Calling this setter again replaces the
      // earlier module.
      this.easServiceSynchronizerModule = Preconditions.checkNotNull(easServiceSynchronizerModule);
      return this;
    }

    @Override
    public EasServiceSubcomponentBuilder bindEasService(EasService instance) {
      // Null is rejected immediately. A second call replaces the previously bound service.
      this.bindEasService = Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public EasServiceSubcomponent build() {
      // Both the module and the service must have been set. If either is missing, build throws
      // IllegalStateException naming the missing class, so a half-configured subcomponent is never
      // created.
      Preconditions.checkBuilderRequirement(easServiceSynchronizerModule, EasServiceSynchronizerModule.class);
      Preconditions.checkBuilderRequirement(bindEasService, EasService.class);
      return new EasServiceSubcomponentImpl(appComponentImpl, easServiceSynchronizerModule, bindEasService);
    }
  }

  /**
   * Per-service scope that owns the cached PingSyncSynchronizer. All other members come from the
   * app component.
   */
  private static final class EasServiceSubcomponentImpl implements EasServiceSubcomponent {
    private final AppComponentImpl appComponentImpl;
    private final EasServiceSubcomponentImpl easServiceSubcomponentImpl = this;
    private Provider<PingSyncSynchronizer> providePingSyncSynchronizerProvider;

      @Override
    public void inject(EasService service) {
      injectEasService(service);
    }

    private EasServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        EasServiceSynchronizerModule easServiceSynchronizerModule, EasService easService) {
      this.appComponentImpl = appComponentImpl;

      // This must run inside the constructor. injectEasService reads
      // providePingSyncSynchronizerProvider, which stays null until initialize has run.
      initialize(easServiceSynchronizerModule, easService);
    }

    private void initialize(final EasServiceSynchronizerModule easServiceSynchronizerModule,
        final EasService easService) {
      // DoubleCheck builds the PingSyncSynchronizer lazily on the first get() and then returns
      // that same object for the life of this subcomponent, with thread-safe double-checked
      // locking. A new subcomponent builds a new synchronizer. The factory is handed the app-level
      // providers rather than instances, so the sync watcher, sync blocker and settings store are
      // resolved only when the synchronizer is first built.
      this.providePingSyncSynchronizerProvider = DoubleCheck.provider(EasServiceSynchronizerModule_ProvidePingSyncSynchronizerFactory.create(easServiceSynchronizerModule, appComponentImpl.syncWatcherProvider, appComponentImpl.provideSyncBlockerProvider, appComponentImpl.settingsStoreProvider));
    }


    /**
     * Analytics, preferences and repositories come from commonComponent and are null-checked. The
     * notification controller, snack bar manager and sync blocker come from app-level providers.
     * The synchronizer comes from this subcomponent's cache.
     */
    private EasService injectEasService(EasService instance) {
      EasService_MembersInjector.injectMAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.analytics()));
      EasService_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      // Every service injected through this subcomponent instance receives the same cached
      // synchronizer.
      EasService_MembersInjector.injectMSynchronizer(instance, providePingSyncSynchronizerProvider.get());
      EasService_MembersInjector.injectMSnackBarManager(instance, appComponentImpl.provideSnackBarManagerProvider.get());
      EasService_MembersInjector.injectMAccountPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      EasService_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      // The same app-level sync blocker provider is also passed to the synchronizer factory during
      // initialize.
      EasService_MembersInjector.injectMSyncBlocker(instance, appComponentImpl.provideSyncBlockerProvider.get());
      EasService_MembersInjector.injectMDbMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.mailboxesRepository()));
      EasService_MembersInjector.injectMDbAccountsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountsRepository()));
      return instance;
    }
  }

  private static final class DelegatedAccountMailPreferenceFragmentSubcomponentFactory
      implements AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment.DelegatedAccountMailPreferenceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;
    private DelegatedAccountMailPreferenceFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
    @Override
    public AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment.DelegatedAccountMailPreferenceFragmentSubcomponent create(
        DelegatedAccountMailPreferenceFragment fragment) {
      // A null fragment fails here, before a subcomponent is created.
      Preconditions.checkNotNull(fragment);

      return new DelegatedAccountMailPreferenceFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }
  private static final class DelegatedAccountMailPreferenceFragmentSubcomponentImpl
      implements AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment.DelegatedAccountMailPreferenceFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;
    private final DelegatedAccountMailPreferenceFragmentSubcomponentImpl delegatedAccountMailPreferenceFragmentSubcomponentImpl =
        this;

    private DelegatedAccountMailPreferenceFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        DelegatedAccountMailPreferenceFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

      @Override
    public void inject(DelegatedAccountMailPreferenceFragment fragment) {
      injectDelegatedAccountMailPreferenceFragment(fragment);
    }


    private DelegatedAccountMailPreferenceFragment injectDelegatedAccountMailPreferenceFragment(DelegatedAccountMailPreferenceFragment instance) {
      // The delegated fragment's fields live on its base class, so the base-class injector fills
      // them.
      BaseAccountMailPreferenceFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      BaseAccountMailPreferenceFragment_MembersInjector.injectMUserSetStore(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.userSetStore()));
      BaseAccountMailPreferenceFragment_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      // dMUseCase() and dMSyncTrigger() are called on the app component for each injection rather
      // than read from commonComponent, and they are not null-checked here.
      BaseAccountMailPreferenceFragment_MembersInjector.injectMDMUseCase(instance, appComponentImpl.dMUseCase());
      BaseAccountMailPreferenceFragment_MembersInjector.injectMDMSyncTrigger(instance, appComponentImpl.dMSyncTrigger());
      return instance;
    }
  }

  private static final class DelegatedAccountNotificationsPreferenceFragmentSubcomponentFactory
      implements AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment.DelegatedAccountNotificationsPreferenceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;
    private DelegatedAccountNotificationsPreferenceFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
    @Override
    public AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment.DelegatedAccountNotificationsPreferenceFragmentSubcomponent create(
        DelegatedAccountNotificationsPreferenceFragment fragment) {
      // A null fragment fails here, before a subcomponent is created.
      Preconditions.checkNotNull(fragment);

      return new DelegatedAccountNotificationsPreferenceFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }
  private static final class DelegatedAccountNotificationsPreferenceFragmentSubcomponentImpl
      implements AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment.DelegatedAccountNotificationsPreferenceFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;
    private final DelegatedAccountNotificationsPreferenceFragmentSubcomponentImpl delegatedAccountNotificationsPreferenceFragmentSubcomponentImpl =
        this;

    private DelegatedAccountNotificationsPreferenceFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        DelegatedAccountNotificationsPreferenceFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

      @Override
    public void inject(DelegatedAccountNotificationsPreferenceFragment fragment) {
      injectDelegatedAccountNotificationsPreferenceFragment(fragment);
    }

    private DelegatedAccountNotificationsPreferenceFragment injectDelegatedAccountNotificationsPreferenceFragment(DelegatedAccountNotificationsPreferenceFragment instance) {
      // The member injected here as "preferences" receives the per-account preferences
      // (accountPreferences), not the general preferences object that the other fragments get.
      BaseAccountNotificationsPreferenceFragment_MembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      return instance;
    }
  }
}
