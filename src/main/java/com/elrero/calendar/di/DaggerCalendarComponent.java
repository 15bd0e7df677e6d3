/*
 * Builds the calendar dependency graph on Dagger. The Builder collects two parent components and
 * three modules, CalendarComponentImpl wires providers over them, and
 * AddDelegatedCalendarComponentImpl is a child graph that injects the add-delegated-calendar
 * fragment using the parent's providers. Values from the two dependency components are fetched and
 * null-checked on every request. Three managers are held once per component through DoubleCheck.
 * The use case, accounts manager and DB repository are constructed anew on each call, and the EWS
 * repository, data source and mapper come from a fresh EwsModule provide call. The parent finishes
 * initialize() before any child can exist, because the child reads its provider fields.
 */
package com.elrero.calendar.di;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.email.service.INotificationController;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.LocalBroadcastModule;
import com.elrero.androidcommon.di.LocalBroadcastModule_LocalBroadcastManagerFactory;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.androidcommon.utils.Clock;
import com.elrero.calendar.CalendarTimeZoneManager;
import com.elrero.calendar.CalendarTimeZoneManager_Factory;
import com.elrero.calendar.NotificationCalendarManager;
import com.elrero.calendar.NotificationCalendarManager_Factory;
import com.elrero.calendar.alerts.AlertHelper;
import com.elrero.calendar.check_availability.AvailabilityManager;
import com.elrero.calendar.check_availability.AvailabilityManager_Factory;
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarContract;
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarFragment;
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarFragment_MembersInjector;
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarPresenter;
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarPresenter_Factory;
import com.elrero.calendar.delegeted.di.AddDelegatedCalendarComponent;
import com.elrero.calendar.delegeted.di.UseCaseModule;
import com.elrero.calendar.delegeted.di.UseCaseModule_ProvideEwsSyncEventUseCaseFactory;
import com.elrero.calendar.delegeted.usecase.DCUseCaseImpl;
import com.elrero.calendar.delegeted.usecase.DelegatedCalendarAccountsManager;
import com.elrero.calendar.delegeted.usecase.DelegatedCalendarAccountsManager_Factory;
import com.elrero.calendar.delegeted.usecase.mapper.CalendarOwnerInfoMapper;
import com.elrero.calendar.delegeted.usecase.mapper.CalendarOwnerInfoMapper_Factory;
import com.elrero.calendar.event.EditEventHelper;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.RxProvider;
import com.elrero.core.util.SoundManager;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.di.EwsModule_ProvideDCDataSourceFactory;
import com.elrero.ews.di.EwsModule_ProvideEwsEventMapperFactory;
import com.elrero.ews.di.EwsModule_ProvideEwsJavaRepositoryFactory;
import com.elrero.ews.di.INotificationControllerComponent;
import com.elrero.ews.di.RepositoryModule;
import com.elrero.ews.repository.DCNetworkRepository;
import com.elrero.ews.repository.SqlDelegationCalendarDbRepository;
import com.elrero.ews.repository.SqlDelegationCalendarDbRepository_Factory;
import com.elrero.ews.repository.mapper.EwsEventMapper;
import com.elrero.ews.source.DCDataSource;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.ews.usecase.DelegatedAccountManager;
import com.elrero.lifecycle.LifecycleHandler;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The unchecked warnings come from the raw Provider casts, which pass a provider of one element
 * type where a factory declares another Provider type.
 */
@SuppressWarnings("unchecked")
public final class DaggerCalendarComponent {
  /**
   * Not instantiable; builder() is the only entry point.
   */
  private DaggerCalendarComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the inputs for build(). Each setter rejects null at once through
   * Preconditions.checkNotNull, which throws NullPointerException, and returns this for chaining.
   * Calling a setter twice keeps the last value.
   */
  public static final class Builder {
    /**
     * Required: build() throws if this or iNotificationControllerComponent was never set.
     */
    private CommonComponent commonComponent;

    private INotificationControllerComponent iNotificationControllerComponent;

    private UseCaseModule useCaseModule;

    private EwsModule ewsModule;

    private LocalBroadcastModule localBroadcastModule;

    private Builder() {
    }

