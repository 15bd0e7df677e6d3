/*
 * Wires ClassificationPickerFragment into the Android injector map: a subcomponent built from
 * ClassificationPickerPresenterModule injects the fragment, and its factory is bound into a map
 * keyed by the fragment class, so the framework finds it when that fragment asks to be injected.
 */
package com.elrero.classification.picker.di;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.classification.picker.ClassificationPickerFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ClassificationPickerFragmentModule_ContributeClassificationPickerFragment.ClassificationPickerFragmentSubcomponent.class)
public abstract class ClassificationPickerFragmentModule_ContributeClassificationPickerFragment {
  /**
   * Private constructor, because the class only carries module metadata and abstract bindings and
   * is never instantiated.
   */
  private ClassificationPickerFragmentModule_ContributeClassificationPickerFragment() {}

  @Binds
  @IntoMap
  @ClassKey(ClassificationPickerFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ClassificationPickerFragmentSubcomponent.Factory builder);

  @Subcomponent(modules = ClassificationPickerPresenterModule.class)
  @ActivityScope
  public interface ClassificationPickerFragmentSubcomponent extends AndroidInjector<ClassificationPickerFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ClassificationPickerFragment> {}
  }
}
