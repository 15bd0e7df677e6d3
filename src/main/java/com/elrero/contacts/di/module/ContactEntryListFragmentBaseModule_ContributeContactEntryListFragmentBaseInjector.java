/*
 * Declares ContactEntryListFragmentBaseSubcomponent and binds its Factory into the injector map
 * under the ContactEntryListFragmentBase key. When an instance of exactly that class is injected,
 * the Factory creates a subcomponent around it. That subcomponent then supplies the instance's
 * injected members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.list.ContactEntryListFragmentBase;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector.ContactEntryListFragmentBaseSubcomponent.class})
public abstract class ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector {
    private ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector() {}

    // An instance of a subclass looks up its own class and does not reach this entry.
    @Binds
    @IntoMap
    @ClassKey(ContactEntryListFragmentBase.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ContactEntryListFragmentBaseSubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ContactEntryListFragmentBase}s
     */
    @ActivityScope
    @Subcomponent
    public interface ContactEntryListFragmentBaseSubcomponent
            extends AndroidInjector<ContactEntryListFragmentBase> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ContactEntryListFragmentBase> {
        }
    }
}
