/*
 * Puts a factory for an ActivityScope subcomponent that injects ExportContactsService into
 * Dagger's class-keyed map of injector factories. A dispatching injector finds the right factory
 * for a given object through this map entry.
 */
package com.elrero.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.ExportContactsService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents = ExportContactsServiceModule_ContributeExportContactsService.ExportContactsServiceSubcomponent.class
)
public abstract class ExportContactsServiceModule_ContributeExportContactsService {
  private ExportContactsServiceModule_ContributeExportContactsService() {}

  /**
   * Binds the subcomponent's Factory into the map under the ExportContactsService class key, so a
   * lookup by that class returns this factory.
   */
  @Binds
  @IntoMap
  @ClassKey(ExportContactsService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ExportContactsServiceSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface ExportContactsServiceSubcomponent extends AndroidInjector<ExportContactsService> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<ExportContactsService> {}
  }
}
