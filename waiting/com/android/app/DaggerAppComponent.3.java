package com.android.app;
import com.android.email.activity.add_certificates.SearchCertificateInGalFragment;
import com.android.email.activity.add_certificates.SearchCertificateInGalFragment_MembersInjector;
import com.android.email.activity.module.SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector;
import com.android.email.activity.module.ServerSettingsActivityModule_ContributeServerSettingsActivityInjector;
import com.android.email.activity.module.ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector;
import com.android.email.activity.security.aip.RightManagementTemplatesFragment;
import com.android.email.activity.security.aip.RightManagementTemplatesFragment_MembersInjector;
import com.android.email.activity.security.aip.RightManagementTemplatesPresenter;
import com.android.email.activity.security.aip.RightManagementTemplatesPresenter_Factory;
import com.android.email.activity.security.aip.TemplatesModule_ContributeRightManagementTemplatesFragmentInjector;
import com.android.email.activity.setup.AccountSecurity;
import com.android.email.activity.setup.AccountSecurity_SecurityNeededDialog_MembersInjector;
import com.android.email.activity.setup.ServerSettingActivity;
import com.android.email.activity.setup.ServerSettingActivity_MembersInjector;
import com.android.email.activity.setup.ServerSettingsFragment;
import com.android.email.activity.setup.ServerSettingsFragment_MembersInjector;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_MSearchCertificateInGalFragment;
import com.elrero.calendar.calendar_color.SelectCalendarColorFragment;
import com.elrero.calendar.calendar_color.SelectCalendarColorFragment_MembersInjector;
import com.elrero.calendar.calendar_color.SelectCalendarsColorsActivity;
import com.elrero.calendar.calendar_color.SelectCalendarsColorsActivity_MembersInjector;
import com.elrero.calendar.delegeted.di.DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog;
import com.elrero.calendar.delegeted.settings.SettingsDelegatedCalendarDialog;
import com.elrero.calendar.delegeted.settings.SettingsDelegatedCalendarDialog_MembersInjector;
import com.elrero.calendar.module.SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment;
import com.elrero.calendar.module.SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector;
import com.elrero.contacts.activities.RequestPermissionsActivity;
import com.elrero.contacts.activities.RequestPermissionsActivityBase;
import com.elrero.contacts.activities.RequestPermissionsActivityBase_MembersInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector;
import com.elrero.contacts.di.module.SelectContactActivityModule_ContributeSelectAccountActivityInjector;
import com.elrero.contacts.vcard.SelectAccountActivity;
import com.elrero.contacts.vcard.SelectAccountActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This holds the subcomponent factories and implementations. Every nested type is private and
 * reaches shared bindings only through AppComponentImpl and its commonComponent.
 */
public final class DaggerAppComponent {
  /**
   * This factory builds the ServerSettingActivity subcomponent. Each create() call returns a new
   * subcomponent that shares this factory's appComponentImpl.
   */
  private static final class ServerSettingActivitySubcomponentFactory implements ServerSettingsActivityModule_ContributeServerSettingsActivityInjector.ServerSettingActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ServerSettingActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ServerSettingsActivityModule_ContributeServerSettingsActivityInjector.ServerSettingActivitySubcomponent create(ServerSettingActivity activity) {
      // A null activity is rejected here with NullPointerException, before any subcomponent is
      // built, so inject() never sees a null argument.
      Preconditions.checkNotNull(activity);
      return new ServerSettingActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  /**
   * The only state this holds is the app component reference, so building one on every create()
   * call costs little.
   */
  private static final class ServerSettingActivitySubcomponentImpl implements ServerSettingsActivityModule_ContributeServerSettingsActivityInjector.ServerSettingActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final ServerSettingActivitySubcomponentImpl serverSettingActivitySubcomponentImpl = this;

    private ServerSettingActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        ServerSettingActivity serverSettingActivityParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(ServerSettingActivity activity) {
      injectServerSettingActivity(activity);
    }

