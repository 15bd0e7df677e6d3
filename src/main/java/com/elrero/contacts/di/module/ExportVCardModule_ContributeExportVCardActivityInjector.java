/*
 * Declares ExportVCardActivitySubcomponent and binds its Factory into the class-keyed injector map
 * under ExportVCardActivity. Injecting the activity finds this Factory by class, creates a
 * subcomponent holding the activity, and injects its members through it.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.ExportVCardActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ExportVCardModule_ContributeExportVCardActivityInjector.ExportVCardActivitySubcomponent.class})
public abstract class ExportVCardModule_ContributeExportVCardActivityInjector {
    private ExportVCardModule_ContributeExportVCardActivityInjector() {}

    // The map's value type is AndroidInjector.Factory<?>. The key must be unique within one graph.
    @Binds
    @IntoMap
    @ClassKey(ExportVCardActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ExportVCardActivitySubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ExportVCardActivity}s
     */
    @ActivityScope
    @Subcomponent
    public interface ExportVCardActivitySubcomponent
            extends AndroidInjector<ExportVCardActivity> {

        /**
         * create, inherited from AndroidInjector.Factory, receives the activity instance as a
         * binding.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ExportVCardActivity> {
        }
    }
}
