/*
 * Registers ClassificationPickerFragment for Android injection through an activity-scoped
 * subcomponent that installs ClassificationPickerPresenterModule.
 */
package com.elrero.classification.picker.di;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.classification.picker.ClassificationPickerFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ClassificationPickerFragmentModule {

    @ActivityScope
    @ContributesAndroidInjector(modules = ClassificationPickerPresenterModule.class)
    abstract ClassificationPickerFragment contributeClassificationPickerFragment();

}
