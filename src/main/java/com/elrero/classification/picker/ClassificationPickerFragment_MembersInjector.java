/*
 * Injects a presenter into a ClassificationPickerFragment by writing it straight into the
 * fragment's classificationPickerPresenter field, taking a value from the provider on each
 * injectMembers call.
 */
package com.elrero.classification.picker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassificationPickerFragment_MembersInjector implements MembersInjector<ClassificationPickerFragment> {
  /**
   * Source of the presenter; whether repeated get calls return one shared instance depends on the
   * scope of the binding behind it.
   */
  private final Provider<ClassificationPickerContract.Presenter> classificationPickerPresenterProvider;

  public ClassificationPickerFragment_MembersInjector(
      Provider<ClassificationPickerContract.Presenter> classificationPickerPresenterProvider) {
    this.classificationPickerPresenterProvider = classificationPickerPresenterProvider;
  }

  public static MembersInjector<ClassificationPickerFragment> create(
      Provider<ClassificationPickerContract.Presenter> classificationPickerPresenterProvider) {
    return new ClassificationPickerFragment_MembersInjector(classificationPickerPresenterProvider);
  }

  @Override
  public void injectMembers(ClassificationPickerFragment instance) {
    injectClassificationPickerPresenter(instance, classificationPickerPresenterProvider.get());
  }

  public static void injectClassificationPickerPresenter(ClassificationPickerFragment instance,
      ClassificationPickerContract.Presenter classificationPickerPresenter) {
    // Plain field assignment, so the field cannot be private and stays null until injection runs
    // after the fragment is constructed.
    instance.classificationPickerPresenter = classificationPickerPresenter;
  }
}
