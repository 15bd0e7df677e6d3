package com.android.app;
import com.android.app.settings.fragment.NotificationGeneralPreferenceFragment;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment;
import com.android.email.activity.module.PolicyServiceModule_ContributePolicyServiceInjector;
import com.android.email.activity.recipients_certificates.list.RecipientsListFragment;
import com.android.email.activity.recipients_certificates.list.RecipientsListFragment_MembersInjector;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_RecipientsListFragmentInjector;
import com.android.email.activity.setup.out_of_office.OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector;
import com.android.email.activity.setup.out_of_office.OutOfOfficeSettingFragment;
import com.android.email.activity.setup.out_of_office.OutOfOfficeSettingFragment_MembersInjector;
import com.android.email.di.OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector;
import com.android.email.service.PolicyService;
import com.android.email.service.PolicyService_MembersInjector;
import com.android.emailcommon.utility.OnMyPackageReplacedReceiver;
import com.android.emailcommon.utility.OnMyPackageReplacedReceiver_MembersInjector;
import com.android.upgrade.shortcuts.ShortcutsIdsModule_ProvideShortcutsIdsFactory;
import com.elrero.contacts.activities.PeopleActivity;
import com.elrero.contacts.activities.PeopleActivity_MembersInjector;
import com.elrero.contacts.activities.RequestImportVCardPermissionsActivity;
import com.elrero.contacts.activities.RequestPermissionsActivityBase;
import com.elrero.contacts.activities.RequestPermissionsActivityBase_MembersInjector;
import com.elrero.contacts.di.module.PeopleActivityModule_ContributePeopleActivityInjector;
import com.elrero.contacts.di.module.PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector;
import com.elrero.contacts.di.module.PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector;
import com.elrero.contacts.di.module.QuickContactActivityModule_ContributeQuickContactActivityInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector;
import com.elrero.contacts.editor.PickRawContactDialogFragment;
import com.elrero.contacts.editor.PickRawContactDialogFragment_MembersInjector;
import com.elrero.contacts.list.ContactEntryListFragment_MembersInjector;
import com.elrero.contacts.list.PhoneNumberPickerFragment;
import com.elrero.contacts.list.PhoneNumberPickerFragment_MembersInjector;
import com.elrero.contacts.quickcontact.QuickContactActivity;
import com.elrero.contacts.quickcontact.QuickContactActivity_MembersInjector;
import dagger.internal.Preconditions;

/**
 * Root type holding one factory and one subcomponent class per injectable Android type. Every
 * class here keeps only a reference to AppComponentImpl, so all shared state lives there and in
 * its commonComponent.
 */
public final class DaggerAppComponent {

