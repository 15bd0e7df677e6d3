package com.android.app;
import com.android.app.settings.fragment.TroubleshootingSettingsFragment;
import com.android.app.settings.fragment.TroubleshootingSettingsFragment_MembersInjector;
import com.android.app.settings.module.TroubleshootingSettingsSubcomponent;
import com.android.email.activity.Welcome;
import com.android.email.activity.Welcome_MembersInjector;
import com.android.email.activity.module.KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector;
import com.android.email.activity.module.LogSenderFromFragmentModule;
import com.android.email.activity.module.LogSenderFromFragmentModule_ProviderLogSenderFactory;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector;
import com.android.email.activity.module.WelcomeModule_ContributeWelcomeInjector;
import com.android.email.activity.security.KeystoreContract;
import com.android.email.activity.security.KeystorePresenterModule;
import com.android.email.activity.security.KeystorePresenterModule_ProvideUsersKeystorePresenterFactory;
import com.android.email.activity.security.UsersKeystoreFragment;
import com.android.email.activity.security.UsersKeystoreFragment_MembersInjector;
import com.android.email.activity.setup.InfoLog;
import com.android.exchange.service.AbstractSyncAdapterService_MembersInjector;
import com.android.exchange.service.TasksSyncAdapterService;
import com.elrero.contacts.di.module.VCardServiceModule_ContributeVCardServiceInjector;
import com.elrero.contacts.vcard.VCardService;
import com.elrero.contacts.vcard.VCardService_MembersInjector;
import com.elrero.logger.file.LogSender;
import com.elrero.tasks.TaskNotificationReceiver;
import com.elrero.tasks.TaskNotificationReceiver_MembersInjector;
import com.elrero.tasks.di.module.TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector;
import com.elrero.tasks.di.module.TaskListActivityModule_ContributeTaskListInjector;
import com.elrero.tasks.di.module.TaskListFragmentModule_ContributeTaskListFragmentInjector;
import com.elrero.tasks.di.module.TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector;
import com.elrero.tasks.di.module.TasksProviderModule_ContributeTasksProviderInjector;
import com.elrero.tasks.provider.TasksProvider;
import com.elrero.tasks.provider.TasksProvider_MembersInjector;
import com.elrero.tasks.taskinfo.TaskInfoFragment;
import com.elrero.tasks.taskinfo.TaskInfoFragment_MembersInjector;
import com.elrero.tasks.ui.tasklist.TaskListActivity;
import com.elrero.tasks.ui.tasklist.TaskListActivity_MembersInjector;
import com.elrero.tasks.ui.tasklist.TaskListFragment;
import com.elrero.tasks.ui.tasklist.TaskListFragment_MembersInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Generated Dagger component. Its nested subcomponent implementations, factories and
 * builders wire injection targets (welcome, vcard, keystore, settings, tasks) to the
 * app component.
 */
public final class DaggerAppComponent {
  /**
   * Instances come only through builder(), never through this constructor.
   */
  private DaggerAppComponent() {
  }

