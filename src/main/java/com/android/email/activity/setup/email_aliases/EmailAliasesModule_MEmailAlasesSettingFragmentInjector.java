/*
 * Registers the factory that dagger-android looks up by the EmailAlasesSettingFragment class key
 * when that fragment calls AndroidSupportInjection.inject in onAttach.
 */
package com.android.email.activity.setup.email_aliases;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = EmailAliasesModule_MEmailAlasesSettingFragmentInjector.EmailAlasesSettingFragmentSubcomponent.class)
public abstract class EmailAliasesModule_MEmailAlasesSettingFragmentInjector {
  private EmailAliasesModule_MEmailAlasesSettingFragmentInjector() {}

  /**
   * Without this map entry, the lookup for the fragment finds no factory, injection throws, and
   * mPresenter stays unset.
   */
  @Binds
  @IntoMap
  @ClassKey(EmailAlasesSettingFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EmailAlasesSettingFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface EmailAlasesSettingFragmentSubcomponent extends AndroidInjector<EmailAlasesSettingFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EmailAlasesSettingFragment> {}
  }
}
