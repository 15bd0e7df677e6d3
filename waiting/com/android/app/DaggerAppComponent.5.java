package com.android.app;
import com.android.app.settings.fragment.NotificationGeneralPreferenceFragment;
import com.android.app.settings.fragment.NotificationGeneralPreferenceFragment_MembersInjector;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment;
import com.android.email.NotificationBroadcastService;
import com.android.email.NotificationBroadcastService_MembersInjector;
import com.android.email.activity.MoveFragment;
import com.android.email.activity.MoveFragment_MembersInjector;
import com.android.email.activity.module.KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector;
import com.android.email.activity.module.MoveFragmentModule_ContributeMoveFragmentInjector;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector;
import com.android.email.activity.security.KeystoreContract;
import com.android.email.activity.security.KeystorePresenterModule;
import com.android.email.activity.security.KeystorePresenterModule_ProvideMyKeystorePresenterFactory;
import com.android.email.activity.security.MyKeystoreFragment;
import com.android.email.activity.security.MyKeystoreFragment_MembersInjector;
import com.android.email.di.MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector;
import com.android.email.di.NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector;
import com.android.email.service.MiEasAuthenticatorService;
import com.android.email.service.MiEasAuthenticatorService_MembersInjector;
import com.android.exchange.service.AbstractSyncAdapterService_MembersInjector;
import com.android.exchange.service.NotesSyncAdapterService;
import com.elrero.calendar.module.MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector;
import com.elrero.calendar.month.MonthByWeekFragment;
import com.elrero.calendar.month.MonthByWeekFragment_MembersInjector;
import com.elrero.commoncore.folders.BasicMailboxFragmentModule_ContributeMoveMailboxFragment;
import com.elrero.commoncore.folders.MoveMailboxAdapter;
import com.elrero.contacts.di.module.NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector;
import com.elrero.contacts.vcard.NfcImportVCardActivity;
import com.elrero.contacts.vcard.NfcImportVCardActivity_MembersInjector;
import com.elrero.notes.di.module.NoteListActivityModule_ContributeNotesListInjector;
import com.elrero.notes.di.module.NotesListFragmentModule_ContributeNotesListFragmentInjector;
import com.elrero.notes.di.module.NotesProviderModule_ContributeNotesProviderInjector;
import com.elrero.notes.provider.NotesProvider;
import com.elrero.notes.provider.NotesProvider_MembersInjector;
import com.elrero.notes.ui.NotesListActivity;
import com.elrero.notes.ui.NotesListFragment;
import com.elrero.notes.ui.NotesListFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This holds the Dagger subcomponent implementations and their factories. Each factory checks the
 * incoming instance for null and then builds a subcomponent that only keeps a reference to the
 * shared AppComponentImpl. Each inject() sets fields from that parent.
 */
public final class DaggerAppComponent {
  /**
   * The fragment passed to the constructor is not stored. Only the parent component is kept, and
   * injection reads preferences from it on each inject() call.
   */
  private static final class NotificationGeneralPreferenceFragmentSubcomponentImpl implements GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment.NotificationGeneralPreferenceFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    /**
     * The constructor takes the target fragment as well as the parent component, but it keeps only
     * the parent.
     */
    private NotificationGeneralPreferenceFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        NotificationGeneralPreferenceFragment notificationGeneralPreferenceFragmentParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(NotificationGeneralPreferenceFragment notificationGeneralPreferenceFragment) {
      injectNotificationGeneralPreferenceFragment(notificationGeneralPreferenceFragment);
    }

    /**
     * This sets the fragment's preferences field and returns the same instance. inject() ignores
     * the return value.
     */
    private NotificationGeneralPreferenceFragment injectNotificationGeneralPreferenceFragment(
        NotificationGeneralPreferenceFragment instance) {
      // checkNotNullFromComponent throws a NullPointerException if commonComponent.preferences()
      // returns null. A missing binding therefore fails at injection time instead of leaving a
      // null field in the fragment. The same rule applies to every commonComponent call in this
      // file.
      NotificationGeneralPreferenceFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }

