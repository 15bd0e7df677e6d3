/*
 * Registers a subcomponent factory for StorageProvider in the map of AndroidInjector factories
 * keyed by class, so Dagger Android can inject a StorageProvider by looking up its class. The
 * subcomponent carries the ActivityScope.
 */
package com.elrero.androidcommon.di;

import com.elrero.androidcommon.settings.StorageProvider;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SettingsProviderModule_ContributeSettingsProviderInjector.StorageProviderSubcomponent.class)
public abstract class SettingsProviderModule_ContributeSettingsProviderInjector {
  private SettingsProviderModule_ContributeSettingsProviderInjector() {}

  /**
   * The map key is StorageProvider.class, so only that exact class finds this factory.
   */
  @Binds
  @IntoMap
  @ClassKey(StorageProvider.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StorageProviderSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface StorageProviderSubcomponent extends AndroidInjector<StorageProvider> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<StorageProvider> {}
  }
}
