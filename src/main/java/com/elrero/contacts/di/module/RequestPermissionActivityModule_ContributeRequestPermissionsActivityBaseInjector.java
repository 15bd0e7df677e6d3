/*
 * Keys RequestPermissionsActivityBase's subcomponent Factory into Dagger's injector map. Injecting
 * an object whose class is exactly RequestPermissionsActivityBase then builds its own
 * activity-scoped subcomponent.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.RequestPermissionsActivityBase;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector.RequestPermissionsActivityBaseSubcomponent.class)
public abstract class RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector {
  private RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector() {}

  @Binds
  @IntoMap
  @ClassKey(RequestPermissionsActivityBase.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RequestPermissionsActivityBaseSubcomponent.Factory builder);

  /**
   * The subcomponent lists no modules, so every binding it injects must already be visible from
   * the parent component.
   */
  @ActivityScope
  @Subcomponent()
  public interface RequestPermissionsActivityBaseSubcomponent extends AndroidInjector<RequestPermissionsActivityBase> {
    /**
     * Its create method takes the instance to inject.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RequestPermissionsActivityBase> {}
  }
}
