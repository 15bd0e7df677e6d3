/*
 * Registers RequestImportVCardPermissionsActivity's subcomponent Factory in Dagger's class-keyed
 * injector map. Injecting that activity fetches the factory by its class and builds a fresh
 * subcomponent for the instance.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.RequestImportVCardPermissionsActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector.RequestImportVCardPermissionsActivitySubcomponent.class)
public abstract class RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector {
  private RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector() {}

  /**
   * The key must match the exact runtime class being injected. An instance of another class, even
   * a related one, resolves to that class's own entry.
   */
  @Binds
  @IntoMap
  @ClassKey(RequestImportVCardPermissionsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RequestImportVCardPermissionsActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent()
  public interface RequestImportVCardPermissionsActivitySubcomponent extends AndroidInjector<RequestImportVCardPermissionsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RequestImportVCardPermissionsActivity> {}
  }
}
