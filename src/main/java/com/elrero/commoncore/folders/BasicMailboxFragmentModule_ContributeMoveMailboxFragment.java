/*
 * Dagger module that puts the factory of an activity-scoped subcomponent for MoveMailboxAdapter
 * into the class-keyed injector map. dagger.android uses that key to find the injector for a
 * MoveMailboxAdapter instance.
 */
package com.elrero.commoncore.folders;

import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = BasicMailboxFragmentModule_ContributeMoveMailboxFragment.MoveMailboxAdapterSubcomponent.class
)
public abstract class BasicMailboxFragmentModule_ContributeMoveMailboxFragment {
  /**
   * Bindings only; the private constructor blocks instances.
   */
  private BasicMailboxFragmentModule_ContributeMoveMailboxFragment() {}

  @Binds
  @IntoMap
  @ClassKey(MoveMailboxAdapter.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MoveMailboxAdapterSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent()
  public abstract interface MoveMailboxAdapterSubcomponent extends AndroidInjector<MoveMailboxAdapter> {
    @Subcomponent.Factory
    public static abstract interface Factory extends AndroidInjector.Factory<MoveMailboxAdapter> {
    }
  }
}