  /**
   * Each call returns a new, independent Builder.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Injects a Welcome from the shared app component. It holds no bindings of its own, so all
   * dependencies resolve through appComponentImpl.
   */
  private static final class WelcomeSubcomponentImpl implements WelcomeModule_ContributeWelcomeInjector.WelcomeSubcomponent {
    private final WelcomeSubcomponentImpl welcomeSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private WelcomeSubcomponentImpl(AppComponentImpl appComponentImpl, Welcome welcomeParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(Welcome welcome) {
      injectWelcome(welcome);
    }

    /**
     * Fields are set in order, and the object passed in is returned. A failure in any step leaves
     * the earlier fields populated.
     */
    private Welcome injectWelcome(Welcome instance) {
      // checkNotNullFromComponent throws NullPointerException if the common component returns
      // null. Injection then stops partway, and fields already set stay set.
      Welcome_MembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      Welcome_MembersInjector.injectAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      Welcome_MembersInjector.injectAccountPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      // get() gives whatever scoping the app component applies to this binding. This class adds no
      // caching of its own.
      Welcome_MembersInjector.injectNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      Welcome_MembersInjector.injectRightsManagementTemplatesRepo(instance, appComponentImpl.rightsManagementTemplatesRepo());
      Welcome_MembersInjector.injectDmUseCase(instance, appComponentImpl.dMUseCase());
      Welcome_MembersInjector.injectDbAccountsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountsRepository()));
      Welcome_MembersInjector.injectDbMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.mailboxesRepository()));
      Welcome_MembersInjector.injectIoDispatcher(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.ioDispatcher()));
      return instance;
    }
  }

  /**
   * Makes a new Welcome subcomponent per create call. All of them share the same app component.
   */
  private static final class WelcomeSubcomponentFactory implements WelcomeModule_ContributeWelcomeInjector.WelcomeSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private WelcomeSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public WelcomeModule_ContributeWelcomeInjector.WelcomeSubcomponent create(Welcome instance) {
      // A null target is rejected here, before a subcomponent is built. create(null) throws
      // NullPointerException instead of failing later during inject.
      Preconditions.checkNotNull(instance);
      return new WelcomeSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects a VCardService with the contact notification manager from the app component.
   */
  private static final class VCardServiceSubcomponentImpl implements VCardServiceModule_ContributeVCardServiceInjector.VCardServiceSubcomponent {
    private final VCardServiceSubcomponentImpl vCardServiceSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private VCardServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        VCardService vCardServiceParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(VCardService vCardService) {
      injectVCardService(vCardService);
    }

    /**
     * Only the notification manager is set. Every other field of the service is left as it was.
     */
    private VCardService injectVCardService(VCardService instance) {
      VCardService_MembersInjector.injectMNotificationManager(instance, appComponentImpl.notificationContactManagerProvider.get());
      return instance;
    }
  }

  private static final class VCardServiceSubcomponentFactory implements VCardServiceModule_ContributeVCardServiceInjector.VCardServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private VCardServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public VCardServiceModule_ContributeVCardServiceInjector.VCardServiceSubcomponent create(VCardService instance) {
      Preconditions.checkNotNull(instance);
      return new VCardServiceSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Owns the keystore presenter binding, so the presenter lives as long as this subcomponent.
   */
  private static final class UsersKeystoreFragmentSubcomponentImpl implements KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector.UsersKeystoreFragmentSubcomponent {
    private final UsersKeystoreFragmentSubcomponentImpl usersKeystoreFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    /**
     * This is assigned once in initialize() during construction and stays non-null afterwards.
     */
    private Provider<KeystoreContract.Presenter> provideUsersKeystorePresenterProvider;

    private UsersKeystoreFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        KeystorePresenterModule keystorePresenterModuleParam,
        UsersKeystoreFragment usersKeystoreFragmentParam) {
      this.appComponentImpl = appComponentImpl;

      // initialize must run in the constructor so the provider is set before any inject call.
      initialize(keystorePresenterModuleParam, usersKeystoreFragmentParam);

    }

    private void initialize(final KeystorePresenterModule keystorePresenterModuleParam,
        final UsersKeystoreFragment usersKeystoreFragmentParam) {
      // DoubleCheck memoizes the presenter per subcomponent, so repeated inject calls on this
      // subcomponent share one presenter. The factory builds a new subcomponent on every create,
      // so each fragment instance still gets its own presenter.
      this.provideUsersKeystorePresenterProvider = DoubleCheck.provider(KeystorePresenterModule_ProvideUsersKeystorePresenterFactory.create(keystorePresenterModuleParam, appComponentImpl.certificateManagerProvider, appComponentImpl.applicationProvider, appComponentImpl.preferencesProvider));
    }

    @Override
    public void inject(UsersKeystoreFragment usersKeystoreFragment) {
      injectUsersKeystoreFragment(usersKeystoreFragment);
    }

    /**
     * get() on the memoized provider builds the presenter on first use only.
     */
    private UsersKeystoreFragment injectUsersKeystoreFragment(UsersKeystoreFragment instance) {
      UsersKeystoreFragment_MembersInjector.injectMPresenter(instance, provideUsersKeystorePresenterProvider.get());
      return instance;
    }
  }

  /**
   * Each create call gets its own module and subcomponent, and with them its own presenter.
   */
  private static final class UsersKeystoreFragmentSubcomponentFactory implements KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector.UsersKeystoreFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private UsersKeystoreFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector.UsersKeystoreFragmentSubcomponent create(UsersKeystoreFragment instance) {
      Preconditions.checkNotNull(instance);
      // A fresh KeystorePresenterModule is made on every create call. Presenter state therefore
      // never carries over between fragments through the module.
      return new UsersKeystoreFragmentSubcomponentImpl(appComponentImpl, new KeystorePresenterModule(), instance);
    }
  }

  /**
   * This builder collects the two required inputs. It can be reused only as far as build() is
   * called again with the same stored values.
   */
  private static final class TroubleshootingSettingsSubcomponentBuilder extends TroubleshootingSettingsSubcomponent.Builder {
    private final AppComponentImpl appComponentImpl;

    private LogSenderFromFragmentModule logSenderFromFragmentModule;

    private TroubleshootingSettingsFragment bindMailSettingsFragment;

    private TroubleshootingSettingsSubcomponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public TroubleshootingSettingsSubcomponentBuilder logSenderFromFragmentModule(LogSenderFromFragmentModule logSenderFromFragmentModule) {
      // A null module fails at once with NullPointerException rather than at build(). The setter
      // returns this for chaining.
      this.logSenderFromFragmentModule = Preconditions.checkNotNull(logSenderFromFragmentModule);
      return this;
    }

    @Override
    public TroubleshootingSettingsSubcomponentBuilder bindMailSettingsFragment(TroubleshootingSettingsFragment bindMailSettingsFragment) {
      // A null fragment is rejected here, so build() only ever sees a missing value, never an
      // explicit null.
      this.bindMailSettingsFragment = Preconditions.checkNotNull(bindMailSettingsFragment);
      return this;
    }

    /**
     * Values are passed by reference, so two builds with the same inputs share the module and the
     * fragment.
     */
    @Override
    public TroubleshootingSettingsSubcomponent build() {
      // Both requirements are checked before construction. build() throws IllegalStateException if
      // either setter was skipped, so callers must set the module and the fragment first.
      Preconditions.checkBuilderRequirement(logSenderFromFragmentModule, LogSenderFromFragmentModule.class);
      Preconditions.checkBuilderRequirement(bindMailSettingsFragment, TroubleshootingSettingsFragment.class);
      return new TroubleshootingSettingsSubcomponentImpl(appComponentImpl, logSenderFromFragmentModule, bindMailSettingsFragment);
    }
  }

  /**
   * Owns the LogSender binding made from the supplied module. Other dependencies come from the app
   * component.
   */
  private static final class TroubleshootingSettingsSubcomponentImpl implements TroubleshootingSettingsSubcomponent {
    private final TroubleshootingSettingsSubcomponentImpl troubleshootingSettingsSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    /**
     * This is set in initialize() during construction and is never reassigned.
     */
    private Provider<LogSender> providerLogSenderProvider;

    private TroubleshootingSettingsSubcomponentImpl(AppComponentImpl appComponentImpl,
        LogSenderFromFragmentModule logSenderFromFragmentModuleParam,
        TroubleshootingSettingsFragment bindMailSettingsFragmentParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(logSenderFromFragmentModuleParam, bindMailSettingsFragmentParam);

    }

    /**
     * The fragment parameter is accepted but not read while the provider is built.
     */
    private void initialize(final LogSenderFromFragmentModule logSenderFromFragmentModuleParam,
        final TroubleshootingSettingsFragment bindMailSettingsFragmentParam) {
      // The log sender is memoized per subcomponent. Both inject calls and repeated get() on this
      // subcomponent see the same LogSender.
      this.providerLogSenderProvider = DoubleCheck.provider(LogSenderFromFragmentModule_ProviderLogSenderFactory.create(logSenderFromFragmentModuleParam));
    }

    @Override
    public void inject(TroubleshootingSettingsFragment troubleshootingSettingsFragment) {
      injectTroubleshootingSettingsFragment(troubleshootingSettingsFragment);
    }

    /**
     * Preferences, permission manager and classification store come from the common component.
     * Each one throws NullPointerException if that component yields null.
     */
    private TroubleshootingSettingsFragment injectTroubleshootingSettingsFragment(
        TroubleshootingSettingsFragment instance) {
      TroubleshootingSettingsFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      TroubleshootingSettingsFragment_MembersInjector.injectMLogSender(instance, providerLogSenderProvider.get());
      TroubleshootingSettingsFragment_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
      // Unlike the log sender, InfoLog comes from a plain factory method, so two fragments never
      // share one.
      TroubleshootingSettingsFragment_MembersInjector.injectMInfoLog(instance, infoLog());
      TroubleshootingSettingsFragment_MembersInjector.injectMClassificationStore(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationStore()));
      return instance;
    }

    /**
     * This is not cached. Each call builds a new InfoLog and reads configStoreProvider again, so
     * every injection gets its own instance.
     */
    private InfoLog infoLog() {
      return new InfoLog(Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.application()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()), appComponentImpl.configStoreProvider.get());
    }
  }

  /**
   * Injects TasksSyncAdapterService through its abstract supertype's injector.
   */
  private static final class TasksSyncAdapterServiceSubcomponentImpl implements SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector.TasksSyncAdapterServiceSubcomponent {
    private final TasksSyncAdapterServiceSubcomponentImpl tasksSyncAdapterServiceSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private TasksSyncAdapterServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        TasksSyncAdapterService tasksSyncAdapterServiceParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(TasksSyncAdapterService tasksSyncAdapterService) {
      injectTasksSyncAdapterService(tasksSyncAdapterService);
    }

    private TasksSyncAdapterService injectTasksSyncAdapterService(
        TasksSyncAdapterService instance) {
      // The notification controller field lives on AbstractSyncAdapterService, so the supertype's
      // injector sets it on this subclass.
      AbstractSyncAdapterService_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }
  }

  private static final class TasksSyncAdapterServiceSubcomponentFactory implements SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector.TasksSyncAdapterServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private TasksSyncAdapterServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector.TasksSyncAdapterServiceSubcomponent create(TasksSyncAdapterService instance) {
      Preconditions.checkNotNull(instance);
      return new TasksSyncAdapterServiceSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Gives TasksProvider its database helper and its sync controller.
   */
  private static final class TasksProviderSubcomponentImpl implements TasksProviderModule_ContributeTasksProviderInjector.TasksProviderSubcomponent {
    private final TasksProviderSubcomponentImpl tasksProviderSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private TasksProviderSubcomponentImpl(AppComponentImpl appComponentImpl,
        TasksProvider tasksProviderParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(TasksProvider tasksProvider) {
      injectTasksProvider(tasksProvider);
    }

    /**
     * The database helper comes from an app-level provider. The sync controller is checked for
     * null from the common component.
     */
    private TasksProvider injectTasksProvider(TasksProvider instance) {
      TasksProvider_MembersInjector.injectMTasksDatabaseHelper(instance, appComponentImpl.tasksDatabaseHelperProvider.get());
      TasksProvider_MembersInjector.injectMTasksSyncController(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.tasksSyncController()));
      return instance;
    }
  }

  private static final class TasksProviderSubcomponentFactory implements TasksProviderModule_ContributeTasksProviderInjector.TasksProviderSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private TasksProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public TasksProviderModule_ContributeTasksProviderInjector.TasksProviderSubcomponent create(TasksProvider instance) {
      Preconditions.checkNotNull(instance);
      return new TasksProviderSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects a TaskNotificationReceiver with the task notification manager.
   */
  private static final class TaskNotificationReceiverSubcomponentImpl implements TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector.TaskNotificationReceiverSubcomponent {
    private final TaskNotificationReceiverSubcomponentImpl taskNotificationReceiverSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private TaskNotificationReceiverSubcomponentImpl(AppComponentImpl appComponentImpl,
        TaskNotificationReceiver taskNotificationReceiverParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(TaskNotificationReceiver taskNotificationReceiver) {
      injectTaskNotificationReceiver(taskNotificationReceiver);
    }

    private TaskNotificationReceiver injectTaskNotificationReceiver(
        TaskNotificationReceiver instance) {
      TaskNotificationReceiver_MembersInjector.injectMNotificationManager(instance, appComponentImpl.notificationTaskManagerProvider.get());
      return instance;
    }
  }

  private static final class TaskNotificationReceiverSubcomponentFactory implements TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector.TaskNotificationReceiverSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private TaskNotificationReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector.TaskNotificationReceiverSubcomponent create(TaskNotificationReceiver instance) {
      Preconditions.checkNotNull(instance);
      return new TaskNotificationReceiverSubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class TaskListFragmentSubcomponentImpl implements TaskListFragmentModule_ContributeTaskListFragmentInjector.TaskListFragmentSubcomponent {
    private final TaskListFragmentSubcomponentImpl taskListFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private TaskListFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        TaskListFragment taskListFragmentParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(TaskListFragment taskListFragment) {
      injectTaskListFragment(taskListFragment);
    }

    /**
     * The presenter is read from the app-level provider. Any sharing between fragments depends on
     * that provider's scope.
     */
    private TaskListFragment injectTaskListFragment(TaskListFragment instance) {
      // The DaggerFragment supertype field is injected before the subclass presenter. This keeps
      // the supertype-first order Dagger uses for members injection.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
      TaskListFragment_MembersInjector.injectMPresenter(instance, appComponentImpl.tasksPresenterProvider.get());
      return instance;
    }
  }

  private static final class TaskListFragmentSubcomponentFactory implements TaskListFragmentModule_ContributeTaskListFragmentInjector.TaskListFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private TaskListFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public TaskListFragmentModule_ContributeTaskListFragmentInjector.TaskListFragmentSubcomponent create(TaskListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new TaskListFragmentSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * The activity gets the same dispatching injector type as the fragments, plus the task
   * notification manager.
   */
  private static final class TaskListActivitySubcomponentImpl implements TaskListActivityModule_ContributeTaskListInjector.TaskListActivitySubcomponent {
    private final TaskListActivitySubcomponentImpl taskListActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private TaskListActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        TaskListActivity taskListActivityParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(TaskListActivity taskListActivity) {
      injectTaskListActivity(taskListActivity);
    }

    private TaskListActivity injectTaskListActivity(TaskListActivity instance) {
      // The android injector belongs to the DaggerAppCompatActivity supertype, so it is set before
      // the activity's own field.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
      TaskListActivity_MembersInjector.injectMNotificationTaskManager(instance, appComponentImpl.notificationTaskManagerProvider.get());
      return instance;
    }
  }

  private static final class TaskListActivitySubcomponentFactory implements TaskListActivityModule_ContributeTaskListInjector.TaskListActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private TaskListActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public TaskListActivityModule_ContributeTaskListInjector.TaskListActivitySubcomponent create(TaskListActivity instance) {
      Preconditions.checkNotNull(instance);
      return new TaskListActivitySubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects the task info presenter from an app-level provider.
   */
  private static final class TaskInfoFragmentSubcomponentImpl implements TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector.TaskInfoFragmentSubcomponent {
    private final TaskInfoFragmentSubcomponentImpl taskInfoFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private TaskInfoFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        TaskInfoFragment taskInfoFragmentParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(TaskInfoFragment taskInfoFragment) {
      injectTaskInfoFragment(taskInfoFragment);
    }

    /**
     * Only the presenter is set. Each inject call asks the provider again.
     */
    private TaskInfoFragment injectTaskInfoFragment(TaskInfoFragment instance) {
      TaskInfoFragment_MembersInjector.injectMPresenter(instance, appComponentImpl.tasksInfoPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Holds the app component for the task info subcomponents it creates.
   */
  private static final class TaskInfoFragmentSubcomponentFactory implements TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector.TaskInfoFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private TaskInfoFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }
}