    @Deprecated
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    @Deprecated
    public Builder calendarModule(CalendarModule calendarModule) {
      Preconditions.checkNotNull(calendarModule);
      return this;
    }

    public Builder useCaseModule(UseCaseModule useCaseModule) {
      this.useCaseModule = Preconditions.checkNotNull(useCaseModule);
      return this;
    }

    public Builder ewsModule(EwsModule ewsModule) {
      this.ewsModule = Preconditions.checkNotNull(ewsModule);
      return this;
    }

    public Builder localBroadcastModule(LocalBroadcastModule localBroadcastModule) {
      this.localBroadcastModule = Preconditions.checkNotNull(localBroadcastModule);
      return this;
    }

    public Builder commonComponent(CommonComponent commonComponent) {
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }

    public Builder iNotificationControllerComponent(
        INotificationControllerComponent iNotificationControllerComponent) {
      this.iNotificationControllerComponent = Preconditions.checkNotNull(iNotificationControllerComponent);
      return this;
    }

    /**
     * Modules left unset get default instances here, so callers pass a module only to supply a
     * specific one. The two component dependencies have no default, and checkBuilderRequirement
     * throws IllegalStateException naming the missing class. Example:
     * builder().commonComponent(c).build() fails because iNotificationControllerComponent is still
     * null.
     */
    public CalendarComponent build() {
      if (useCaseModule == null) {
        this.useCaseModule = new UseCaseModule();
      }
      if (ewsModule == null) {
        this.ewsModule = new EwsModule();
      }
      if (localBroadcastModule == null) {
        this.localBroadcastModule = new LocalBroadcastModule();
      }
      Preconditions.checkBuilderRequirement(commonComponent, CommonComponent.class);
      Preconditions.checkBuilderRequirement(iNotificationControllerComponent, INotificationControllerComponent.class);
      // The argument order here must match the CalendarComponentImpl constructor: modules first,
      // then the two dependency components.
      return new CalendarComponentImpl(useCaseModule, ewsModule, localBroadcastModule, commonComponent, iNotificationControllerComponent);
    }
  }

  /**
   * Child graph for the add-delegated-calendar screen. It holds its parent and reuses the parent's
   * provider fields. Each instance therefore keeps its own memoized presenter while sharing the
   * parent's scoped managers.
   */
  private static final class AddDelegatedCalendarComponentImpl implements AddDelegatedCalendarComponent {
    private final CalendarComponentImpl calendarComponentImpl;

    private final AddDelegatedCalendarComponentImpl addDelegatedCalendarComponentImpl = this;

    /**
     * Unscoped factory that builds a presenter from the parent's application, accounts manager,
     * account manager and analytics providers.
     */
    private Provider<AddDelegatedCalendarPresenter> addDelegatedCalendarPresenterProvider;

    /**
     * Memoized wrapper of the provider above, and the one that injection reads. Every fragment
     * injected through one child instance therefore receives the same presenter.
     */
    private Provider<AddDelegatedCalendarContract.Presenter> bindAddDelegatedCalendarPresenterProvider;

    private AddDelegatedCalendarComponentImpl(CalendarComponentImpl calendarComponentImpl) {
      this.calendarComponentImpl = calendarComponentImpl;

      initialize();
    }

    /**
     * Reads the parent's provider fields. These are non-null only because the parent's constructor
     * ran its own initialize() before addDelegatedCalendarComponent() could be called. The raw
     * cast passes the DelegatedCalendarAccountsManager provider where the factory declares a
     * different Provider type.
     */
    private void initialize() {
      this.addDelegatedCalendarPresenterProvider = AddDelegatedCalendarPresenter_Factory.create(calendarComponentImpl.applicationProvider, (Provider) calendarComponentImpl.delegatedCalendarAccountsManagerProvider, calendarComponentImpl.accountManagerProvider, calendarComponentImpl.analyticsProvider);
      // The first get() builds the presenter and later calls return that same object. Locking
      // ensures concurrent first calls still yield one instance.
      this.bindAddDelegatedCalendarPresenterProvider = DoubleCheck.provider((Provider) addDelegatedCalendarPresenterProvider);
    }

