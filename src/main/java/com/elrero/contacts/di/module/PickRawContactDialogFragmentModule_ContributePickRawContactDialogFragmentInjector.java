/*
 * Registers PickRawContactDialogFragment's subcomponent Factory in Dagger's class-keyed injector
 * map, so injecting the dialog fragment can find and build a per-instance subcomponent.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.editor.PickRawContactDialogFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector.PickRawContactDialogFragmentSubcomponent.class)
public abstract class PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector {
  private PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector() {}

  /**
   * Only one map entry may use this key in a component; Dagger rejects a duplicate key when it
   * builds the graph.
   */
  @Binds
  @IntoMap
  @ClassKey(PickRawContactDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PickRawContactDialogFragmentSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent()
  public interface PickRawContactDialogFragmentSubcomponent extends AndroidInjector<PickRawContactDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PickRawContactDialogFragment> {}
  }
}