    private ServerSettingActivity injectServerSettingActivity(ServerSettingActivity instance) {
      // The activity receives the app component's dispatching injector as its fragment injector.
      // Fragments it hosts are then injected through the same app component.
      ServerSettingActivity_MembersInjector.injectMFragmentInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  private static final class ServerSettingsFragmentSubcomponentFactory implements ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector.ServerSettingsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ServerSettingsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector.ServerSettingsFragmentSubcomponent create(ServerSettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ServerSettingsFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * The fragment subcomponent reads preferences from commonComponent, not from anything it owns.
   */
  private static final class ServerSettingsFragmentSubcomponentImpl implements ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector.ServerSettingsFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final ServerSettingsFragmentSubcomponentImpl serverSettingsFragmentSubcomponentImpl = this;

    private ServerSettingsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        ServerSettingsFragment serverSettingsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(ServerSettingsFragment fragment) {
      injectServerSettingsFragment(fragment);
    }

    private ServerSettingsFragment injectServerSettingsFragment(ServerSettingsFragment instance) {
      // checkNotNullFromComponent throws NullPointerException when commonComponent returns null. A
      // missing preferences object therefore fails here at injection, not later inside the
      // fragment.
      ServerSettingsFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }

  private static final class SettingsDelegatedCalendarDialogSubcomponentFactory implements DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog.SettingsDelegatedCalendarDialogSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SettingsDelegatedCalendarDialogSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog.SettingsDelegatedCalendarDialogSubcomponent create(SettingsDelegatedCalendarDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new SettingsDelegatedCalendarDialogSubcomponentImpl(appComponentImpl, dialog);
    }
  }

  /**
   * This dialog subcomponent holds only the app component reference. All its bindings come from
   * AppComponentImpl.
   */
  private static final class SettingsDelegatedCalendarDialogSubcomponentImpl implements DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog.SettingsDelegatedCalendarDialogSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private SettingsDelegatedCalendarDialogSubcomponentImpl(AppComponentImpl appComponentImpl,
        SettingsDelegatedCalendarDialog dialog) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(SettingsDelegatedCalendarDialog dialog) {
      injectSettingsDelegatedCalendarDialog(dialog);
    }

    private SettingsDelegatedCalendarDialog injectSettingsDelegatedCalendarDialog(SettingsDelegatedCalendarDialog instance) {
      // This presenter is not cached in the subcomponent. settingsDelegatedCalendarPresenter() is
      // called again on every injection, so whether dialogs share an instance depends only on that
      // method.
      SettingsDelegatedCalendarDialog_MembersInjector.injectPresenter(instance, appComponentImpl.settingsDelegatedCalendarPresenter());
      return instance;
    }
  }