  /**
   * Builds one short-lived subcomponent per RequestPermissionsActivityBase instance. The factory
   * itself has no per-instance state, so a single factory can serve every instance.
   */
  private static final class RequestPermissionsActivityBaseSubcomponentFactory implements RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector.RequestPermissionsActivityBaseSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private RequestPermissionsActivityBaseSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector.RequestPermissionsActivityBaseSubcomponent create(
        RequestPermissionsActivityBase instance) {
      // A null instance fails here with a NullPointerException, before any subcomponent is built.
      Preconditions.checkNotNull(instance);
      return new RequestPermissionsActivityBaseSubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class RequestImportVCardPermissionsActivitySubcomponentFactory implements RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector.RequestImportVCardPermissionsActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private RequestImportVCardPermissionsActivitySubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector.RequestImportVCardPermissionsActivitySubcomponent create(
        RequestImportVCardPermissionsActivity instance) {
      // A null activity is rejected before the subcomponent exists, so inject never sees null from
      // this path.
      Preconditions.checkNotNull(instance);
      return new RequestImportVCardPermissionsActivitySubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects RequestImportVCardPermissionsActivity. Its only member is declared on
   * RequestPermissionsActivityBase, which is why the base type's members injector is used below.
   */
  private static final class RequestImportVCardPermissionsActivitySubcomponentImpl implements RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector.RequestImportVCardPermissionsActivitySubcomponent {
    private final RequestImportVCardPermissionsActivitySubcomponentImpl requestImportVCardPermissionsActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private RequestImportVCardPermissionsActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        RequestImportVCardPermissionsActivity requestImportVCardPermissionsActivityParam) {
      this.appComponentImpl = appComponentImpl;

    }

    /**
     * The helper's returned instance is discarded; callers only rely on the side effect of the
     * fields being set.
     */
    @Override
    public void inject(RequestImportVCardPermissionsActivity instance) {
      injectRequestImportVCardPermissionsActivity(instance);
    }

    private RequestImportVCardPermissionsActivity injectRequestImportVCardPermissionsActivity(
        RequestImportVCardPermissionsActivity instance) {
      // checkNotNullFromComponent throws if commonComponent hands back null. A missing permission
      // manager then fails at injection time instead of later inside the activity.
      RequestPermissionsActivityBase_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
      return instance;
    }
  }

  private static final class RecipientsListFragmentSubcomponentFactory implements EmailAliasesModule_RecipientsListFragmentInjector.RecipientsListFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private RecipientsListFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EmailAliasesModule_RecipientsListFragmentInjector.RecipientsListFragmentSubcomponent create(
        RecipientsListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new RecipientsListFragmentSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects RecipientsListFragment from commonComponent provisions only. Both values are
   * null-checked as they are fetched.
   */
  private static final class RecipientsListFragmentSubcomponentImpl implements EmailAliasesModule_RecipientsListFragmentInjector.RecipientsListFragmentSubcomponent {
    private final RecipientsListFragmentSubcomponentImpl recipientsListFragmentSubcomponentImpl =
        this;

    private final AppComponentImpl appComponentImpl;

    private RecipientsListFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        RecipientsListFragment recipientsListFragmentParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(RecipientsListFragment instance) {
      injectRecipientsListFragment(instance);
    }

    /**
     * Members are set in the order written. If the account manager lookup throws, the certificate
     * manager has already been assigned and stays set.
     */
    private RecipientsListFragment injectRecipientsListFragment(RecipientsListFragment instance) {
      RecipientsListFragment_MembersInjector.injectCertificateManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.certificateManager()));
      RecipientsListFragment_MembersInjector.injectAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      return instance;
    }
  }

