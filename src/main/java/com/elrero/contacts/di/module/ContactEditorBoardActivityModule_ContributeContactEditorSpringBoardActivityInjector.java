/*
 * Registers an injector subcomponent for ContactEditorSpringBoardActivity and binds its Factory
 * into the injector map keyed by that class. When the activity is injected, its class selects this
 * Factory. The Factory creates a subcomponent holding the activity, and that subcomponent fills
 * the activity's injected members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.ContactEditorSpringBoardActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector.ContactEditorSpringBoardActivitySubcomponent.class})
public abstract class ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector {
    private ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector() {}

    // The binding exposes the Factory as the map's value type, AndroidInjector.Factory<?>.
    @Binds
    @IntoMap
    @ClassKey(ContactEditorSpringBoardActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
           ContactEditorSpringBoardActivitySubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ContactEditorSpringBoardActivity}s
     */
    @ActivityScope
    @Subcomponent
    public interface ContactEditorSpringBoardActivitySubcomponent
            extends AndroidInjector<ContactEditorSpringBoardActivity> {

        /**
         * Each create call yields a new subcomponent, so scoped objects are never shared between
         * two activity instances.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ContactEditorSpringBoardActivity> {
        }
    }
}
