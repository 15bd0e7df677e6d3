/*
 * Registers ContactSaveServiceSubcomponent and binds its Factory into the class-keyed injector map
 * under ContactSaveService. When the service is injected, its class selects this Factory. The
 * Factory creates a subcomponent holding the service, and that subcomponent injects its members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.ContactSaveService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ContactSaveServiceModule_ContributeContactSaveServiceInjector.ContactSaveServiceSubcomponent.class})
public abstract class ContactSaveServiceModule_ContributeContactSaveServiceInjector {
    private ContactSaveServiceModule_ContributeContactSaveServiceInjector() {}

    // The key is the exact ContactSaveService class.
    @Binds
    @IntoMap
    @ClassKey(ContactSaveService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ContactSaveServiceSubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ContactSaveService}s
     */
    @ActivityScope
    @Subcomponent
    public interface ContactSaveServiceSubcomponent
            extends AndroidInjector<ContactSaveService> {

        /**
         * Each create call builds a fresh subcomponent; ActivityScope bindings are shared only
         * inside it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ContactSaveService> {
        }
    }
}
