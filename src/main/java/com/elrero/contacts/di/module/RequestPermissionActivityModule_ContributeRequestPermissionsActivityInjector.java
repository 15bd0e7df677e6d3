/*
 * Places RequestPermissionsActivity's subcomponent Factory in Dagger's class-keyed injector map.
 * Each injection of that activity builds a separate subcomponent, so @ActivityScope bindings are
 * not shared across activity instances.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.RequestPermissionsActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector.RequestPermissionsActivitySubcomponent.class)
public abstract class RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector {
  private RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(RequestPermissionsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RequestPermissionsActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent()
  public interface RequestPermissionsActivitySubcomponent extends AndroidInjector<RequestPermissionsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RequestPermissionsActivity> {}
  }
}
