/*
 * Registers the injector factory for ActivationService in Dagger's class-keyed map, so
 * AndroidInjection.inject can look it up by the service's class. The subcomponent declared here
 * carries ActivityScope and injects only ActivationService.
 */
package com.android.activation.module;

import com.android.activation.ActivationService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents =
    ElreRoConfigServiceModule_ContributeElreRoConfigServiceInjector.ActivationServiceSubcomponent.class)
public abstract class ElreRoConfigServiceModule_ContributeElreRoConfigServiceInjector {
  /**
   * Private constructor: the class only carries abstract binding declarations and is never
   * instantiated.
   */
  private ElreRoConfigServiceModule_ContributeElreRoConfigServiceInjector() {}

  @Binds
  @IntoMap
  @ClassKey(ActivationService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ActivationServiceSubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface ActivationServiceSubcomponent extends AndroidInjector<ActivationService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ActivationService> {}
  }
}
