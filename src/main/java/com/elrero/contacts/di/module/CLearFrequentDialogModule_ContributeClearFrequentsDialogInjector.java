/*
 * Registers ClearFrequentsDialogSubcomponent and maps its Factory under the ClearFrequentsDialog
 * class key. For a ClearFrequentsDialog instance, the dispatching injector picks this factory. The
 * factory creates the subcomponent around that dialog, and the subcomponent injects the dialog's
 * members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.dialog.ClearFrequentsDialog;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector.ClearFrequentsDialogSubcomponent.class})
public abstract class CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector {
    private CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector() {}

    @Binds
    @IntoMap
    @ClassKey(ClearFrequentsDialog.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ClearFrequentsDialogSubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ClearFrequentsDialog}s
     */
    @ActivityScope
    @Subcomponent
    public interface ClearFrequentsDialogSubcomponent
            extends AndroidInjector<ClearFrequentsDialog> {

        /**
         * The create method inherited from AndroidInjector.Factory takes the dialog instance,
         * which becomes a binding available inside the subcomponent.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ClearFrequentsDialog> {
        }
    }
}
