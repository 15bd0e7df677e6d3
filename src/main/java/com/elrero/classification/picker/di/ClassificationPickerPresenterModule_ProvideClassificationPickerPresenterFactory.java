/*
 * Produces the picker presenter through the module: each get asks the helper provider for a helper
 * and passes it to provideClassificationPickerPresenter, which returns the Presenter interface.
 */
package com.elrero.classification.picker.di;

import com.elrero.classification.picker.ClassificationPickerContract;
import com.elrero.classification.picker.helper.ClassificationPickerHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClassificationPickerPresenterModule_ProvideClassificationPickerPresenterFactory implements Factory<ClassificationPickerContract.Presenter> {
  private final ClassificationPickerPresenterModule module;

  private final Provider<ClassificationPickerHelper> classificationPickerHelperProvider;

  public ClassificationPickerPresenterModule_ProvideClassificationPickerPresenterFactory(
      ClassificationPickerPresenterModule module,
      Provider<ClassificationPickerHelper> classificationPickerHelperProvider) {
    this.module = module;
    this.classificationPickerHelperProvider = classificationPickerHelperProvider;
  }

  @Override
  public ClassificationPickerContract.Presenter get() {
    // Each get reaches the module method, whose result is then checked for null; the returned
    // object is typed as the contract interface, not the concrete presenter.
    return provideClassificationPickerPresenter(module, classificationPickerHelperProvider.get());
  }

  public static ClassificationPickerPresenterModule_ProvideClassificationPickerPresenterFactory create(
      ClassificationPickerPresenterModule module,
      Provider<ClassificationPickerHelper> classificationPickerHelperProvider) {
    return new ClassificationPickerPresenterModule_ProvideClassificationPickerPresenterFactory(module, classificationPickerHelperProvider);
  }

  public static ClassificationPickerContract.Presenter provideClassificationPickerPresenter(
      ClassificationPickerPresenterModule instance,
      ClassificationPickerHelper classificationPickerHelper) {
    // A null from the module would throw here; the module always constructs a new presenter, so
    // the check only enforces the non-null promise of this binding.
    return Preconditions.checkNotNullFromProvides(instance.provideClassificationPickerPresenter(classificationPickerHelper));
  }
}