    @Override
    public void inject(AddDelegatedCalendarFragment addDelegatedCalendarFragment) {
      injectAddDelegatedCalendarFragment(addDelegatedCalendarFragment);
    }

    /**
     * Sets two members in order. First the account manager, fetched from CommonComponent on each
     * injection; it throws NullPointerException if that returns null. Then the memoized presenter.
     * Injecting a second fragment with the same child repeats the account manager lookup but hands
     * over the same presenter.
     */
    private AddDelegatedCalendarFragment injectAddDelegatedCalendarFragment(
        AddDelegatedCalendarFragment instance) {
      AddDelegatedCalendarFragment_MembersInjector.injectAccountManager(instance, Preconditions.checkNotNullFromComponent(calendarComponentImpl.commonComponent.accountManager()));
      AddDelegatedCalendarFragment_MembersInjector.injectInjectedPresenter(instance, bindAddDelegatedCalendarPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Root graph implementation. The final fields keep the inputs read by the per-call methods. The
   * Provider fields are wired once in initialize() and feed the scoped managers and the child
   * component.
   */
  private static final class CalendarComponentImpl implements CalendarComponent {
    private final CommonComponent commonComponent;

    private final UseCaseModule useCaseModule;

    private final LocalBroadcastModule localBroadcastModule;

    private final EwsModule ewsModule;

    private final INotificationControllerComponent iNotificationControllerComponent;

    /**
     * Self reference handed to each child component it creates.
     */
    private final CalendarComponentImpl calendarComponentImpl = this;

    /**
     * The providers below are assigned only in initialize(). They back the scoped managers and the
     * presenter's dependency chain, while most public methods construct their objects directly
     * instead.
     */
    private Provider<Context> applicationProvider;

    private Provider<NotificationHelper> notificationChannelsHelperProvider;

    private Provider<NotificationCalendarManager> notificationCalendarManagerProvider;

    private Provider<AvailabilityManager> availabilityManagerProvider;

    private Provider<CalendarTimeZoneManager> calendarTimeZoneManagerProvider;

    /**
     * Provider path for the DB repository, read only while wiring the data source and accounts
     * manager providers. The sqlDelegationCalendarDbRepository() method is a separate path that
     * calls the constructor itself.
     */
    private Provider<SqlDelegationCalendarDbRepository> sqlDelegationCalendarDbRepositoryProvider;

    private Provider<Preferences> preferencesProvider;

    private Provider<EwsEventMapper> provideEwsEventMapperProvider;

    private Provider<AccountPreferences> accountPreferencesProvider;

    private Provider<AccountManager> accountManagerProvider;

    private Provider<LifecycleHandler> lifecycleHandlerProvider;

    private Provider<INotificationController> provideNotificationControllerProvider;

    private Provider<DCDataSource> provideDCDataSourceProvider;

    private Provider<DCNetworkRepository> provideEwsJavaRepositoryProvider;

    private Provider<DelegatedCalendarAccountsManager> delegatedCalendarAccountsManagerProvider;

    private Provider<Analytics> analyticsProvider;

    /**
     * Stores the inputs before initialize() runs, since the per-call methods read these fields
     * later. initialize() receives the same values as parameters.
     */
    private CalendarComponentImpl(UseCaseModule useCaseModuleParam, EwsModule ewsModuleParam,
        LocalBroadcastModule localBroadcastModuleParam, CommonComponent commonComponentParam,
        INotificationControllerComponent iNotificationControllerComponentParam) {
      this.commonComponent = commonComponentParam;
      this.useCaseModule = useCaseModuleParam;
      this.localBroadcastModule = localBroadcastModuleParam;
      this.ewsModule = ewsModuleParam;
      this.iNotificationControllerComponent = iNotificationControllerComponentParam;
      initialize(useCaseModuleParam, ewsModuleParam, localBroadcastModuleParam, commonComponentParam, iNotificationControllerComponentParam);
    }

    /**
     * Constructs a new repository on every call from the null-checked application context. No
     * instance is shared between callers.
     */
    private SqlDelegationCalendarDbRepository sqlDelegationCalendarDbRepository() {
      return new SqlDelegationCalendarDbRepository(Preconditions.checkNotNullFromComponent(commonComponent.application()));
    }

    /**
     * Constructs a new accounts manager per call. Its NotificationCalendarManager is the
     * component-scoped one, the same object that notificationManager() returns. Its DB repository,
     * owner mapper and EWS repository are built fresh.
     */
    private DelegatedCalendarAccountsManager delegatedCalendarAccountsManager() {
      return new DelegatedCalendarAccountsManager(Preconditions.checkNotNullFromComponent(commonComponent.preferences()), notificationCalendarManagerProvider.get(), sqlDelegationCalendarDbRepository(), new CalendarOwnerInfoMapper(), provideEwsRepository());
    }

    /**
     * Obtains the LocalBroadcastManager through the module's provide method, with the application
     * context, on every call.
     */
    private LocalBroadcastManager localBroadcastManager() {
      return LocalBroadcastModule_LocalBroadcastManagerFactory.localBroadcastManager(localBroadcastModule, Preconditions.checkNotNullFromComponent(commonComponent.application()));
    }

    /**
     * Assembles the sync use case from fresh collaborators on each call. One call creates four
     * SqlDelegationCalendarDbRepository objects: one passed directly, one inside the accounts
     * manager, and one in each data source behind the two provideEwsRepository() calls. It also
     * creates two CalendarOwnerInfoMapper objects and a new RxProvider.
     */
    private DCUseCaseImpl dCUseCaseImpl() {
      return new DCUseCaseImpl(Preconditions.checkNotNullFromComponent(commonComponent.preferences()), new RxProvider(), provideEwsRepository(), sqlDelegationCalendarDbRepository(), delegatedCalendarAccountsManager(), Preconditions.checkNotNullFromComponent(commonComponent.messagesRepository()), localBroadcastManager(), Preconditions.checkNotNullFromComponent(commonComponent.application()), new CalendarOwnerInfoMapper(), Preconditions.checkNotNullFromComponent(commonComponent.analytics()));
    }

    /**
     * Wiring order matters. Each factory captures the provider objects passed in at creation time,
     * so a provider must be assigned before any later line hands it on. Moving a line above the
     * one that sets its input would capture null and fail on first use.
     */
    private void initialize(final UseCaseModule useCaseModuleParam,
        final EwsModule ewsModuleParam, final LocalBroadcastModule localBroadcastModuleParam,
        final CommonComponent commonComponentParam,
        final INotificationControllerComponent iNotificationControllerComponentParam) {
      // Wrappers like this one hold the dependency component and query it on every get(), so they
      // add no caching.
      this.applicationProvider = new ApplicationProvider(commonComponentParam);
      this.notificationChannelsHelperProvider = new NotificationChannelsHelperProvider(commonComponentParam);
      // DoubleCheck yields one NotificationCalendarManager per component. notificationManager(),
      // alertHelper(), every directly built accounts manager and the presenter's accounts manager
      // chain all share it.
      this.notificationCalendarManagerProvider = DoubleCheck.provider(NotificationCalendarManager_Factory.create(applicationProvider, (Provider) notificationChannelsHelperProvider));
      // The availability and time zone managers are likewise built once per component, on first
      // request.
      this.availabilityManagerProvider = DoubleCheck.provider(AvailabilityManager_Factory.create(applicationProvider));
      this.calendarTimeZoneManagerProvider = DoubleCheck.provider(CalendarTimeZoneManager_Factory.create(applicationProvider));
      this.preferencesProvider = new PreferencesProvider(commonComponentParam);
      // Unscoped. It serves only as an input to the data source and accounts manager providers
      // below.
      this.sqlDelegationCalendarDbRepositoryProvider = SqlDelegationCalendarDbRepository_Factory.create(applicationProvider);
      this.provideEwsEventMapperProvider = EwsModule_ProvideEwsEventMapperFactory.create(ewsModuleParam);
      this.accountPreferencesProvider = new AccountPreferencesProvider(commonComponentParam);
      this.accountManagerProvider = new AccountManagerProvider(commonComponentParam);
      this.lifecycleHandlerProvider = new LifecycleHandlerProvider(commonComponentParam);
      this.provideNotificationControllerProvider = new ProvideNotificationControllerProvider(iNotificationControllerComponentParam);
      // The raw cast passes the repository provider into a parameter typed differently. This data
      // source provider feeds only the EWS repository provider on the next line.
      this.provideDCDataSourceProvider = EwsModule_ProvideDCDataSourceFactory.create(ewsModuleParam, applicationProvider, accountPreferencesProvider, accountManagerProvider, preferencesProvider, lifecycleHandlerProvider, provideNotificationControllerProvider, (Provider) sqlDelegationCalendarDbRepositoryProvider, provideEwsEventMapperProvider);
      this.provideEwsJavaRepositoryProvider = EwsModule_ProvideEwsJavaRepositoryFactory.create(ewsModuleParam, applicationProvider, provideEwsEventMapperProvider, (Provider) provideDCDataSourceProvider);
      // Dependency chain for the child component's presenter. Apart from the notification manager
      // provider, none of its inputs is memoized. CalendarOwnerInfoMapper_Factory.create() returns
      // the shared factory, whose get() still makes a new mapper each time.
      this.delegatedCalendarAccountsManagerProvider = DelegatedCalendarAccountsManager_Factory.create(preferencesProvider, (Provider) notificationCalendarManagerProvider, (Provider) sqlDelegationCalendarDbRepositoryProvider, CalendarOwnerInfoMapper_Factory.create(), (Provider) provideEwsJavaRepositoryProvider);
      // Used only by the presenter factory. dCUseCaseImpl() calls commonComponent.analytics()
      // directly instead.
      this.analyticsProvider = new AnalyticsProvider(commonComponentParam);
    }

    @Override
    public Context context() {
      return Preconditions.checkNotNullFromComponent(commonComponent.application());
    }

    @Override
    public SoundManager soundManager() {
      return Preconditions.checkNotNullFromComponent(commonComponent.soundManager());
    }

    @Override
    public Preferences preferences() {
      return Preconditions.checkNotNullFromComponent(commonComponent.preferences());
    }

    @Override
    public PersistentStorage persistentStorage() {
      // PersistentStorage is supplied by CommonComponent's settingsStore() accessor.
      return Preconditions.checkNotNullFromComponent(commonComponent.settingsStore());
    }

    @Override
    public AccountPreferences accountPreferences() {
      return Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences());
    }

    @Override
    public AlertHelper alertHelper() {
      // Each call constructs a new AlertHelper. Only the NotificationCalendarManager argument is
      // shared across calls; the rest are fetched from CommonComponent and null-checked per call.
      return new AlertHelper(Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.preferences()), Preconditions.checkNotNullFromComponent(commonComponent.soundManager()), notificationCalendarManagerProvider.get(), Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(commonComponent.contactsRepository()));
    }

    @Override
    public EditEventHelper editEventHelper() {
      return new EditEventHelper(Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.preferences()));
    }

