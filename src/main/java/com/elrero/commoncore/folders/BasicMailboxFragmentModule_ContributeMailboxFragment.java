/*
 * Dagger module that adds the factory of an activity-scoped MailboxFragment subcomponent to the
 * class-keyed injector map, so dagger.android finds the injector by MailboxFragment's class. The
 * subcomponent injects the members of a MailboxFragment passed to it.
 */
package com.elrero.commoncore.folders;

import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = BasicMailboxFragmentModule_ContributeMailboxFragment.MailboxFragmentSubcomponent.class
)
public abstract class BasicMailboxFragmentModule_ContributeMailboxFragment {
  /**
   * The module only declares bindings and is never instantiated.
   */
  private BasicMailboxFragmentModule_ContributeMailboxFragment() {}

  @Binds
  @IntoMap
  @ClassKey(MailboxFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MailboxFragmentSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent()
  public abstract interface MailboxFragmentSubcomponent extends AndroidInjector<MailboxFragment> {
    @Subcomponent.Factory
    public static abstract interface Factory extends AndroidInjector.Factory<MailboxFragment> {
    }
  }
}