  private static final class SelectCalendarsColorsActivitySubcomponentFactory implements SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector.SelectCalendarsColorsActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SelectCalendarsColorsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector.SelectCalendarsColorsActivitySubcomponent create(SelectCalendarsColorsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SelectCalendarsColorsActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  /**
   * The activity subcomponent for calendar color selection. Its only dependency is the app
   * component's dispatching injector.
   */
  private static final class SelectCalendarsColorsActivitySubcomponentImpl implements SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector.SelectCalendarsColorsActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final SelectCalendarsColorsActivitySubcomponentImpl selectCalendarsColorsActivitySubcomponentImpl = this;

    private SelectCalendarsColorsActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        SelectCalendarsColorsActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(SelectCalendarsColorsActivity activity) {
      injectSelectCalendarsColorsActivity(activity);
    }

    private SelectCalendarsColorsActivity injectSelectCalendarsColorsActivity(
        SelectCalendarsColorsActivity instance) {
      // As with ServerSettingActivity, the activity is given the app component's dispatching
      // injector, not a subcomponent-specific one.
      SelectCalendarsColorsActivity_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  private static final class SelectCalendarColorFragmentSubcomponentFactory implements SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment.SelectCalendarColorFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SelectCalendarColorFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment.SelectCalendarColorFragmentSubcomponent create(SelectCalendarColorFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SelectCalendarColorFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * The fragment subcomponent for a single calendar color. Its presenter comes from the app
   * component's provider.
   */
  private static final class SelectCalendarColorFragmentSubcomponentImpl implements SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment.SelectCalendarColorFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final SelectCalendarColorFragmentSubcomponentImpl selectCalendarColorFragmentSubcomponentImpl = this;

    private SelectCalendarColorFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        SelectCalendarColorFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(SelectCalendarColorFragment fragment) {
      injectSelectCalendarColorFragment(fragment);
    }

    private SelectCalendarColorFragment injectSelectCalendarColorFragment(
        SelectCalendarColorFragment instance) {
      // get() is called on every injection. Whether fragments share one presenter depends on how
      // selectCalendarColorPresenterProvider is built in AppComponentImpl, not on this
      // subcomponent.
      SelectCalendarColorFragment_MembersInjector.injectInjectedPresenter(instance, appComponentImpl.selectCalendarColorPresenterProvider.get());
      return instance;
    }
  }

  private static final class SelectAccountActivitySubcomponentFactory implements SelectContactActivityModule_ContributeSelectAccountActivityInjector.SelectAccountActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SelectAccountActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SelectContactActivityModule_ContributeSelectAccountActivityInjector.SelectAccountActivitySubcomponent create(SelectAccountActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SelectAccountActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  /**
   * The activity subcomponent for account selection. It is injected with the account manager from
   * commonComponent.
   */
  private static final class SelectAccountActivitySubcomponentImpl implements SelectContactActivityModule_ContributeSelectAccountActivityInjector.SelectAccountActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final SelectAccountActivitySubcomponentImpl selectAccountActivitySubcomponentImpl = this;

    private SelectAccountActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        SelectAccountActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(SelectAccountActivity activity) {
      injectSelectAccountActivity(activity);
    }

    private SelectAccountActivity injectSelectAccountActivity(SelectAccountActivity instance) {
      // This fails with NullPointerException at injection if commonComponent returns a null
      // account manager.
      SelectAccountActivity_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      return instance;
    }
  }

  private static final class SecurityNeededDialogSubcomponentFactory implements SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector.SecurityNeededDialogSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SecurityNeededDialogSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector.SecurityNeededDialogSubcomponent create(AccountSecurity.SecurityNeededDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new SecurityNeededDialogSubcomponentImpl(appComponentImpl, dialog);
    }
  }

  /**
   * The subcomponent for AccountSecurity.SecurityNeededDialog. It uses the nested dialog type, not
   * AccountSecurity itself.
   */
  private static final class SecurityNeededDialogSubcomponentImpl implements SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector.SecurityNeededDialogSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final SecurityNeededDialogSubcomponentImpl securityNeededDialogSubcomponentImpl = this;

    private SecurityNeededDialogSubcomponentImpl(AppComponentImpl appComponentImpl,
        AccountSecurity.SecurityNeededDialog dialog) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(AccountSecurity.SecurityNeededDialog dialog) {
      injectSecurityNeededDialog(dialog);
    }

    private AccountSecurity.SecurityNeededDialog injectSecurityNeededDialog(AccountSecurity.SecurityNeededDialog instance) {
      // The notification controller is fetched through the app component's provider on each
      // injection. This subcomponent keeps no copy of it.
      AccountSecurity_SecurityNeededDialog_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }
  }

  private static final class SearchCertificateInGalFragmentSubcomponentFactory implements EmailAliasesModule_MSearchCertificateInGalFragment.SearchCertificateInGalFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private SearchCertificateInGalFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EmailAliasesModule_MSearchCertificateInGalFragment.SearchCertificateInGalFragmentSubcomponent create(SearchCertificateInGalFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SearchCertificateInGalFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * This fragment takes three values from commonComponent. All three must be non-null for the
   * injection to complete.
   */
  private static final class SearchCertificateInGalFragmentSubcomponentImpl implements EmailAliasesModule_MSearchCertificateInGalFragment.SearchCertificateInGalFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final SearchCertificateInGalFragmentSubcomponentImpl searchCertificateInGalFragmentSubcomponentImpl = this;

    private SearchCertificateInGalFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        SearchCertificateInGalFragment fragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(SearchCertificateInGalFragment fragment) {
      injectSearchCertificateInGalFragment(fragment);
    }

    private SearchCertificateInGalFragment injectSearchCertificateInGalFragment(
        SearchCertificateInGalFragment instance) {
      // The three fields are set in this order, and each value is null-checked just before it is
      // assigned. For example, if accountManager() returns null, certificateManager is already set
      // when the NullPointerException is thrown, and preferences stays unset.
      SearchCertificateInGalFragment_MembersInjector.injectCertificateManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.certificateManager()));
      SearchCertificateInGalFragment_MembersInjector.injectAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      SearchCertificateInGalFragment_MembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }

