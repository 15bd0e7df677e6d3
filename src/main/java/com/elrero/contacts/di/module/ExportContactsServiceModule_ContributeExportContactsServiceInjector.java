/*
 * Makes ExportContactsService injectable. The module names a subcomponent and binds that
 * subcomponent's Factory into the injector-factory map under the service's class. A lookup by the
 * service's class returns this factory, which builds the subcomponent and fills the service's
 * fields.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.ExportContactsService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ExportContactsServiceModule_ContributeExportContactsServiceInjector.ExportContactsServiceSubcomponent.class)
public abstract class ExportContactsServiceModule_ContributeExportContactsServiceInjector {
  /**
   * Only the abstract bindings are read, so nothing ever creates an instance of this module.
   */
  private ExportContactsServiceModule_ContributeExportContactsServiceInjector() {}

  /**
   * Keyed by ExportContactsService, which dispatch matches against the running service's exact class.
   */
  @Binds
  @IntoMap
  @ClassKey(ExportContactsService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ExportContactsServiceSubcomponent.Factory builder);

  /**
   * Each factory call creates a new subcomponent, so ActivityScope bindings last for one injected
   * service.
   */
  @ActivityScope
  @Subcomponent()
  public interface ExportContactsServiceSubcomponent extends AndroidInjector<ExportContactsService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ExportContactsService> {}
  }
}
