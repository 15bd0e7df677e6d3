/*
 * Registers ContactsProvider2Subcomponent and maps its Factory under the ContactsProvider2 class
 * key. The provider's class selects this Factory at injection time. The Factory creates a
 * subcomponent bound to the provider, and the subcomponent injects the provider's members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.provider.ContactsProvider2;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ContactsProviderModule_ContributeContactsProviderInjector.ContactsProvider2Subcomponent.class})
public abstract class ContactsProviderModule_ContributeContactsProviderInjector {
    private ContactsProviderModule_ContributeContactsProviderInjector() {}

    // The key matches ContactsProvider2 exactly, not its subclasses.
    @Binds
    @IntoMap
    @ClassKey(ContactsProvider2.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ContactsProvider2Subcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ContactsProvider2}s
     */
    @ActivityScope
    @Subcomponent
    public interface ContactsProvider2Subcomponent
            extends AndroidInjector<ContactsProvider2> {

        /**
         * Scoped bindings here live in one subcomponent, which is created per injected provider
         * instance.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ContactsProvider2> {
        }
    }
}
