package com.android.app;
import com.android.email.activity.SmimeDialogFragment;
import com.android.email.activity.SmimeDialogFragment_MembersInjector;
import com.android.email.activity.module.SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector;
import com.android.email.activity.module.SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector;
import com.android.email.activity.module.SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment;
import com.android.email.activity.module.SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector;
import com.android.email.activity.security.SmimePreferenceFragment;
import com.android.email.activity.security.SmimePreferenceFragment_MembersInjector;
import com.elrero.androidcommon.di.SettingsProviderModule_ContributeSettingsProviderInjector;
import com.elrero.androidcommon.settings.StorageProvider;
import com.elrero.androidcommon.settings.StorageProvider_MembersInjector;
import com.elrero.calendar.alerts.AlertHelper;
import com.elrero.calendar.alerts.SnoozeAlarmsService;
import com.elrero.calendar.alerts.SnoozeAlarmsService_MembersInjector;
import com.elrero.calendar.delegeted.di.DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog;
import com.elrero.calendar.module.SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector;
import com.elrero.commoncore.folders.SyncMailboxFragment;
import com.elrero.commoncore.folders.SyncMailboxFragment_MembersInjector;
import com.elrero.commoncore.settings.SoundListPreferenceDialogFragment;
import com.elrero.commoncore.settings.SoundListPreferenceDialogFragment_MembersInjector;
import com.elrero.contacts.SimImportService;
import com.elrero.contacts.SimImportService_MembersInjector;
import com.elrero.contacts.activities.ShowOrCreateActivity;
import com.elrero.contacts.activities.ShowOrCreateActivity_MembersInjector;
import com.elrero.contacts.di.module.ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector;
import com.elrero.contacts.di.module.ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector;
import com.elrero.contacts.di.module.SimImportServiceModule_ContributeSimImportServiceInjector;
import com.elrero.contacts.vcard.ExportVCardActivity_MembersInjector;
import com.elrero.contacts.vcard.ShareVCardActivity;
import com.elrero.contacts.vcard.ShareVCardActivity_MembersInjector;
import com.elrero.tasks.di.module.TaskInfoActivityModule_ContributeTaskInfoInjector;
import com.elrero.tasks.di.module.TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector;
import com.elrero.tasks.taskinfo.TaskInfoActivity;
import com.elrero.tasks.taskinfo.TaskInfoFragment;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.Preconditions;

/**
 * Holds one factory and one subcomponent per injectable Android class, all wired to the single
 * AppComponentImpl they are built from. Each target gets a fresh subcomponent per create call, and
 * dependencies are read from that AppComponentImpl at injection time, not when the factory is
 * built.
 */
public final class DaggerAppComponent {

  /**
   * Factories keep only the AppComponentImpl, so one factory can serve any number of fragments and
   * each fragment gets its own subcomponent.
   */
  private static final class TaskInfoFragmentSubcomponentFactory
      implements TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector.TaskInfoFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    @Override
    public TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector.TaskInfoFragmentSubcomponent create(
        TaskInfoFragment fragment) {
      // A null fragment fails here with NullPointerException, before any subcomponent exists, so
      // inject is never reached with a null target.
      Preconditions.checkNotNull(fragment);
      return new TaskInfoFragmentSubcomponentImpl(appComponentImpl, fragment);
    }

    private TaskInfoFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Declares no bindings of its own, so everything the activity receives comes from the app-level
   * graph.
   */
  private static final class TaskInfoActivitySubcomponentImpl
      implements TaskInfoActivityModule_ContributeTaskInfoInjector.TaskInfoActivitySubcomponent {
    private final TaskInfoActivitySubcomponentImpl taskInfoActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    /**
     * The activity is accepted to match the factory signature, but only the app component is kept,
     * so the subcomponent holds no reference to the activity.
     */
    private TaskInfoActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        TaskInfoActivity activity) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(TaskInfoActivity activity) {
      injectTaskInfoActivity(activity);
    }

