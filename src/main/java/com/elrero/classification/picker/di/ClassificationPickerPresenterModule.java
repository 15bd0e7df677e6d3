/*
 * Supplies the picker's dependencies from the fragment being injected: the extra and the
 * preselected marker are read from the fragment, a picker helper is chosen from the store's
 * version flag, and the presenter is built around that helper. All four bindings are activity
 * scoped, so within one subcomponent each is created once and shared.
 */
package com.elrero.classification.picker.di;

import android.content.Context;

import androidx.annotation.Nullable;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.classification.ClassificationStore;
import com.elrero.classification.model.ClassificationMarker;
import com.elrero.classification.picker.ClassificationPickerContract;
import com.elrero.classification.picker.ClassificationPickerFragment;
import com.elrero.classification.picker.ClassificationPickerPresenter;
import com.elrero.classification.picker.helper.ClassificationAU2018PickerHelper;
import com.elrero.classification.picker.helper.ClassificationDefaultPickerHelper;
import com.elrero.classification.picker.helper.ClassificationPickerHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class ClassificationPickerPresenterModule {

    /**
     * Returns the fragment's PickerFragmentExtra as is; the helper binding below consumes it.
     */
    @ActivityScope
    @Provides
    ClassificationPickerFragment.PickerFragmentExtra provideIsReply(ClassificationPickerFragment mClassificationPickerFragment) {
        return mClassificationPickerFragment.getPickerExtra();
    }

    /**
     * Marked nullable, so the dependency graph accepts a null marker here, and the helper is then
     * constructed with null.
     */
    @ActivityScope
    @Provides
    @Nullable
    ClassificationMarker provideClassificationMarker(ClassificationPickerFragment mClassificationPickerFragment) {
        return mClassificationPickerFragment.getExtraSelectedMarker();
    }

    @ActivityScope
    @Provides
    ClassificationPickerHelper provideClassificationPickerHelper(@Named("application") Context applicationContext,
                                                                 ClassificationStore classificationStore,
                                                                 ClassificationPickerFragment.PickerFragmentExtra pickerExtra,
                                                                 @Nullable ClassificationMarker classificationMarker) {
        // Picks the helper variant once per scope: when isAu2018Version is true the AU2018 helper
        // is used, otherwise the default one. Both take the same four arguments in the same order.
        return classificationStore.isAu2018Version()
                ? new ClassificationAU2018PickerHelper(applicationContext, classificationStore, classificationMarker, pickerExtra)
                : new ClassificationDefaultPickerHelper(applicationContext, classificationStore, classificationMarker, pickerExtra);
    }

    @ActivityScope
    @Provides
    ClassificationPickerContract.Presenter provideClassificationPickerPresenter(ClassificationPickerHelper classificationPickerHelper) {
        return new ClassificationPickerPresenter(classificationPickerHelper);
    }
}