  /**
   * This factory only carries the parent component. A subcomponent is built per create() call, and
   * nothing is cached between calls.
   */
  private static final class NotificationGeneralPreferenceFragmentSubcomponentFactory implements GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment.NotificationGeneralPreferenceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private NotificationGeneralPreferenceFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment.NotificationGeneralPreferenceFragmentSubcomponent create(
        NotificationGeneralPreferenceFragment notificationFragment) {
      // This fails fast with a NullPointerException on a null fragment, before a subcomponent is
      // built. The same check guards every create() below.
      Preconditions.checkNotNull(notificationFragment);
      return new NotificationGeneralPreferenceFragmentSubcomponentImpl(appComponentImpl, notificationFragment);
    }
  }

  private static final class NotificationBroadcastServiceSubcomponentImpl implements NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector.NotificationBroadcastServiceSubcomponent {
    /**
     * This self-reference is never read within this class.
     */
    private final NotificationBroadcastServiceSubcomponentImpl notificationBroadcastServiceSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private NotificationBroadcastServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        NotificationBroadcastService notificationBroadcastServiceParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(NotificationBroadcastService notificationBroadcastService) {
      injectNotificationBroadcastService(notificationBroadcastService);
    }

    private NotificationBroadcastService injectNotificationBroadcastService(
        NotificationBroadcastService instance) {
      // The controller comes from a provider held by AppComponentImpl. Whether the same object is
      // returned each time depends on how that provider was built there, not on this subcomponent.
      NotificationBroadcastService_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }
  }

  private static final class NotificationBroadcastServiceSubcomponentFactory implements NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector.NotificationBroadcastServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private NotificationBroadcastServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector.NotificationBroadcastServiceSubcomponent create(
        NotificationBroadcastService servicesInstance) {
      Preconditions.checkNotNull(servicesInstance);
      return new NotificationBroadcastServiceSubcomponentImpl(appComponentImpl, servicesInstance);
    }
  }

  private static final class NotesSyncAdapterServiceSubcomponentImpl implements SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector.NotesSyncAdapterServiceSubcomponent {
    private final NotesSyncAdapterServiceSubcomponentImpl notesSyncAdapterServiceSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private NotesSyncAdapterServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        NotesSyncAdapterService notesSyncAdapterServiceParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(NotesSyncAdapterService notesSyncAdapterService) {
      injectNotesSyncAdapterService(notesSyncAdapterService);
    }

    private NotesSyncAdapterService injectNotesSyncAdapterService(
        NotesSyncAdapterService instance) {
      // The field lives in AbstractSyncAdapterService, so its members injector is used here
      // instead of one named after NotesSyncAdapterService.
      AbstractSyncAdapterService_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }
  }

  private static final class NotesSyncAdapterServiceSubcomponentFactory implements SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector.NotesSyncAdapterServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private NotesSyncAdapterServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector.NotesSyncAdapterServiceSubcomponent create(
        NotesSyncAdapterService servicesInstance) {
      Preconditions.checkNotNull(servicesInstance);
      return new NotesSyncAdapterServiceSubcomponentImpl(appComponentImpl, servicesInstance);
    }
  }

  private static final class NotesProviderSubcomponentImpl implements NotesProviderModule_ContributeNotesProviderInjector.NotesProviderSubcomponent {
    private final NotesProviderSubcomponentImpl notesProviderSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private NotesProviderSubcomponentImpl(AppComponentImpl appComponentImpl, NotesProvider notesProviderParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(NotesProvider notesProvider) {
      injectNotesProvider(notesProvider);
    }

    private NotesProvider injectNotesProvider(NotesProvider instance) {
      // The database helper comes from an AppComponentImpl provider. The notes repository below
      // comes from commonComponent and is null-checked; the helper is not.
      NotesProvider_MembersInjector.injectMDbHelper(instance, appComponentImpl.notesDatabaseHelperProvider.get());
      // If notesRepo() returns null, this throws after mDbHelper has already been set, so the
      // provider is left partly injected.
      NotesProvider_MembersInjector.injectMNotesRepo(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.notesRepo()));
      return instance;
    }
  }

  private static final class NotesProviderSubcomponentFactory implements NotesProviderModule_ContributeNotesProviderInjector.NotesProviderSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private NotesProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public NotesProviderModule_ContributeNotesProviderInjector.NotesProviderSubcomponent create(
        NotesProvider providerInstance) {
      Preconditions.checkNotNull(providerInstance);
      return new NotesProviderSubcomponentImpl(appComponentImpl, providerInstance);
    }
  }

  private static final class NotesListFragmentSubcomponentImpl implements NotesListFragmentModule_ContributeNotesListFragmentInjector.NotesListFragmentSubcomponent {
    private final NotesListFragmentSubcomponentImpl notesListFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private NotesListFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, NotesListFragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(NotesListFragment notesListFragment) {
      injectNotesListFragment(notesListFragment);
    }

    private NotesListFragment injectNotesListFragment(NotesListFragment instance) {
      // The three fields are set in order: repository, preferences, account manager. A null from
      // any commonComponent accessor throws at that point, and the fields after it stay unset.
      NotesListFragment_MembersInjector.injectMNotesRepo(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.notesRepo()));
      NotesListFragment_MembersInjector.injectGeneralPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      NotesListFragment_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      return instance;
    }
  }

  private static final class NotesListFragmentSubcomponentFactory implements NotesListFragmentModule_ContributeNotesListFragmentInjector.NotesListFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private NotesListFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public NotesListFragmentModule_ContributeNotesListFragmentInjector.NotesListFragmentSubcomponent create(
        NotesListFragment fragmentInstance) {
      Preconditions.checkNotNull(fragmentInstance);
      return new NotesListFragmentSubcomponentImpl(appComponentImpl, fragmentInstance);
    }
  }

  private static final class NotesListActivitySubcomponentImpl implements NoteListActivityModule_ContributeNotesListInjector.NotesListActivitySubcomponent {
    private final NotesListActivitySubcomponentImpl notesListActivitySubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private NotesListActivitySubcomponentImpl(AppComponentImpl appComponentImpl, NotesListActivity notesListActivityParam) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * No members are set here. inject() leaves the activity as it is, and only the null check in
     * the factory applies.
     */
    @Override
    public void inject(NotesListActivity notesListActivity) {
    }
  }

  private static final class NotesListActivitySubcomponentFactory implements NoteListActivityModule_ContributeNotesListInjector.NotesListActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private NotesListActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public NoteListActivityModule_ContributeNotesListInjector.NotesListActivitySubcomponent create(
        NotesListActivity activityInstance) {
      Preconditions.checkNotNull(activityInstance);
      return new NotesListActivitySubcomponentImpl(appComponentImpl, activityInstance);
    }
  }

  private static final class NfcImportVCardActivitySubcomponentImpl implements NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector.NfcImportVCardActivitySubcomponent {
    private final NfcImportVCardActivitySubcomponentImpl nfcImportVCardActivitySubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private NfcImportVCardActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        NfcImportVCardActivity nfcImportVCardActivityParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(NfcImportVCardActivity nfcImportVCardActivity) {
      injectNfcImportVCardActivity(nfcImportVCardActivity);
    }

    private NfcImportVCardActivity injectNfcImportVCardActivity(NfcImportVCardActivity instance) {
      // The permission manager comes from commonComponent and is null-checked. The notification
      // manager on the next line comes from an AppComponentImpl provider without that check.
      NfcImportVCardActivity_MembersInjector.injectMPermissionManagaer(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
      NfcImportVCardActivity_MembersInjector.injectMNotificationManager(instance, appComponentImpl.notificationContactManagerProvider.get());
      return instance;
    }
  }

  private static final class NfcImportVCardActivitySubcomponentFactory implements NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector.NfcImportVCardActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private NfcImportVCardActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector.NfcImportVCardActivitySubcomponent create(
        NfcImportVCardActivity activityInstance) {
      Preconditions.checkNotNull(activityInstance);
      return new NfcImportVCardActivitySubcomponentImpl(appComponentImpl, activityInstance);
    }
  }

  /**
   * This is the only subcomponent here that keeps state of its own: a presenter provider scoped to
   * the subcomponent. All the others read every dependency from AppComponentImpl at inject time.
   */
  private static final class MyKeystoreFragmentSubcomponentImpl implements KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector.MyKeystoreFragmentSubcomponent {
    private final MyKeystoreFragmentSubcomponentImpl myKeystoreFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    /**
     * This is assigned once in initialize() from the constructor and is read only in
     * injectMyKeystoreFragment. It must be set before inject() runs, or get() would hit a null
     * field.
     */
    private Provider<KeystoreContract.Presenter> provideMyKeystorePresenterProvider;

    private MyKeystoreFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        KeystorePresenterModule keystorePresenterModuleParam,
        MyKeystoreFragment myKeystoreFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      // This has to run before any inject() call, because injectMyKeystoreFragment reads
      // provideMyKeystorePresenterProvider. The fragment argument is handed on, but the provider
      // built in initialize() does not use it.
      initialize(keystorePresenterModuleParam, myKeystoreFragmentParam);
    }

    private void initialize(final KeystorePresenterModule keystorePresenterModuleParam,
        final MyKeystoreFragment myKeystoreFragmentParam) {
      // DoubleCheck wraps the presenter factory so it runs at most once per subcomponent instance.
      // Every later get() on this subcomponent returns that same presenter. The certificate
      // manager, application and preferences providers are passed as providers and are not
      // resolved yet, so nothing is read from them until the first get().
      this.provideMyKeystorePresenterProvider = DoubleCheck.provider(KeystorePresenterModule_ProvideMyKeystorePresenterFactory.create(keystorePresenterModuleParam, appComponentImpl.certificateManagerProvider, appComponentImpl.applicationProvider, appComponentImpl.preferencesProvider));
    }

    @Override
    public void inject(MyKeystoreFragment myKeystoreFragment) {
      injectMyKeystoreFragment(myKeystoreFragment);
    }

    private MyKeystoreFragment injectMyKeystoreFragment(MyKeystoreFragment instance) {
      // Each call returns the presenter cached by the DoubleCheck in initialize(), so injecting a
      // second fragment through this subcomponent would share one presenter.
      MyKeystoreFragment_MembersInjector.injectMPresenter(instance, provideMyKeystorePresenterProvider.get());
      return instance;
    }
  }

  private static final class MyKeystoreFragmentSubcomponentFactory implements KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector.MyKeystoreFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MyKeystoreFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector.MyKeystoreFragmentSubcomponent create(
        MyKeystoreFragment fragmentInstance) {
      Preconditions.checkNotNull(fragmentInstance);
      // A fresh KeystorePresenterModule and subcomponent are built on every create() call. Each
      // MyKeystoreFragment passed in here therefore gets its own presenter, while repeated
      // inject() calls through one subcomponent share it.
      return new MyKeystoreFragmentSubcomponentImpl(appComponentImpl, new KeystorePresenterModule(), fragmentInstance);
    }
  }

  private static final class MoveMailboxAdapterSubcomponentImpl implements BasicMailboxFragmentModule_ContributeMoveMailboxFragment.MoveMailboxAdapterSubcomponent {
    private final MoveMailboxAdapterSubcomponentImpl moveMailboxAdapterSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private MoveMailboxAdapterSubcomponentImpl(AppComponentImpl appComponentImpl, MoveMailboxAdapter moveMailboxAdapterParam) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * No members are set here. inject() leaves the adapter unchanged.
     */
    @Override
    public void inject(MoveMailboxAdapter moveMailboxAdapter) {
    }
  }

  private static final class MoveMailboxAdapterSubcomponentFactory implements BasicMailboxFragmentModule_ContributeMoveMailboxFragment.MoveMailboxAdapterSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MoveMailboxAdapterSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public BasicMailboxFragmentModule_ContributeMoveMailboxFragment.MoveMailboxAdapterSubcomponent create(
        MoveMailboxAdapter adapterInstance) {
      Preconditions.checkNotNull(adapterInstance);
      return new MoveMailboxAdapterSubcomponentImpl(appComponentImpl, adapterInstance);
    }
  }

  private static final class MoveFragmentSubcomponentImpl implements MoveFragmentModule_ContributeMoveFragmentInjector.MoveFragmentSubcomponent {
    private final MoveFragmentSubcomponentImpl moveFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private MoveFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MoveFragment moveFragmentParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MoveFragment moveFragment) {
      injectMoveFragment(moveFragment);
    }

    private MoveFragment injectMoveFragment(MoveFragment instance) {
      // The controller is taken from AppComponentImpl's provider. Preferences and the mailboxes
      // repository come from commonComponent and throw a NullPointerException if that component
      // returns null.
      MoveFragment_MembersInjector.injectMController(instance, appComponentImpl.provideControllerProvider.get());
      MoveFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      MoveFragment_MembersInjector.injectMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.mailboxesRepository()));
      return instance;
    }
  }

  private static final class MoveFragmentSubcomponentFactory implements MoveFragmentModule_ContributeMoveFragmentInjector.MoveFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MoveFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MoveFragmentModule_ContributeMoveFragmentInjector.MoveFragmentSubcomponent create(
        MoveFragment fragmentInstance) {
      Preconditions.checkNotNull(fragmentInstance);
      return new MoveFragmentSubcomponentImpl(appComponentImpl, fragmentInstance);
    }
  }

  private static final class MonthByWeekFragmentSubcomponentImpl implements MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector.MonthByWeekFragmentSubcomponent {
    private final MonthByWeekFragmentSubcomponentImpl monthByWeekFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private MonthByWeekFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MonthByWeekFragment monthByWeekFragmentParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MonthByWeekFragment monthByWeekFragment) {
      injectMonthByWeekFragment(monthByWeekFragment);
    }

    private MonthByWeekFragment injectMonthByWeekFragment(MonthByWeekFragment instance) {
      MonthByWeekFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }

  private static final class MonthByWeekFragmentSubcomponentFactory implements MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector.MonthByWeekFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MonthByWeekFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector.MonthByWeekFragmentSubcomponent create(
        MonthByWeekFragment fragmentInstance) {
      Preconditions.checkNotNull(fragmentInstance);
      return new MonthByWeekFragmentSubcomponentImpl(appComponentImpl, fragmentInstance);
    }
  }

  private static final class MiEasAuthenticatorServiceSubcomponentImpl implements MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector.MiEasAuthenticatorServiceSubcomponent {
    private final MiEasAuthenticatorServiceSubcomponentImpl miEasAuthenticatorServiceSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;

    private MiEasAuthenticatorServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        MiEasAuthenticatorService miEasAuthenticatorServiceParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(MiEasAuthenticatorService miEasAuthenticatorService) {
      injectMiEasAuthenticatorService(miEasAuthenticatorService);
    }

    private MiEasAuthenticatorService injectMiEasAuthenticatorService(
        MiEasAuthenticatorService instance) {
      // settingsStore() is null-checked the same way as the other commonComponent accessors. A
      // null store stops injection with a NullPointerException.
      MiEasAuthenticatorService_MembersInjector.injectMStorage(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.settingsStore()));
      return instance;
    }
  }

}
