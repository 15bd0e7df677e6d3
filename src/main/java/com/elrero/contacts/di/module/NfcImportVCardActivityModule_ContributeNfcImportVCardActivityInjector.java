/*
 * Registers NfcImportVCardActivity's subcomponent Factory in Dagger's class-keyed injector map.
 * Injecting the activity finds the factory by its class and builds a new subcomponent for that one
 * instance.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.NfcImportVCardActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector.NfcImportVCardActivitySubcomponent.class)
public abstract class NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector {
  private NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(NfcImportVCardActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NfcImportVCardActivitySubcomponent.Factory builder);

  /**
   * The subcomponent declares no modules, so it can supply only bindings inherited from its parent
   * component.
   */
  @ActivityScope
  @Subcomponent()
  public interface NfcImportVCardActivitySubcomponent extends AndroidInjector<NfcImportVCardActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NfcImportVCardActivity> {}
  }
}
