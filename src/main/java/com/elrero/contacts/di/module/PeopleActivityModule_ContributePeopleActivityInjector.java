/*
 * Keys PeopleActivity's subcomponent Factory into Dagger's injector map. Each injection of that
 * activity builds its own subcomponent, so @ActivityScope bindings are shared only within that
 * instance.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.PeopleActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = PeopleActivityModule_ContributePeopleActivityInjector.PeopleActivitySubcomponent.class)
public abstract class PeopleActivityModule_ContributePeopleActivityInjector {
  /**
   * The private constructor stops instantiation; Dagger uses only the abstract declarations.
   */
  private PeopleActivityModule_ContributePeopleActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(PeopleActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PeopleActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent()
  public interface PeopleActivitySubcomponent extends AndroidInjector<PeopleActivity> {
    /**
     * Takes the activity instance as its only argument when creating the subcomponent.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PeopleActivity> {}
  }
}
