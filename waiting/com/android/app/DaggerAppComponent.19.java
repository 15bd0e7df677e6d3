package com.android.app;

import com.android.activation.ActivationActivity;
import com.android.activation.ActivationActivity_MembersInjector;
import com.android.activation.module.ActivationActivityModule_ContributeActivationActivityInjector;
import com.android.email.activity.add_certificates.AddKeystoreCertificateFragment;
import com.android.email.activity.add_certificates.AddKeystoreCertificateFragment_MembersInjector;
import com.android.email.activity.module.AccountSecurityModule_ContributeAccountSecurityInjector;
import com.android.email.activity.module.AccountServiceModule_ContributeAccountServiceInjector;
import com.android.email.activity.module.AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector;
import com.android.email.activity.module.AccountSetupExchangeModule_ContributeServerSettingsActivityInjector;
import com.android.email.activity.setup.AccountSecurity;
import com.android.email.activity.setup.AccountSecurity_MembersInjector;
import com.android.email.activity.setup.AccountSettingsActivity;
import com.android.email.activity.setup.AccountSettingsActivity_MembersInjector;
import com.android.email.activity.setup.AccountSetupExchange;
import com.android.email.activity.setup.AccountSetupExchange_MembersInjector;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_AddKeystoreCertificateFragment;
import com.android.email.service.AccountService;
import com.android.email.service.AccountService_MembersInjector;
import com.elrero.calendar.agenda.AgendaFragment;
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarActivity;
import com.elrero.calendar.delegeted.di.DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity;
import com.elrero.calendar.module.AgendaFragmentModule_ContributeAgendaFragmentInjector;
import com.elrero.core.security.keychain.AddCertificateActivity;
import com.elrero.core.security.keychain.AddCertificateActivityModule_ContributeCalendarActivityInjector;
import com.elrero.core.security.keychain.AddCertificateActivity_MembersInjector;
import com.elrero.delegated.add.AddDelegatedMailboxVMModule_ContributeFragmentInjector;
import com.elrero.delegated.add.AddDelegatedMailboxViewModel;
import com.elrero.delegated.add.AddDelegatedMailboxViewModel_MembersInjector;
import com.elrero.tasks.di.module.AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector;
import com.elrero.tasks.di.module.AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector;
import com.elrero.tasks.newedittask.AddEditTaskActivity;
import com.elrero.tasks.newedittask.AddEditTaskFragment;
import com.elrero.tasks.newedittask.AddEditTaskFragment_MembersInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Preconditions;

/**
 * Holds one factory and one subcomponent class for each Android type injected through
 * dagger.android. A subcomponent keeps only a reference to the shared AppComponentImpl, so every
 * dependency it hands out comes from that parent. Neither the factory nor the subcomponent holds
 * state of its own.
 */
public final class DaggerAppComponent {
  /**
   * Factory for AddKeystoreCertificateFragment subcomponents. Each create call builds a new
   * subcomponent bound to the same AppComponentImpl.
   */
  private static final class AddKeystoreCertificateFragmentSubcomponentFactory
      implements EmailAliasesModule_AddKeystoreCertificateFragment.AddKeystoreCertificateFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AddKeystoreCertificateFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EmailAliasesModule_AddKeystoreCertificateFragment.AddKeystoreCertificateFragmentSubcomponent create(
        AddKeystoreCertificateFragment instance) {
      // A null fragment throws NullPointerException here, so create never returns a subcomponent
      // for a null target.
      Preconditions.checkNotNull(instance);
      return new AddKeystoreCertificateFragmentSubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AddKeystoreCertificateFragmentSubcomponentImpl implements EmailAliasesModule_AddKeystoreCertificateFragment.AddKeystoreCertificateFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AddKeystoreCertificateFragmentSubcomponentImpl addKeystoreCertificateFragmentSubcomponentImpl = this;

    /**
     * The fragment passed in is not stored. inject receives its target again, so nothing ties this
     * subcomponent to the instance it was created for.
     */
    private AddKeystoreCertificateFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        AddKeystoreCertificateFragment addKeystoreCertificateFragmentParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AddKeystoreCertificateFragment addKeystoreCertificateFragment) {
      injectAddKeystoreCertificateFragment(addKeystoreCertificateFragment);
    }

