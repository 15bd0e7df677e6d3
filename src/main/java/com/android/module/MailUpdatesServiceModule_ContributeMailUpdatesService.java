/*
 * Registers a subcomponent that injects MailUpdatesService instances through dagger.android. The
 * service's class is the map key that the injector lookup uses to find this subcomponent's
 * factory.
 */
package com.android.module;

import com.elrero.sync.MailUpdatesService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import javax.inject.Singleton;

@Module(subcomponents = MailUpdatesServiceModule_ContributeMailUpdatesService.MailUpdatesServiceSubcomponent.class)
public abstract class MailUpdatesServiceModule_ContributeMailUpdatesService {
  private MailUpdatesServiceModule_ContributeMailUpdatesService() {}

  /**
   * Puts the subcomponent factory into the class-keyed injector-factory map, so a lookup by
   * MailUpdatesService's class returns it.
   */
  @Binds
  @IntoMap
  @ClassKey(MailUpdatesService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MailUpdatesServiceSubcomponent.Factory builder);

  /**
   * One subcomponent is built per injected service, and its Singleton scope applies inside that
   * subcomponent.
   */
  @Singleton
  @Subcomponent
  public interface MailUpdatesServiceSubcomponent extends AndroidInjector<MailUpdatesService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MailUpdatesService> {}
  }
}
