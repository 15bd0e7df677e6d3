/*
 * Puts a subcomponent factory for SearchCertificateInGalFragment into the class-keyed injector
 * map, so dagger-android can inject that fragment from this module's parent component.
 */
package com.android.email.activity.setup.email_aliases;

import com.android.email.activity.add_certificates.SearchCertificateInGalFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = EmailAliasesModule_MSearchCertificateInGalFragment.SearchCertificateInGalFragmentSubcomponent.class)
public abstract class EmailAliasesModule_MSearchCertificateInGalFragment {
  private EmailAliasesModule_MSearchCertificateInGalFragment() {}

  @Binds
  @IntoMap
  @ClassKey(SearchCertificateInGalFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SearchCertificateInGalFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface SearchCertificateInGalFragmentSubcomponent extends AndroidInjector<SearchCertificateInGalFragment> {
    /**
     * The factory receives the fragment instance and creates the subcomponent that injects it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SearchCertificateInGalFragment> {}
  }
}
