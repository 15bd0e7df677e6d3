/*
 * Makes VCardService injectable. The subcomponent's Factory goes into the injector-factory map
 * under the service's class. The factory found there builds a fresh subcomponent, which fills the
 * service's fields.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.VCardService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VCardServiceModule_ContributeVCardServiceInjector.VCardServiceSubcomponent.class)
public abstract class VCardServiceModule_ContributeVCardServiceInjector {
  /**
   * Only the abstract bindings are read, so the module itself is never instantiated.
   */
  private VCardServiceModule_ContributeVCardServiceInjector() {}

  /**
   * Keyed by VCardService, which dispatch matches against the running service's exact class.
   */
  @Binds
  @IntoMap
  @ClassKey(VCardService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VCardServiceSubcomponent.Factory builder);

  /**
   * Each injection gets its own subcomponent, so ActivityScope lasts one service.
   */
  @ActivityScope
  @Subcomponent()
  public interface VCardServiceSubcomponent extends AndroidInjector<VCardService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VCardService> {}
  }
}