    @Override
    public NotificationCalendarManager notificationManager() {
      // Returns the component-scoped instance, so repeated calls give the same object.
      return notificationCalendarManagerProvider.get();
    }

    @Override
    public AvailabilityManager availabilityManager() {
      return availabilityManagerProvider.get();
    }

    @Override
    public ClassificationStore classificationStore() {
      return Preconditions.checkNotNullFromComponent(commonComponent.classificationStore());
    }

    @Override
    public Clock clock() {
      return Preconditions.checkNotNullFromComponent(commonComponent.clock());
    }

    @Override
    public CalendarTimeZoneManager calendarTimeZoneManager() {
      return calendarTimeZoneManagerProvider.get();
    }

    @Override
    public DCUseCase syncEventUseCase() {
      // Passes a newly assembled DCUseCaseImpl through UseCaseModule's provide method. Nothing is
      // cached, so each call repeats the whole construction done in dCUseCaseImpl().
      return UseCaseModule_ProvideEwsSyncEventUseCaseFactory.provideEwsSyncEventUseCase(useCaseModule, dCUseCaseImpl());
    }

    @Override
    public DelegatedAccountManager provideDelegatedCalendarAccountManager() {
      // Returns a new DelegatedCalendarAccountsManager on each call, typed as the
      // DelegatedAccountManager interface.
      return delegatedCalendarAccountsManager();
    }

