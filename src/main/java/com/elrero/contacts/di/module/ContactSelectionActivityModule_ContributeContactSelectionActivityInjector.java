/*
 * Declares ContactSelectionActivitySubcomponent and adds its Factory to Dagger's class-keyed
 * injector map under ContactSelectionActivity. Injecting the activity looks up its runtime class
 * here, calls Factory.create with the activity, then lets the new subcomponent fill its injected
 * members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.ContactSelectionActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ContactSelectionActivityModule_ContributeContactSelectionActivityInjector.ContactSelectionActivitySubcomponent.class})
public abstract class ContactSelectionActivityModule_ContributeContactSelectionActivityInjector {
    private ContactSelectionActivityModule_ContributeContactSelectionActivityInjector() {}

    // An instance of a subclass does not match this key. A duplicate key in one graph is a Dagger
    // error.
    @Binds
    @IntoMap
    @ClassKey(ContactSelectionActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ContactSelectionActivitySubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ContactSelectionActivity}s
     */
    @ActivityScope
    @Subcomponent
    public interface ContactSelectionActivitySubcomponent
            extends AndroidInjector<ContactSelectionActivity> {

        /**
         * Inherits create from AndroidInjector.Factory, which binds the activity instance into the
         * subcomponent.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ContactSelectionActivity> {
        }
    }
}
