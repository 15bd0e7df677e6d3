/*
 * Adds ImportVCardActivity's injector factory to Dagger's class-keyed map of Android injectors.
 * Injecting that activity looks up its class, gets the subcomponent Factory, and creates a fresh
 * activity-scoped subcomponent to fill its fields.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.ImportVCardActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ImportVCardActivityModule_ContributeImportVCardActivityInjector.ImportVCardActivitySubcomponent.class)
public abstract class ImportVCardActivityModule_ContributeImportVCardActivityInjector {
  private ImportVCardActivityModule_ContributeImportVCardActivityInjector() {}

  /**
   * The map key is the exact class, and a second binding under the same key makes the graph fail
   * to build.
   */
  @Binds
  @IntoMap
  @ClassKey(ImportVCardActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ImportVCardActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent()
  public interface ImportVCardActivitySubcomponent extends AndroidInjector<ImportVCardActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ImportVCardActivity> {}
  }
}
