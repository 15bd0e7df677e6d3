/*
 * Declares ContactEditorFragmentSubcomponent and adds its Factory to the class-keyed injector map
 * under ContactEditorFragment. Injecting the fragment takes three steps: the class lookup, then
 * Factory.create with the fragment instance, then member injection by the new subcomponent.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.editor.ContactEditorFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ContactEditorFragmentModule_ContributeContactEditorFragmentInjector.ContactEditorFragmentSubcomponent.class})
public abstract class ContactEditorFragmentModule_ContributeContactEditorFragmentInjector {
    private ContactEditorFragmentModule_ContributeContactEditorFragmentInjector() {}

    // The key matches the exact runtime class; a fragment whose class has no entry in the map gets
    // no injector from it.
    @Binds
    @IntoMap
    @ClassKey(ContactEditorFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ContactEditorFragmentSubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ContactEditorFragment}s
     */
    @ActivityScope
    @Subcomponent
    public interface ContactEditorFragmentSubcomponent
            extends AndroidInjector<ContactEditorFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ContactEditorFragment> {
        }
    }
}
