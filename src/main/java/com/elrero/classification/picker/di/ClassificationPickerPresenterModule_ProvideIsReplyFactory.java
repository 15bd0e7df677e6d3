/*
 * Exposes the fragment's PickerFragmentExtra as an injectable value by calling the module's
 * provideIsReply with the fragment taken from its provider.
 */
package com.elrero.classification.picker.di;

import com.elrero.classification.picker.ClassificationPickerFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClassificationPickerPresenterModule_ProvideIsReplyFactory implements Factory<ClassificationPickerFragment.PickerFragmentExtra> {
  private final ClassificationPickerPresenterModule module;

  /**
   * Supplies the fragment being injected, the only input the module needs for this binding.
   */
  private final Provider<ClassificationPickerFragment> mClassificationPickerFragmentProvider;

  public ClassificationPickerPresenterModule_ProvideIsReplyFactory(
      ClassificationPickerPresenterModule module,
      Provider<ClassificationPickerFragment> mClassificationPickerFragmentProvider) {
    this.module = module;
    this.mClassificationPickerFragmentProvider = mClassificationPickerFragmentProvider;
  }

  @Override
  public ClassificationPickerFragment.PickerFragmentExtra get() {
    // The fragment comes from its provider on each get, so the extra is read from whatever
    // instance that provider returns.
    return provideIsReply(module, mClassificationPickerFragmentProvider.get());
  }

  public static ClassificationPickerPresenterModule_ProvideIsReplyFactory create(
      ClassificationPickerPresenterModule module,
      Provider<ClassificationPickerFragment> mClassificationPickerFragmentProvider) {
    return new ClassificationPickerPresenterModule_ProvideIsReplyFactory(module, mClassificationPickerFragmentProvider);
  }

  public static ClassificationPickerFragment.PickerFragmentExtra provideIsReply(
      ClassificationPickerPresenterModule instance,
      ClassificationPickerFragment mClassificationPickerFragment) {
    // The extra must be non-null: if getPickerExtra returns null, checkNotNullFromProvides throws,
    // and neither the helper nor the presenter that depend on it get built.
    return Preconditions.checkNotNullFromProvides(instance.provideIsReply(mClassificationPickerFragment));
  }
}
