/*
 * Enters ShareVCardActivity's subcomponent Factory into Dagger's class-keyed injector map.
 * Injection finds it by the activity's class and builds one subcomponent per injected instance.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.ShareVCardActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector.ShareVCardActivitySubcomponent.class)
public abstract class ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector {
  private ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector() {}

  /**
   * Another binding under the same class key in one component would be a duplicate and stop the
   * graph from building.
   */
  @Binds
  @IntoMap
  @ClassKey(ShareVCardActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ShareVCardActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent()
  public interface ShareVCardActivitySubcomponent extends AndroidInjector<ShareVCardActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ShareVCardActivity> {}
  }
}
