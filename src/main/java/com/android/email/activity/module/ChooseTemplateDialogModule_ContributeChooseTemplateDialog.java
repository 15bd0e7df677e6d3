/*
 * Declares the activity-scoped subcomponent that injects ChooseTemplateDialog and binds its
 * factory into the dagger.android map keyed by ChooseTemplateDialog.class. An injection request
 * for the dialog finds this factory by class and creates the subcomponent for it.
 */
package com.android.email.activity.module;

import com.android.email.activity.templates.ChooseTemplateDialog;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ChooseTemplateDialogModule_ContributeChooseTemplateDialog.ChooseTemplateDialogSubcomponent.class)
public abstract class ChooseTemplateDialogModule_ContributeChooseTemplateDialog {
    private ChooseTemplateDialogModule_ContributeChooseTemplateDialog() {
    }

    @Binds
    @IntoMap
    @ClassKey(ChooseTemplateDialog.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ChooseTemplateDialogSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface ChooseTemplateDialogSubcomponent extends AndroidInjector<ChooseTemplateDialog> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ChooseTemplateDialog> {
        }
    }
}
