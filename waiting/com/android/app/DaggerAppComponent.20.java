package com.android.app;
import com.android.app.settings.activity.AccountPreferencesActivity;
import com.android.app.settings.fragment.AccountPreferenceFragment;
import com.android.app.settings.fragment.AccountPreferenceFragment_MembersInjector;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment;
import com.android.app.settings.module.AccountPreferencesActivityModule_ContributeAccountPreferencesActivity;
import com.android.email.activity.module.AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector;
import com.android.email.activity.setup.AboutFragmentModule_AboutFragment;
import com.android.email.activity.setup.AccountCheckSettingsFragment;
import com.android.email.activity.setup.AccountCheckSettingsFragment_MembersInjector;
import com.elrero.commoncore.settings.AboutFragment;
import com.elrero.commoncore.settings.AboutFragment_MembersInjector;
import dagger.internal.Preconditions;

/**
 * Holds one subcomponent and one factory per injected Android type. Every factory and subcomponent
 * built here points back to the same AppComponentImpl, so all injected objects draw their values
 * from its commonComponent.
 */
public final class DaggerAppComponent {
  private static final class AccountPreferencesActivitySubcomponentImpl
      implements AccountPreferencesActivityModule_ContributeAccountPreferencesActivity
          .AccountPreferencesActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AccountPreferencesActivitySubcomponentImpl
        accountPreferencesActivitySubcomponentImpl = this;

    /**
     * The activity argument is only checked for null by the factory and is never stored; the
     * subcomponent keeps only the app component.
     */
    private AccountPreferencesActivitySubcomponentImpl(
        AppComponentImpl appComponentImpl, AccountPreferencesActivity accountPreferencesActivity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(AccountPreferencesActivity activity) {}
  }

  private static final class AccountPreferencesActivitySubcomponentFactory
      implements AccountPreferencesActivityModule_ContributeAccountPreferencesActivity
          .AccountPreferencesActivitySubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private AccountPreferencesActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AccountPreferencesActivityModule_ContributeAccountPreferencesActivity
            .AccountPreferencesActivitySubcomponent
        create(AccountPreferencesActivity activity) {
      // A null activity throws NullPointerException here, before any subcomponent exists, so
      // inject never sees a subcomponent built for null.
      Preconditions.checkNotNull(activity);
      return new AccountPreferencesActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class AccountPreferenceFragmentSubcomponentImpl
      implements AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment
          .AccountPreferenceFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AccountPreferenceFragmentSubcomponentImpl
        accountPreferenceFragmentSubcomponentImpl = this;

    private AccountPreferenceFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl, AccountPreferenceFragment accountPreferenceFragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(AccountPreferenceFragment fragment) {
      injectAccountPreferenceFragment(fragment);
    }

    /**
     * Returns the same instance it was given, after setting its fields.
     */
    private AccountPreferenceFragment injectAccountPreferenceFragment(
        AccountPreferenceFragment instance) {
      // preferences() is fetched on every injection rather than held by the subcomponent, so each
      // fragment gets whatever the common component returns at that moment.
      AccountPreferenceFragment_MembersInjector.injectMPreferences(
          instance,
          Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }

  private static final class AccountPreferenceFragmentSubcomponentFactory
      implements AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment
          .AccountPreferenceFragmentSubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private AccountPreferenceFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment
            .AccountPreferenceFragmentSubcomponent
        create(AccountPreferenceFragment fragment) {
      // A null fragment fails fast here rather than inside inject.
      Preconditions.checkNotNull(fragment);
      return new AccountPreferenceFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class AccountCheckSettingsFragmentSubcomponentImpl
      implements AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector
          .AccountCheckSettingsFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AccountCheckSettingsFragmentSubcomponentImpl
        accountCheckSettingsFragmentSubcomponentImpl = this;

    private AccountCheckSettingsFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl,
        AccountCheckSettingsFragment accountCheckSettingsFragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(AccountCheckSettingsFragment fragment) {
      injectAccountCheckSettingsFragment(fragment);
    }

    private AccountCheckSettingsFragment injectAccountCheckSettingsFragment(
        AccountCheckSettingsFragment instance) {
      // Same rule as the account preference fragment: a null preferences() result throws instead
      // of being injected.
      AccountCheckSettingsFragment_MembersInjector.injectMPreferences(
          instance,
          Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }
  }

  private static final class AccountCheckSettingsFragmentSubcomponentFactory
      implements AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector
          .AccountCheckSettingsFragmentSubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private AccountCheckSettingsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector
            .AccountCheckSettingsFragmentSubcomponent
        create(AccountCheckSettingsFragment fragment) {
      // Rejects a null fragment before building the subcomponent.
      Preconditions.checkNotNull(fragment);
      return new AccountCheckSettingsFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class AboutFragmentSubcomponentImpl
      implements AboutFragmentModule_AboutFragment.AboutFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AboutFragmentSubcomponentImpl aboutFragmentSubcomponentImpl = this;

    private AboutFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl, AboutFragment aboutFragment) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(AboutFragment fragment) {
      injectAboutFragment(fragment);
    }

    private AboutFragment injectAboutFragment(AboutFragment instance) {
      // This fragment receives accountPreferences(), not preferences(), so changing one provider
      // does not affect the other.
      AboutFragment_MembersInjector.injectMAccountPreferences(
          instance,
          Preconditions.checkNotNullFromComponent(
              appComponentImpl.commonComponent.accountPreferences()));
      return instance;
    }
  }

  private static final class AboutFragmentSubcomponentFactory
      implements AboutFragmentModule_AboutFragment.AboutFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AboutFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AboutFragmentModule_AboutFragment.AboutFragmentSubcomponent create(
        AboutFragment fragment) {
      // Null fragments are refused with NullPointerException.
      Preconditions.checkNotNull(fragment);
      return new AboutFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

}
