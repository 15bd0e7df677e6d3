/*
 * Builds a ClassificationPickerPresenter around a ClassificationPickerHelper, either through the
 * held provider via get or directly through the static newInstance; both paths end in the same
 * constructor call.
 */
package com.elrero.classification.picker;

import com.elrero.classification.picker.helper.ClassificationPickerHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClassificationPickerPresenter_Factory implements Factory<ClassificationPickerPresenter> {
  private final Provider<ClassificationPickerHelper> classificationPickerHelperProvider;

  public ClassificationPickerPresenter_Factory(
      Provider<ClassificationPickerHelper> classificationPickerHelperProvider) {
    this.classificationPickerHelperProvider = classificationPickerHelperProvider;
  }

  @Override
  public ClassificationPickerPresenter get() {
    // Asks the provider for a helper on every call, so each get yields a new presenter, and
    // presenters share a helper only if that provider keeps returning the same one.
    return newInstance(classificationPickerHelperProvider.get());
  }

  public static ClassificationPickerPresenter_Factory create(
      Provider<ClassificationPickerHelper> classificationPickerHelperProvider) {
    return new ClassificationPickerPresenter_Factory(classificationPickerHelperProvider);
  }

  public static ClassificationPickerPresenter newInstance(
      ClassificationPickerHelper classificationPickerHelper) {
    return new ClassificationPickerPresenter(classificationPickerHelper);
  }
}
