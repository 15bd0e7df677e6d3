/*
 * Enters QuickContactActivity's subcomponent Factory into Dagger's class-keyed injector map. On
 * injection the factory is fetched by the activity's class and builds a subcomponent that injects
 * its members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.quickcontact.QuickContactActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = QuickContactActivityModule_ContributeQuickContactActivityInjector.QuickContactActivitySubcomponent.class)
public abstract class QuickContactActivityModule_ContributeQuickContactActivityInjector {
  private QuickContactActivityModule_ContributeQuickContactActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(QuickContactActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(QuickContactActivitySubcomponent.Factory builder);

  /**
   * With no modules of its own, this subcomponent draws every binding it needs from its parent
   * component.
   */
  @ActivityScope
  @Subcomponent()
  public interface QuickContactActivitySubcomponent extends AndroidInjector<QuickContactActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<QuickContactActivity> {}
  }
}
