/*
 * Registers a subcomponent factory for AddKeystoreCertificateFragment in the dagger-android
 * injector map, keyed by that class. Injecting an instance of that fragment finds this factory and
 * builds a subcomponent that fills the fragment's fields.
 */
package com.android.email.activity.setup.email_aliases;

import com.android.email.activity.add_certificates.AddKeystoreCertificateFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = EmailAliasesModule_AddKeystoreCertificateFragment.AddKeystoreCertificateFragmentSubcomponent.class)
public abstract class EmailAliasesModule_AddKeystoreCertificateFragment {
  /**
   * Private so the module serves only for its declarations and is never instantiated.
   */
  private EmailAliasesModule_AddKeystoreCertificateFragment() {}

  @Binds
  @IntoMap
  @ClassKey(AddKeystoreCertificateFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AddKeystoreCertificateFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface AddKeystoreCertificateFragmentSubcomponent extends AndroidInjector<AddKeystoreCertificateFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AddKeystoreCertificateFragment> {}
  }
}
