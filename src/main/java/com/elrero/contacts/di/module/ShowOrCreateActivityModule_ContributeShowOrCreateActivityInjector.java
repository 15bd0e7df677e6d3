/*
 * Registers ShowOrCreateActivity's subcomponent Factory in Dagger's class-keyed injector map. Each
 * injection of the activity fetches this factory by class and builds a new subcomponent for that
 * instance.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.ShowOrCreateActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector.ShowOrCreateActivitySubcomponent.class)
public abstract class ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector {
  private ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(ShowOrCreateActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ShowOrCreateActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent()
  public interface ShowOrCreateActivitySubcomponent extends AndroidInjector<ShowOrCreateActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ShowOrCreateActivity> {}
  }
}