    @Override
    public DCNetworkRepository provideEwsRepository() {
      // Calls the module's provide method with the application context, a module-provided mapper
      // and a newly built data source. Callers that need one repository across uses must keep the
      // returned object themselves.
      return EwsModule_ProvideEwsJavaRepositoryFactory.provideEwsJavaRepository(ewsModule, Preconditions.checkNotNullFromComponent(commonComponent.application()), EwsModule_ProvideEwsEventMapperFactory.provideEwsEventMapper(ewsModule), provideEwsDataSource());
    }

    @Override
    public DCDataSource provideEwsDataSource() {
      // Every argument is fetched and null-checked on each call. The data source gets its own new
      // DB repository and its own module-provided mapper.
      return EwsModule_ProvideDCDataSourceFactory.provideDCDataSource(ewsModule, Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(commonComponent.accountManager()), Preconditions.checkNotNullFromComponent(commonComponent.preferences()), Preconditions.checkNotNullFromComponent(commonComponent.lifecycleHandler()), Preconditions.checkNotNullFromComponent(iNotificationControllerComponent.provideNotificationController()), sqlDelegationCalendarDbRepository(), EwsModule_ProvideEwsEventMapperFactory.provideEwsEventMapper(ewsModule));
    }

    @Override
    public EwsEventMapper provideEwsEventMapper() {
      return EwsModule_ProvideEwsEventMapperFactory.provideEwsEventMapper(ewsModule);
    }