    /**
     * checkNotNullFromComponent throws NullPointerException if commonComponent returns null. The
     * failure therefore happens at injection time rather than at the first use of the field.
     */
    private AddKeystoreCertificateFragment injectAddKeystoreCertificateFragment(AddKeystoreCertificateFragment instance) {
      AddKeystoreCertificateFragment_MembersInjector.injectCertificateManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.certificateManager()));
      return instance;
    }
  }

  /**
   * Factory for AddEditTaskFragment subcomponents. Apart from the type, it follows the same
   * pattern as the factory above.
   */
  private static final class AddEditTaskFragmentSubcomponentFactory
      implements AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector.AddEditTaskFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AddEditTaskFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector.AddEditTaskFragmentSubcomponent create(
        AddEditTaskFragment instance) {
      // Rejects a null fragment before any subcomponent is built.
      Preconditions.checkNotNull(instance);
      return new AddEditTaskFragmentSubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AddEditTaskFragmentSubcomponentImpl implements AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector.AddEditTaskFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AddEditTaskFragmentSubcomponentImpl addEditTaskFragmentSubcomponentImpl = this;

    private AddEditTaskFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        AddEditTaskFragment addEditTaskFragmentParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AddEditTaskFragment addEditTaskFragment) {
      injectAddEditTaskFragment(addEditTaskFragment);
    }

    /**
     * The fragment gets both the dispatching AndroidInjector and its presenter. DaggerFragment
     * exposes the injector so that objects attached to this fragment can be injected through the
     * same map of factories.
     */
    private AddEditTaskFragment injectAddEditTaskFragment(AddEditTaskFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
      // A presenter is taken from the provider on every injection. Whether that is a new object or
      // a shared one depends on how addEditTaskPresenterProvider is bound, not on this call.
      AddEditTaskFragment_MembersInjector.injectMPresenter(instance, appComponentImpl.addEditTaskPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Factory for AddEditTaskActivity subcomponents.
   */
  private static final class AddEditTaskActivitySubcomponentFactory
      implements AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector.AddEditTaskActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AddEditTaskActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector.AddEditTaskActivitySubcomponent create(
        AddEditTaskActivity instance) {
      Preconditions.checkNotNull(instance);
      return new AddEditTaskActivitySubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AddEditTaskActivitySubcomponentImpl implements AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector.AddEditTaskActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AddEditTaskActivitySubcomponentImpl addEditTaskActivitySubcomponentImpl = this;

    private AddEditTaskActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        AddEditTaskActivity addEditTaskActivityParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AddEditTaskActivity addEditTaskActivity) {
      injectAddEditTaskActivity(addEditTaskActivity);
    }

    /**
     * Only the AndroidInjector is set. DaggerAppCompatActivity uses it to inject the fragments
     * this activity hosts, such as through AddEditTaskFragmentSubcomponentFactory.
     */
    private AddEditTaskActivity injectAddEditTaskActivity(AddEditTaskActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  /**
   * Factory for subcomponents that inject AddDelegatedMailboxViewModel. The view model is injected
   * through the same AndroidInjector mechanism as the activities and fragments.
   */
  private static final class AddDelegatedMailboxViewModelSubcomponentFactory
      implements AddDelegatedMailboxVMModule_ContributeFragmentInjector.AddDelegatedMailboxViewModelSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AddDelegatedMailboxViewModelSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AddDelegatedMailboxVMModule_ContributeFragmentInjector.AddDelegatedMailboxViewModelSubcomponent create(
        AddDelegatedMailboxViewModel instance) {
      Preconditions.checkNotNull(instance);
      return new AddDelegatedMailboxViewModelSubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AddDelegatedMailboxViewModelSubcomponentImpl implements AddDelegatedMailboxVMModule_ContributeFragmentInjector.AddDelegatedMailboxViewModelSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AddDelegatedMailboxViewModelSubcomponentImpl addDelegatedMailboxViewModelSubcomponentImpl = this;

    private AddDelegatedMailboxViewModelSubcomponentImpl(AppComponentImpl appComponentImpl,
        AddDelegatedMailboxViewModel addDelegatedMailboxViewModelParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AddDelegatedMailboxViewModel addDelegatedMailboxViewModel) {
      injectAddDelegatedMailboxViewModel(addDelegatedMailboxViewModel);
    }

    /**
     * Sets six fields. The four taken from commonComponent are null-checked, so a null from that
     * component fails here. The two use cases built by appComponentImpl are passed on without a
     * check.
     */
    private AddDelegatedMailboxViewModel injectAddDelegatedMailboxViewModel(AddDelegatedMailboxViewModel instance) {
      AddDelegatedMailboxViewModel_MembersInjector.injectAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      AddDelegatedMailboxViewModel_MembersInjector.injectDmUseCase(instance, appComponentImpl.dMUseCase());
      AddDelegatedMailboxViewModel_MembersInjector.injectDcUseCase(instance, appComponentImpl.dCUseCase());
      AddDelegatedMailboxViewModel_MembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      AddDelegatedMailboxViewModel_MembersInjector.injectDispatcher(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.ioDispatcher()));
      AddDelegatedMailboxViewModel_MembersInjector.injectAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.analytics()));
      return instance;
    }
  }

  /**
   * Factory for AddDelegatedCalendarActivity subcomponents.
   */
  private static final class AddDelegatedCalendarActivitySubcomponentFactory
      implements DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity.AddDelegatedCalendarActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AddDelegatedCalendarActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity.AddDelegatedCalendarActivitySubcomponent create(
        AddDelegatedCalendarActivity instance) {
      Preconditions.checkNotNull(instance);
      return new AddDelegatedCalendarActivitySubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AddDelegatedCalendarActivitySubcomponentImpl implements DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity.AddDelegatedCalendarActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AddDelegatedCalendarActivitySubcomponentImpl addDelegatedCalendarActivitySubcomponentImpl = this;

    private AddDelegatedCalendarActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        AddDelegatedCalendarActivity addDelegatedCalendarActivityParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AddDelegatedCalendarActivity addDelegatedCalendarActivity) {
    }
  }

  /**
   * Factory for AddCertificateActivity subcomponents. The interface it implements comes from the
   * module type named in the import.
   */
  private static final class AddCertificateActivitySubcomponentFactory
      implements AddCertificateActivityModule_ContributeCalendarActivityInjector.AddCertificateActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AddCertificateActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AddCertificateActivityModule_ContributeCalendarActivityInjector.AddCertificateActivitySubcomponent create(
        AddCertificateActivity instance) {
      Preconditions.checkNotNull(instance);
      return new AddCertificateActivitySubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AddCertificateActivitySubcomponentImpl implements AddCertificateActivityModule_ContributeCalendarActivityInjector.AddCertificateActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AddCertificateActivitySubcomponentImpl addCertificateActivitySubcomponentImpl = this;

    private AddCertificateActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        AddCertificateActivity addCertificateActivityParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AddCertificateActivity addCertificateActivity) {
      injectAddCertificateActivity(addCertificateActivity);
    }

    /**
     * Only the account preferences from commonComponent are set. A null from that component fails
     * here with NullPointerException.
     */
    private AddCertificateActivity injectAddCertificateActivity(AddCertificateActivity instance) {
      AddCertificateActivity_MembersInjector.injectMAccountPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      return instance;
    }
  }

  /**
   * Factory for ActivationActivity subcomponents.
   */
  private static final class ActivationActivitySubcomponentFactory
      implements ActivationActivityModule_ContributeActivationActivityInjector.ActivationActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ActivationActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivationActivityModule_ContributeActivationActivityInjector.ActivationActivitySubcomponent create(
        ActivationActivity instance) {
      Preconditions.checkNotNull(instance);
      return new ActivationActivitySubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class ActivationActivitySubcomponentImpl implements ActivationActivityModule_ContributeActivationActivityInjector.ActivationActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final ActivationActivitySubcomponentImpl activationActivitySubcomponentImpl = this;

    private ActivationActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        ActivationActivity activationActivityParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(ActivationActivity activationActivity) {
      injectActivationActivity(activationActivity);
    }

    private ActivationActivity injectActivationActivity(ActivationActivity instance) {
      // The app restrictions delegate comes from a provider inside AppComponentImpl and is not
      // null-checked, unlike the values taken from commonComponent.
      ActivationActivity_MembersInjector.injectMAppRestrictionsDelegate(instance, appComponentImpl.appRestrictionsDelegateProvider.get());
      return instance;
    }
  }

  /**
   * Factory for AccountSetupExchange subcomponents.
   */
  private static final class AccountSetupExchangeSubcomponentFactory
      implements AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector.AccountSetupExchangeSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AccountSetupExchangeSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector.AccountSetupExchangeSubcomponent create(
        AccountSetupExchange instance) {
      Preconditions.checkNotNull(instance);
      return new AccountSetupExchangeSubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AccountSetupExchangeSubcomponentImpl implements AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector.AccountSetupExchangeSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AccountSetupExchangeSubcomponentImpl accountSetupExchangeSubcomponentImpl = this;

    private AccountSetupExchangeSubcomponentImpl(AppComponentImpl appComponentImpl,
        AccountSetupExchange accountSetupExchangeParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AccountSetupExchange accountSetupExchange) {
      injectAccountSetupExchange(accountSetupExchange);
    }

    /**
     * Sets the same three fields from the same sources as injectAccountSettingsActivity. The two
     * preference objects are null-checked, and the notification controller comes from the
     * provider.
     */
    private AccountSetupExchange injectAccountSetupExchange(AccountSetupExchange instance) {
      AccountSetupExchange_MembersInjector.injectMAccountPreference(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      AccountSetupExchange_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      AccountSetupExchange_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }
  }

  /**
   * Factory for AccountSettingsActivity subcomponents. It implements the server-settings
   * subcomponent interface from AccountSetupExchangeModule.
   */
  private static final class AccountSettingsActivitySubcomponentFactory
      implements AccountSetupExchangeModule_ContributeServerSettingsActivityInjector.AccountSettingsActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AccountSettingsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AccountSetupExchangeModule_ContributeServerSettingsActivityInjector.AccountSettingsActivitySubcomponent create(
        AccountSettingsActivity instance) {
      Preconditions.checkNotNull(instance);
      return new AccountSettingsActivitySubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AccountSettingsActivitySubcomponentImpl implements AccountSetupExchangeModule_ContributeServerSettingsActivityInjector.AccountSettingsActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AccountSettingsActivitySubcomponentImpl accountSettingsActivitySubcomponentImpl = this;

    private AccountSettingsActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        AccountSettingsActivity accountSettingsActivityParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AccountSettingsActivity accountSettingsActivity) {
      injectAccountSettingsActivity(accountSettingsActivity);
    }

    /**
     * Sets the same three fields from the same sources as injectAccountSetupExchange, so both
     * screens read the same account preferences and preferences objects.
     */
    private AccountSettingsActivity injectAccountSettingsActivity(AccountSettingsActivity instance) {
      AccountSettingsActivity_MembersInjector.injectMAccountPreference(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      AccountSettingsActivity_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      AccountSettingsActivity_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }
  }

  /**
   * Factory for AccountService subcomponents. The service is injected through the same
   * AndroidInjector map as the activities.
   */
  private static final class AccountServiceSubcomponentFactory
      implements AccountServiceModule_ContributeAccountServiceInjector.AccountServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AccountServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AccountServiceModule_ContributeAccountServiceInjector.AccountServiceSubcomponent create(
        AccountService instance) {
      Preconditions.checkNotNull(instance);
      return new AccountServiceSubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AccountServiceSubcomponentImpl implements AccountServiceModule_ContributeAccountServiceInjector.AccountServiceSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AccountServiceSubcomponentImpl accountServiceSubcomponentImpl = this;

    private AccountServiceSubcomponentImpl(AppComponentImpl appComponentImpl,
        AccountService accountServiceParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AccountService accountService) {
      injectAccountService(accountService);
    }

    /**
     * Only the notification controller is set, fetched from the provider on each injection.
     */
    private AccountService injectAccountService(AccountService instance) {
      AccountService_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }
  }

  /**
   * Factory for AccountSecurity subcomponents.
   */
  private static final class AccountSecuritySubcomponentFactory
      implements AccountSecurityModule_ContributeAccountSecurityInjector.AccountSecuritySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AccountSecuritySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AccountSecurityModule_ContributeAccountSecurityInjector.AccountSecuritySubcomponent create(
        AccountSecurity instance) {
      Preconditions.checkNotNull(instance);
      return new AccountSecuritySubcomponentImpl(appComponentImpl, instance);
    }
  }

  private static final class AccountSecuritySubcomponentImpl implements AccountSecurityModule_ContributeAccountSecurityInjector.AccountSecuritySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AccountSecuritySubcomponentImpl accountSecuritySubcomponentImpl = this;

    private AccountSecuritySubcomponentImpl(AppComponentImpl appComponentImpl,
        AccountSecurity accountSecurityParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(AccountSecurity accountSecurity) {
      injectAccountSecurity(accountSecurity);
    }

    /**
     * Only the notification controller is set. It comes from the same provider that
     * AccountSetupExchange, AccountSettingsActivity and AccountService use.
     */
    private AccountSecurity injectAccountSecurity(AccountSecurity instance) {
      AccountSecurity_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }
  }

  /**
   * Factory for AgendaFragment subcomponents. It follows the same pattern as the other factories:
   * reject a null target, then build a subcomponent bound to the shared AppComponentImpl.
   */
  private static final class AgendaFragmentSubcomponentFactory implements AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AgendaFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent create(
        AgendaFragment instance) {
      // A null fragment throws NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(instance);
      return new AgendaFragmentSubcomponentImpl(appComponentImpl, instance);
    }
  }
}
