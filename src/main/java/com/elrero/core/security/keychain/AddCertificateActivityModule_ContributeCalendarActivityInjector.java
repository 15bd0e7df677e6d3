/*
 * Dagger module that declares a subcomponent for AddCertificateActivity and binds its factory into
 * the map keyed by activity class, which AndroidInjection.inject looks up to inject the activity.
 */
package com.elrero.core.security.keychain;

import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = AddCertificateActivityModule_ContributeCalendarActivityInjector.AddCertificateActivitySubcomponent.class)
public abstract class AddCertificateActivityModule_ContributeCalendarActivityInjector {
  private AddCertificateActivityModule_ContributeCalendarActivityInjector() {}

  /**
   * Puts the subcomponent's factory into the injector-factory map under the AddCertificateActivity
   * key.
   */
  @Binds
  @IntoMap
  @ClassKey(AddCertificateActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AddCertificateActivitySubcomponent.Factory builder);

  /**
   * ActivityScope ties scoped bindings to one subcomponent, which is created for each activity
   * injected.
   */
  @ActivityScope
  @Subcomponent
  public interface AddCertificateActivitySubcomponent extends AndroidInjector<AddCertificateActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AddCertificateActivity> {}
  }
}
