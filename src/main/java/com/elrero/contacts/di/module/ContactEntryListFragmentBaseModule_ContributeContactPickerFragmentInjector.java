/*
 * Registers ContactPickerFragmentSubcomponent and maps its Factory under the ContactPickerFragment
 * class key. A dispatching injector finds the Factory by the fragment's class, creates the
 * subcomponent with that fragment bound, and injects it.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.list.ContactPickerFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector.ContactPickerFragmentSubcomponent.class})
public abstract class ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector {
    private ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector() {}

    // A second binding for this key in the same graph fails as a duplicate map key.
    @Binds
    @IntoMap
    @ClassKey(ContactPickerFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ContactPickerFragmentSubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link ContactPickerFragment}s
     */
    @ActivityScope
    @Subcomponent
    public interface ContactPickerFragmentSubcomponent
            extends AndroidInjector<ContactPickerFragment> {

        /**
         * ActivityScope bindings in the subcomponent are created once per subcomponent, meaning
         * once per injected fragment.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ContactPickerFragment> {
        }
    }
}
