/*
 * Declares ContactEditorActivitySubcomponent and binds its Factory into Dagger's class-keyed
 * injector map under ContactEditorActivity. The dispatching injector uses that entry to create one
 * subcomponent per injected activity and to inject the activity through it.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.ContactEditorActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector.ContactEditorActivitySubcomponent.class})
public abstract class ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector {
    private ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector() {}

    // Only an object whose runtime class is exactly ContactEditorActivity finds this entry; each
    // subclass needs its own key.
    @Binds
    @IntoMap
    @ClassKey(ContactEditorActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ContactEditorActivitySubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ContactEditorActivity}s
     */
    @ActivityScope
    @Subcomponent
    public interface ContactEditorActivitySubcomponent
            extends AndroidInjector<ContactEditorActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ContactEditorActivity> {
        }
    }
}