    /**
     * Returns the instance so callers could chain it. inject ignores the result, and the argument
     * is changed in place.
     */
    private TaskInfoActivity injectTaskInfoActivity(TaskInfoActivity instance) {
      // Only the Android injector is set. Anything this activity later injects through it is
      // resolved against the app-wide dispatching injector, not a graph scoped to this activity.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  private static final class TaskInfoActivitySubcomponentFactory
      implements TaskInfoActivityModule_ContributeTaskInfoInjector.TaskInfoActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private TaskInfoActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public TaskInfoActivityModule_ContributeTaskInfoInjector.TaskInfoActivitySubcomponent create(
        TaskInfoActivity activity) {
      Preconditions.checkNotNull(activity);
      return new TaskInfoActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class SyncMailboxFragmentSubcomponentImpl
      implements SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector.SyncMailboxFragmentSubcomponent {
    private final SyncMailboxFragmentSubcomponentImpl syncMailboxFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private SyncMailboxFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        SyncMailboxFragment fragment) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(SyncMailboxFragment fragment) {
      injectSyncMailboxFragment(fragment);
    }

    /**
     * Field order matters only if a setter reads another field. Here preferences is set before the
     * repository.
     */
    private SyncMailboxFragment injectSyncMailboxFragment(SyncMailboxFragment instance) {
      // checkNotNullFromComponent turns a null from the common component into an immediate
      // NullPointerException, so the field is never left null silently.
      SyncMailboxFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      SyncMailboxFragment_MembersInjector.injectMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.mailboxesRepository()));
      return instance;
    }
  }

  private static final class SyncMailboxFragmentSubcomponentFactory
      implements SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector.SyncMailboxFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SyncMailboxFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector.SyncMailboxFragmentSubcomponent create(
        SyncMailboxFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SyncMailboxFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class StorageProviderSubcomponentImpl
      implements SettingsProviderModule_ContributeSettingsProviderInjector.StorageProviderSubcomponent {
    private final StorageProviderSubcomponentImpl storageProviderSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private StorageProviderSubcomponentImpl(AppComponentImpl appComponentImpl,
        StorageProvider provider) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(StorageProvider provider) {
      injectStorageProvider(provider);
    }

    /**
     * Runs against a content provider instance. Both the database helper and the cache manager
     * must already be available from the common component when the provider is injected, or the
     * null check throws.
     */
    private StorageProvider injectStorageProvider(StorageProvider instance) {
      StorageProvider_MembersInjector.injectMDatabaseHelper(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.helper()));
      StorageProvider_MembersInjector.injectMCacheManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.cacheManager()));
      return instance;
    }
  }

  private static final class StorageProviderSubcomponentFactory
      implements SettingsProviderModule_ContributeSettingsProviderInjector.StorageProviderSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private StorageProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SettingsProviderModule_ContributeSettingsProviderInjector.StorageProviderSubcomponent create(
        StorageProvider provider) {
      Preconditions.checkNotNull(provider);
      return new StorageProviderSubcomponentImpl(appComponentImpl, provider);
    }
  }

  private static final class SoundListPreferenceDialogFragmentSubcomponentImpl
      implements SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment.SoundListPreferenceDialogFragmentSubcomponent {
    private final SoundListPreferenceDialogFragmentSubcomponentImpl soundListPreferenceDialogFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private SoundListPreferenceDialogFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        SoundListPreferenceDialogFragment fragment) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(SoundListPreferenceDialogFragment fragment) {
      injectSoundListPreferenceDialogFragment(fragment);
    }

    private SoundListPreferenceDialogFragment injectSoundListPreferenceDialogFragment(
        SoundListPreferenceDialogFragment instance) {
      SoundListPreferenceDialogFragment_MembersInjector.injectMSoundManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.soundManager()));
      return instance;
    }
  }

  private static final class SoundListPreferenceDialogFragmentSubcomponentFactory
      implements SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment.SoundListPreferenceDialogFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SoundListPreferenceDialogFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment.SoundListPreferenceDialogFragmentSubcomponent create(
        SoundListPreferenceDialogFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SoundListPreferenceDialogFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class SnoozeAlarmsServiceSubcomponentImpl
      implements SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector.SnoozeAlarmsServiceSubcomponent {
    private final SnoozeAlarmsServiceSubcomponentImpl snoozeAlarmsServiceSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private SnoozeAlarmsServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        SnoozeAlarmsService service) {
      this.appComponentImpl = appComponentImpl;

    }

    /**
     * Builds a new AlertHelper on every call, with nothing cached. Each SnoozeAlarmsService
     * injection gets its own helper. The notification calendar manager comes from a provider, so
     * whether it is shared depends on that provider's scope.
     */
    private AlertHelper alertHelper() {
      // The argument order must match the AlertHelper constructor: application, general
      // preferences, sound manager, notification calendar manager, account preferences, contacts
      // repository. Two of these have a preferences type, so swapping them may still compile but
      // give the wrong store.
      return new AlertHelper(Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.application()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.soundManager()), appComponentImpl.notificationCalendarManagerProvider.get(), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.contactsRepository()));
    }

    @Override
    public void inject(SnoozeAlarmsService service) {
      injectSnoozeAlarmsService(service);
    }

    private SnoozeAlarmsService injectSnoozeAlarmsService(SnoozeAlarmsService instance) {
      SnoozeAlarmsService_MembersInjector.injectMAlertHelper(instance, alertHelper());
      return instance;
    }
  }

  private static final class SnoozeAlarmsServiceSubcomponentFactory
      implements SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector.SnoozeAlarmsServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SnoozeAlarmsServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector.SnoozeAlarmsServiceSubcomponent create(
        SnoozeAlarmsService service) {
      Preconditions.checkNotNull(service);
      return new SnoozeAlarmsServiceSubcomponentImpl(appComponentImpl, service);
    }
  }

  private static final class SmimePreferenceFragmentSubcomponentImpl
      implements SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector.SmimePreferenceFragmentSubcomponent {
    private final SmimePreferenceFragmentSubcomponentImpl smimePreferenceFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private SmimePreferenceFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        SmimePreferenceFragment fragment) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(SmimePreferenceFragment fragment) {
      injectSmimePreferenceFragment(fragment);
    }

    /**
     * Three of the four values come from the common component and are null-checked. The key chain
     * checker comes from a provider on the app component and is not checked here.
     */
    private SmimePreferenceFragment injectSmimePreferenceFragment(SmimePreferenceFragment instance) {
      SmimePreferenceFragment_MembersInjector.injectMCertificateManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.certificateManager()));
      // The field named mPreferences gets the account preferences, and mGeneralPreferences gets
      // the general ones. SyncMailboxFragment's mPreferences takes the general preferences
      // instead, so the same field name does not mean the same store across classes.
      SmimePreferenceFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      SmimePreferenceFragment_MembersInjector.injectMGeneralPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      // A new get() happens on each injection. Whether fragments share one checker depends on how
      // smimeKeyChainCheckerProvider is scoped.
      SmimePreferenceFragment_MembersInjector.injectMSmimeKeyChainChecker(instance, appComponentImpl.smimeKeyChainCheckerProvider.get());
      return instance;
    }
  }

  private static final class SmimePreferenceFragmentSubcomponentFactory
      implements SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector.SmimePreferenceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SmimePreferenceFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector.SmimePreferenceFragmentSubcomponent create(
        SmimePreferenceFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SmimePreferenceFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class SmimeDialogFragmentSubcomponentImpl
      implements SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector.SmimeDialogFragmentSubcomponent {
    private final SmimeDialogFragmentSubcomponentImpl smimeDialogFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private SmimeDialogFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        SmimeDialogFragment fragment) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(SmimeDialogFragment fragment) {
      injectSmimeDialogFragment(fragment);
    }

    private SmimeDialogFragment injectSmimeDialogFragment(SmimeDialogFragment instance) {
      // As in SmimePreferenceFragment, mPreferences here means account preferences, not the
      // general preferences.
      SmimeDialogFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      SmimeDialogFragment_MembersInjector.injectMCertificateManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.certificateManager()));
      return instance;
    }
  }

  private static final class SmimeDialogFragmentSubcomponentFactory
      implements SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector.SmimeDialogFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SmimeDialogFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector.SmimeDialogFragmentSubcomponent create(
        SmimeDialogFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SmimeDialogFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class SimImportServiceSubcomponentImpl
      implements SimImportServiceModule_ContributeSimImportServiceInjector.SimImportServiceSubcomponent {
    private final SimImportServiceSubcomponentImpl simImportServiceSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private SimImportServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        SimImportService service) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(SimImportService service) {
      injectSimImportService(service);
    }

    private SimImportService injectSimImportService(SimImportService instance) {
      // The notification manager comes from the contact-side provider, not the calendar one that
      // AlertHelper uses.
      SimImportService_MembersInjector.injectMNotificationManager(instance, appComponentImpl.notificationContactManagerProvider.get());
      return instance;
    }
  }

  private static final class SimImportServiceSubcomponentFactory
      implements SimImportServiceModule_ContributeSimImportServiceInjector.SimImportServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SimImportServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SimImportServiceModule_ContributeSimImportServiceInjector.SimImportServiceSubcomponent create(
        SimImportService service) {
      Preconditions.checkNotNull(service);
      return new SimImportServiceSubcomponentImpl(appComponentImpl, service);
    }
  }

  private static final class ShowOrCreateActivitySubcomponentImpl
      implements ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector.ShowOrCreateActivitySubcomponent {
    private final ShowOrCreateActivitySubcomponentImpl showOrCreateActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ShowOrCreateActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        ShowOrCreateActivity activity) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(ShowOrCreateActivity activity) {
      injectShowOrCreateActivity(activity);
    }

    private ShowOrCreateActivity injectShowOrCreateActivity(ShowOrCreateActivity instance) {
      // Only the account manager is injected. If the common component returns null, the activity's
      // injection fails.
      ShowOrCreateActivity_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      return instance;
    }
  }

  private static final class ShowOrCreateActivitySubcomponentFactory
      implements ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector.ShowOrCreateActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ShowOrCreateActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector.ShowOrCreateActivitySubcomponent create(
        ShowOrCreateActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ShowOrCreateActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class ShareVCardActivitySubcomponentImpl
      implements ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector.ShareVCardActivitySubcomponent {
    private final ShareVCardActivitySubcomponentImpl shareVCardActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ShareVCardActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        ShareVCardActivity activity) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(ShareVCardActivity activity) {
      injectShareVCardActivity(activity);
    }

    /**
     * Fields declared on the ExportVCardActivity superclass are set first, then the ones declared
     * on ShareVCardActivity, so subclass setters run after superclass state is in place.
     */
    private ShareVCardActivity injectShareVCardActivity(ShareVCardActivity instance) {
      ExportVCardActivity_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
      // The superclass and the subclass each have their own notification manager field, and each
      // gets a separate get(). They hold the same object only if the provider returns a shared
      // instance.
      ExportVCardActivity_MembersInjector.injectMNotificationManager(instance, appComponentImpl.notificationContactManagerProvider.get());
      // Writes the subclass's own field. Removing either line leaves one of the two fields unset,
      // even though the other is filled.
      ShareVCardActivity_MembersInjector.injectMNotificationManager(instance, appComponentImpl.notificationContactManagerProvider.get());
      return instance;
    }
  }

  private static final class ShareVCardActivitySubcomponentFactory
      implements ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector.ShareVCardActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ShareVCardActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector.ShareVCardActivitySubcomponent create(
        ShareVCardActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ShareVCardActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  /**
   * The subcomponent keeps no app component and declares no inject method, so no dependencies from
   * this class reach the dialog.
   */
  private static final class SettingsDelegatedCalendarDialogSubcomponentImpl
      implements DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog.SettingsDelegatedCalendarDialogSubcomponent {
    private final SettingsDelegatedCalendarDialogSubcomponentImpl settingsDelegatedCalendarDialogSubcomponentImpl = this;
  }

}