  private static final class RightManagementTemplatesFragmentSubcomponentFactory implements TemplatesModule_ContributeRightManagementTemplatesFragmentInjector.RightManagementTemplatesFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private RightManagementTemplatesFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public TemplatesModule_ContributeRightManagementTemplatesFragmentInjector.RightManagementTemplatesFragmentSubcomponent create(RightManagementTemplatesFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new RightManagementTemplatesFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * This is the only subcomponent here that keeps a binding of its own, the memoized presenter,
   * alongside the app component reference.
   */
  private static final class RightManagementTemplatesFragmentSubcomponentImpl implements TemplatesModule_ContributeRightManagementTemplatesFragmentInjector.RightManagementTemplatesFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final RightManagementTemplatesFragmentSubcomponentImpl rightManagementTemplatesFragmentSubcomponentImpl = this;

    /**
     * This provider is held by the subcomponent, not the app component, so the presenter lives as
     * long as one fragment's subcomponent. It is assigned once, in initialize, and never
     * reassigned.
     */
    private Provider<RightManagementTemplatesPresenter> rightManagementTemplatesPresenterProvider;

    private RightManagementTemplatesFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        RightManagementTemplatesFragment rightManagementTemplatesFragmentParam) {
      this.appComponentImpl = appComponentImpl;

      // The provider has to be assigned before inject() can run, because
      // injectRightManagementTemplatesFragment calls get() on it. Without this call in the
      // constructor, the first injection would throw NullPointerException.
      initialize(rightManagementTemplatesFragmentParam);

    }

    private void initialize(final RightManagementTemplatesFragment rightManagementTemplatesFragmentParam) {
      // DoubleCheck memoizes the factory. The presenter is built on the first get(), and every
      // later get() on this subcomponent returns that same instance, with locking so it is built
      // once. Each factory create() call builds a new subcomponent, so every injected fragment
      // still gets its own presenter. Moving this provider onto the app component would make
      // fragments share one presenter.
      this.rightManagementTemplatesPresenterProvider = DoubleCheck.provider(RightManagementTemplatesPresenter_Factory.create(appComponentImpl.applicationProvider, appComponentImpl.rightsManagementTemplatesRepoProvider));
    }

    @Override
    public void inject(RightManagementTemplatesFragment fragment) {
      injectRightManagementTemplatesFragment(fragment);
    }

    private RightManagementTemplatesFragment injectRightManagementTemplatesFragment(
        RightManagementTemplatesFragment instance) {
      RightManagementTemplatesFragment_MembersInjector.injectMPresenter(instance, rightManagementTemplatesPresenterProvider.get());
      return instance;
    }
  }

  private static final class RequestPermissionsActivitySubcomponentFactory implements RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector.RequestPermissionsActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private RequestPermissionsActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector.RequestPermissionsActivitySubcomponent create(RequestPermissionsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new RequestPermissionsActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  /**
   * The activity is injected through RequestPermissionsActivityBase's members injector, shared
   * with the base subcomponent below.
   */
  private static final class RequestPermissionsActivitySubcomponentImpl implements RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector.RequestPermissionsActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final RequestPermissionsActivitySubcomponentImpl requestPermissionsActivitySubcomponentImpl = this;

    private RequestPermissionsActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        RequestPermissionsActivity activity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(RequestPermissionsActivity activity) {
      injectRequestPermissionsActivity(activity);
    }

    private RequestPermissionsActivity injectRequestPermissionsActivity(
        RequestPermissionsActivity instance) {
      // RequestPermissionsActivity goes to the base class's members injector. That only compiles
      // because it is a subtype of RequestPermissionsActivityBase, so the permission manager is
      // set through the base type's field.
      RequestPermissionsActivityBase_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
      return instance;
    }
  }

  /**
   * This injects RequestPermissionsActivityBase directly. It takes the same permission manager
   * binding as RequestPermissionsActivity.
   */
  private static final class RequestPermissionsActivityBaseSubcomponentImpl implements RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector.RequestPermissionsActivityBaseSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final RequestPermissionsActivityBaseSubcomponentImpl requestPermissionsActivityBaseSubcomponentImpl = this;

    private RequestPermissionsActivityBaseSubcomponentImpl(AppComponentImpl appComponentImpl,
        RequestPermissionsActivityBase base) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(RequestPermissionsActivityBase base) {
      injectRequestPermissionsActivityBase(base);
    }

    private RequestPermissionsActivityBase injectRequestPermissionsActivityBase(
        RequestPermissionsActivityBase instance) {
      // This is the same injection as for RequestPermissionsActivity, so both types get the
      // permission manager from commonComponent.
      RequestPermissionsActivityBase_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
      return instance;
    }
  }
}
