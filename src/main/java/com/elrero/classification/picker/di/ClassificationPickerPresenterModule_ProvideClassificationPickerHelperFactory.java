/*
 * Produces the ClassificationPickerHelper by gathering the application context, store, picker
 * extra and optional marker from their providers and handing them to the module, which chooses the
 * helper variant. Each get pulls all four inputs afresh, in argument order, before the module is
 * called.
 */
package com.elrero.classification.picker.di;

import android.content.Context;

import com.elrero.classification.ClassificationStore;
import com.elrero.classification.model.ClassificationMarker;
import com.elrero.classification.picker.ClassificationPickerFragment;
import com.elrero.classification.picker.helper.ClassificationPickerHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClassificationPickerPresenterModule_ProvideClassificationPickerHelperFactory implements Factory<ClassificationPickerHelper> {
  private final ClassificationPickerPresenterModule module;

  /**
   * Supplies the Context that the module's parameter marks with the "application" name qualifier.
   */
  private final Provider<Context> applicationContextProvider;

  private final Provider<ClassificationStore> classificationStoreProvider;

  private final Provider<ClassificationPickerFragment.PickerFragmentExtra> pickerExtraProvider;

  /**
   * May yield null, since the marker binding is nullable; that null is passed on unchanged to the
   * helper constructor.
   */
  private final Provider<ClassificationMarker> classificationMarkerProvider;

  public ClassificationPickerPresenterModule_ProvideClassificationPickerHelperFactory(
      ClassificationPickerPresenterModule module, Provider<Context> applicationContextProvider,
      Provider<ClassificationStore> classificationStoreProvider,
      Provider<ClassificationPickerFragment.PickerFragmentExtra> pickerExtraProvider,
      Provider<ClassificationMarker> classificationMarkerProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
    this.classificationStoreProvider = classificationStoreProvider;
    this.pickerExtraProvider = pickerExtraProvider;
    this.classificationMarkerProvider = classificationMarkerProvider;
  }

  @Override
  public ClassificationPickerHelper get() {
    // All four providers are called before the module method runs, so a failure in any of them
    // surfaces before a helper variant is chosen.
    return provideClassificationPickerHelper(module, applicationContextProvider.get(), classificationStoreProvider.get(), pickerExtraProvider.get(), classificationMarkerProvider.get());
  }

  public static ClassificationPickerPresenterModule_ProvideClassificationPickerHelperFactory create(
      ClassificationPickerPresenterModule module,
      Provider<Context> applicationContextProvider,
      Provider<ClassificationStore> classificationStoreProvider,
      Provider<ClassificationPickerFragment.PickerFragmentExtra> pickerExtraProvider,
      Provider<ClassificationMarker> classificationMarkerProvider) {
    return new ClassificationPickerPresenterModule_ProvideClassificationPickerHelperFactory(module, applicationContextProvider, classificationStoreProvider, pickerExtraProvider, classificationMarkerProvider);
  }

  public static ClassificationPickerHelper provideClassificationPickerHelper(
      ClassificationPickerPresenterModule instance, Context applicationContext,
      ClassificationStore classificationStore,
      ClassificationPickerFragment.PickerFragmentExtra pickerExtra,
      ClassificationMarker classificationMarker) {
    // checkNotNullFromProvides throws on a null helper; both branches of the module's ternary
    // construct a new object, so the check does not fire in normal use.
    return Preconditions.checkNotNullFromProvides(instance.provideClassificationPickerHelper(applicationContext, classificationStore, pickerExtra, classificationMarker));
  }
}
