/*
 * Registers SimImportService's subcomponent Factory in Dagger's class-keyed injector map, so
 * injecting the service looks up its class and builds a subcomponent for that service instance.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.SimImportService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SimImportServiceModule_ContributeSimImportServiceInjector.SimImportServiceSubcomponent.class)
public abstract class SimImportServiceModule_ContributeSimImportServiceInjector {
  private SimImportServiceModule_ContributeSimImportServiceInjector() {}

  @Binds
  @IntoMap
  @ClassKey(SimImportService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SimImportServiceSubcomponent.Factory builder);

  /**
   * The scope annotation ties scoped bindings to one subcomponent, and the empty module list
   * leaves all bindings to the parent.
   */
  @ActivityScope
  @Subcomponent()
  public interface SimImportServiceSubcomponent extends AndroidInjector<SimImportService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SimImportService> {}
  }
}
