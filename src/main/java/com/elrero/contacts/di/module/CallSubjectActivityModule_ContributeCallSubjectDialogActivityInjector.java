/*
 * Gives CallSubjectDialog its own injector subcomponent and puts that subcomponent's Factory into
 * the class-keyed injector map. Injecting a CallSubjectDialog runs in three steps: a map lookup by
 * class, Factory.create with the dialog, then member injection.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.dialog.CallSubjectDialog;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector.CallSubjectDialogSubcomponent.class})
public abstract class CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector {
    // The private constructor stops instantiation from outside; Dagger reads only the abstract
    // binding.
    private CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector() {}

    @Binds
    @IntoMap
    @ClassKey(CallSubjectDialog.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            CallSubjectDialogSubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link CallSubjectDialog}s
     */
    @ActivityScope
    @Subcomponent
    public interface CallSubjectDialogSubcomponent
            extends AndroidInjector<CallSubjectDialog> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CallSubjectDialog> {
        }
    }
}