  private static final class QuickContactActivitySubcomponentFactory implements QuickContactActivityModule_ContributeQuickContactActivityInjector.QuickContactActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private QuickContactActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public QuickContactActivityModule_ContributeQuickContactActivityInjector.QuickContactActivitySubcomponent create(
        QuickContactActivity instance) {
      Preconditions.checkNotNull(instance);
      return new QuickContactActivitySubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class QuickContactActivitySubcomponentImpl implements QuickContactActivityModule_ContributeQuickContactActivityInjector.QuickContactActivitySubcomponent {
    private final QuickContactActivitySubcomponentImpl quickContactActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private QuickContactActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        QuickContactActivity quickContactActivityParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(QuickContactActivity instance) {
      injectQuickContactActivity(instance);
    }

    /**
     * Both values come from commonComponent and are null-checked. A null preferences provision
     * throws after the permission manager is already set.
     */
    private QuickContactActivity injectQuickContactActivity(QuickContactActivity instance) {
      QuickContactActivity_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
      QuickContactActivity_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }

  private static final class PolicyServiceSubcomponentFactory implements PolicyServiceModule_ContributePolicyServiceInjector.PolicyServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private PolicyServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public PolicyServiceModule_ContributePolicyServiceInjector.PolicyServiceSubcomponent create(
        PolicyService instance) {
      Preconditions.checkNotNull(instance);
      return new PolicyServiceSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects PolicyService. Unlike most classes here, its value comes from a provider held by
   * AppComponentImpl rather than from commonComponent.
   */
  private static final class PolicyServiceSubcomponentImpl implements PolicyServiceModule_ContributePolicyServiceInjector.PolicyServiceSubcomponent {
    private final PolicyServiceSubcomponentImpl policyServiceSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private PolicyServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        PolicyService policyServiceParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(PolicyService instance) {
      injectPolicyService(instance);
    }

    /**
     * get() is called on each injection. Whether callers share one controller depends on how that
     * provider is scoped. The result is not passed through a null check here.
     */
    private PolicyService injectPolicyService(PolicyService instance) {
      PolicyService_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }
  }

  private static final class PickRawContactDialogFragmentSubcomponentFactory implements PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector.PickRawContactDialogFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private PickRawContactDialogFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector.PickRawContactDialogFragmentSubcomponent create(
        PickRawContactDialogFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PickRawContactDialogFragmentSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects PickRawContactDialogFragment with the permission manager only, null-checked at
   * provision.
   */
  private static final class PickRawContactDialogFragmentSubcomponentImpl implements PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector.PickRawContactDialogFragmentSubcomponent {
    private final PickRawContactDialogFragmentSubcomponentImpl pickRawContactDialogFragmentSubcomponentImpl =
        this;

    private final AppComponentImpl appComponentImpl;

    private PickRawContactDialogFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        PickRawContactDialogFragment pickRawContactDialogFragmentParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(PickRawContactDialogFragment instance) {
      injectPickRawContactDialogFragment(instance);
    }

    private PickRawContactDialogFragment injectPickRawContactDialogFragment(
        PickRawContactDialogFragment instance) {
      PickRawContactDialogFragment_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
      return instance;
    }
  }

  private static final class PhoneNumberPickerFragmentSubcomponentFactory implements PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector.PhoneNumberPickerFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private PhoneNumberPickerFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector.PhoneNumberPickerFragmentSubcomponent create(
        PhoneNumberPickerFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PhoneNumberPickerFragmentSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects PhoneNumberPickerFragment, including the member it inherits from
   * ContactEntryListFragment.
   */
  private static final class PhoneNumberPickerFragmentSubcomponentImpl implements PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector.PhoneNumberPickerFragmentSubcomponent {
    private final PhoneNumberPickerFragmentSubcomponentImpl phoneNumberPickerFragmentSubcomponentImpl =
        this;

    private final AppComponentImpl appComponentImpl;

    private PhoneNumberPickerFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        PhoneNumberPickerFragment phoneNumberPickerFragmentParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(PhoneNumberPickerFragment instance) {
      injectPhoneNumberPickerFragment(instance);
    }

    /**
     * Supertype members are injected first, then the subclass's own. Keep this order when adding
     * members, so the inherited repository is set before anything declared lower in the hierarchy.
     */
    private PhoneNumberPickerFragment injectPhoneNumberPickerFragment(
        PhoneNumberPickerFragment instance) {
      ContactEntryListFragment_MembersInjector.injectMDbContactsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.contactsRepository()));
      PhoneNumberPickerFragment_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
      return instance;
    }
  }

  private static final class PeopleActivitySubcomponentFactory implements PeopleActivityModule_ContributePeopleActivityInjector.PeopleActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private PeopleActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public PeopleActivityModule_ContributePeopleActivityInjector.PeopleActivitySubcomponent create(
        PeopleActivity instance) {
      Preconditions.checkNotNull(instance);
      return new PeopleActivitySubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects PeopleActivity with its account manager and a dispatching injector for the fragments
   * it hosts.
   */
  private static final class PeopleActivitySubcomponentImpl implements PeopleActivityModule_ContributePeopleActivityInjector.PeopleActivitySubcomponent {
    private final PeopleActivitySubcomponentImpl peopleActivitySubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private PeopleActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        PeopleActivity peopleActivityParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(PeopleActivity instance) {
      injectPeopleActivity(instance);
    }

    /**
     * The fragment injector comes from AppComponentImpl rather than from this subcomponent.
     * Fragments injected through it are therefore resolved against the application-wide factory
     * map, the same one that holds the factories in this file.
     */
    private PeopleActivity injectPeopleActivity(PeopleActivity instance) {
      PeopleActivity_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      PeopleActivity_MembersInjector.injectMFragmentInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  private static final class OutOfOfficeSettingFragmentSubcomponentFactory implements OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector.OutOfOfficeSettingFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private OutOfOfficeSettingFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector.OutOfOfficeSettingFragmentSubcomponent create(
        OutOfOfficeSettingFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OutOfOfficeSettingFragmentSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects OutOfOfficeSettingFragment with a presenter built by AppComponentImpl.
   */
  private static final class OutOfOfficeSettingFragmentSubcomponentImpl implements OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector.OutOfOfficeSettingFragmentSubcomponent {
    private final OutOfOfficeSettingFragmentSubcomponentImpl outOfOfficeSettingFragmentSubcomponentImpl =
        this;

    private final AppComponentImpl appComponentImpl;

    private OutOfOfficeSettingFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        OutOfOfficeSettingFragment outOfOfficeSettingFragmentParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(OutOfOfficeSettingFragment instance) {
      injectOutOfOfficeSettingFragment(instance);
    }

    /**
     * The presenter is obtained on every injection and is not null-checked here. A recreated
     * fragment gets whatever outOfOfficeSettingPresenter() returns at that moment.
     */
    private OutOfOfficeSettingFragment injectOutOfOfficeSettingFragment(
        OutOfOfficeSettingFragment instance) {
      OutOfOfficeSettingFragment_MembersInjector.injectMPresenter(instance, appComponentImpl.outOfOfficeSettingPresenter());
      return instance;
    }
  }

  private static final class OnMyPackageReplacedReceiverSubcomponentFactory implements OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector.OnMyPackageReplacedReceiverSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private OnMyPackageReplacedReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector.OnMyPackageReplacedReceiverSubcomponent create(
        OnMyPackageReplacedReceiver instance) {
      Preconditions.checkNotNull(instance);
      return new OnMyPackageReplacedReceiverSubcomponentImpl(appComponentImpl, instance);
    }
  }

  /**
   * Injects OnMyPackageReplacedReceiver, which takes the most members of any type in this file.
   */
  private static final class OnMyPackageReplacedReceiverSubcomponentImpl implements OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector.OnMyPackageReplacedReceiverSubcomponent {
    private final OnMyPackageReplacedReceiverSubcomponentImpl onMyPackageReplacedReceiverSubcomponentImpl =
        this;

    private final AppComponentImpl appComponentImpl;

    private OnMyPackageReplacedReceiverSubcomponentImpl(AppComponentImpl appComponentImpl,
        OnMyPackageReplacedReceiver onMyPackageReplacedReceiverParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(OnMyPackageReplacedReceiver instance) {
      injectOnMyPackageReplacedReceiver(instance);
    }

    /**
     * Values come from three sources: commonComponent provisions, which are null-checked, the
     * shortcutsIdsModule held by AppComponentImpl, and AppComponentImpl's own dMUseCase() and
     * dCUseCase(). Only the commonComponent values are guarded against null.
     */
    private OnMyPackageReplacedReceiver injectOnMyPackageReplacedReceiver(
        OnMyPackageReplacedReceiver instance) {
      // Assignment is sequential and not atomic. If any provision throws partway through, the
      // receiver is left with only the earlier members set.
      OnMyPackageReplacedReceiver_MembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      OnMyPackageReplacedReceiver_MembersInjector.injectShortcutsManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.shortcutsManager()));
      // shortcutsIds is computed from the module instance on each injection rather than fetched
      // from commonComponent, so it bypasses the null check used for the neighbouring members.
      OnMyPackageReplacedReceiver_MembersInjector.injectShortcutsIds(instance, ShortcutsIdsModule_ProvideShortcutsIdsFactory.provideShortcutsIds(appComponentImpl.shortcutsIdsModule));
      OnMyPackageReplacedReceiver_MembersInjector.injectUserSetStore(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.userSetStore()));
      // dMUseCase() is built by AppComponentImpl on each call. Any dependencies it needs are
      // resolved at this point, between the user set store and the accounts repository.
      OnMyPackageReplacedReceiver_MembersInjector.injectDmUseCase(instance, appComponentImpl.dMUseCase());
      OnMyPackageReplacedReceiver_MembersInjector.injectDbAccountsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountsRepository()));
      OnMyPackageReplacedReceiver_MembersInjector.injectDbMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.mailboxesRepository()));
      OnMyPackageReplacedReceiver_MembersInjector.injectDbMessagesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.messagesRepository()));
      // dCUseCase() is resolved last, after all three repositories have been assigned.
      OnMyPackageReplacedReceiver_MembersInjector.injectDcUseCase(instance, appComponentImpl.dCUseCase());
      return instance;
    }
  }

  /**
   * Subcomponent for NotificationGeneralPreferenceFragment. It keeps only the AppComponentImpl
   * reference, like the others.
   */
  private static final class NotificationGeneralPreferenceFragmentSubcomponentImpl implements GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment.NotificationGeneralPreferenceFragmentSubcomponent {
    private final NotificationGeneralPreferenceFragmentSubcomponentImpl notificationGeneralPreferenceFragmentSubcomponentImpl =
        this;

    private final AppComponentImpl appComponentImpl;

    private NotificationGeneralPreferenceFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        NotificationGeneralPreferenceFragment notificationGeneralPreferenceFragmentParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(NotificationGeneralPreferenceFragment instance) {
      injectNotificationGeneralPreferenceFragment(instance);
    }
  }
}