    @Override
    public AddDelegatedCalendarComponent addDelegatedCalendarComponent() {
      // A new child component per call. Children share the parent's scoped managers but not each
      // other's presenters.
      return new AddDelegatedCalendarComponentImpl(calendarComponentImpl);
    }

    /**
     * Adapts CommonComponent's application() accessor to a Provider. get() queries it again on
     * each call and throws NullPointerException if it returns null, so a null shows up when a
     * factory first asks, not at wiring time.
     */
    private static final class ApplicationProvider implements Provider<Context> {
      private final CommonComponent commonComponent;

      ApplicationProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.application());
      }
    }

    private static final class NotificationChannelsHelperProvider implements Provider<NotificationHelper> {
      private final CommonComponent commonComponent;

      NotificationChannelsHelperProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public NotificationHelper get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.notificationChannelsHelper());
      }
    }

    private static final class PreferencesProvider implements Provider<Preferences> {
      private final CommonComponent commonComponent;

      PreferencesProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public Preferences get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.preferences());
      }
    }

    private static final class AccountPreferencesProvider implements Provider<AccountPreferences> {
      private final CommonComponent commonComponent;

      AccountPreferencesProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public AccountPreferences get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences());
      }
    }

    private static final class AccountManagerProvider implements Provider<AccountManager> {
      private final CommonComponent commonComponent;

      AccountManagerProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public AccountManager get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.accountManager());
      }
    }

    private static final class LifecycleHandlerProvider implements Provider<LifecycleHandler> {
      private final CommonComponent commonComponent;

      LifecycleHandlerProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public LifecycleHandler get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.lifecycleHandler());
      }
    }

    /**
     * The only wrapper over INotificationControllerComponent. It feeds the notification controller
     * into the data source provider.
     */
    private static final class ProvideNotificationControllerProvider implements Provider<INotificationController> {
      private final INotificationControllerComponent iNotificationControllerComponent;

      ProvideNotificationControllerProvider(
          INotificationControllerComponent iNotificationControllerComponent) {
        this.iNotificationControllerComponent = iNotificationControllerComponent;
      }

      @Override
      public INotificationController get() {
        return Preconditions.checkNotNullFromComponent(iNotificationControllerComponent.provideNotificationController());
      }
    }

    /**
     * Feeds analytics to the presenter factory; it queries CommonComponent on each get() with the
     * same null check as the other wrappers.
     */
    private static final class AnalyticsProvider implements Provider<Analytics> {
      private final CommonComponent commonComponent;

      AnalyticsProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public Analytics get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.analytics());
      }
    }
  }
}
