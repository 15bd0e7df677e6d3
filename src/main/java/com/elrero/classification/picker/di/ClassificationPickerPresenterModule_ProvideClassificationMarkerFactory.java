/*
 * Hands creation of the fragment's ClassificationMarker to
 * ClassificationPickerPresenterModule.provideClassificationMarker, fetching the fragment from its
 * provider on each get.
 */
package com.elrero.classification.picker.di;

import com.elrero.classification.model.ClassificationMarker;
import com.elrero.classification.picker.ClassificationPickerFragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClassificationPickerPresenterModule_ProvideClassificationMarkerFactory implements Factory<ClassificationMarker> {
  /**
   * Module instance whose method does the actual work; apart from this and the fragment provider,
   * the factory holds no state.
   */
  private final ClassificationPickerPresenterModule module;

  private final Provider<ClassificationPickerFragment> mClassificationPickerFragmentProvider;

  public ClassificationPickerPresenterModule_ProvideClassificationMarkerFactory(
      ClassificationPickerPresenterModule module,
      Provider<ClassificationPickerFragment> mClassificationPickerFragmentProvider) {
    this.module = module;
    this.mClassificationPickerFragmentProvider = mClassificationPickerFragmentProvider;
  }

  @Override
  public ClassificationMarker get() {
    return provideClassificationMarker(module, mClassificationPickerFragmentProvider.get());
  }

  public static ClassificationPickerPresenterModule_ProvideClassificationMarkerFactory create(
      ClassificationPickerPresenterModule module,
      Provider<ClassificationPickerFragment> mClassificationPickerFragmentProvider) {
    return new ClassificationPickerPresenterModule_ProvideClassificationMarkerFactory(module, mClassificationPickerFragmentProvider);
  }

  public static ClassificationMarker provideClassificationMarker(
      ClassificationPickerPresenterModule instance,
      ClassificationPickerFragment mClassificationPickerFragment) {
    // Unlike the other three provide factories in this package, the result is returned without
    // checkNotNullFromProvides, matching the nullable binding, so a null marker passes through to
    // the helper.
    return instance.provideClassificationMarker(mClassificationPickerFragment);
  }
}
