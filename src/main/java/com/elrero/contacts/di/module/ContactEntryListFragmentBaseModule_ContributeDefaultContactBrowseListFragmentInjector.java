/*
 * Declares an injector subcomponent for DefaultContactBrowseListFragment and binds its Factory
 * into the class-keyed map of injector factories. At injection time the fragment's runtime class
 * selects this entry. Factory.create wraps the fragment in a new subcomponent, and the
 * subcomponent injects its members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.list.DefaultContactBrowseListFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector.DefaultContactBrowseListFragmentSubcomponent.class})
public abstract class ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector {
    private ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector() {}

    // This entry serves DefaultContactBrowseListFragment only, separate from any entry for
    // ContactEntryListFragmentBase.
    @Binds
    @IntoMap
    @ClassKey(DefaultContactBrowseListFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            DefaultContactBrowseListFragmentSubcomponent.Factory builder);

    /**
     * Subcomponent for building {@link DefaultContactBrowseListFragment}s
     */
    @ActivityScope
    @Subcomponent
    public interface DefaultContactBrowseListFragmentSubcomponent
            extends AndroidInjector<DefaultContactBrowseListFragment> {

        /**
         * create, inherited from AndroidInjector.Factory, makes the fragment instance itself
         * available as a binding inside the subcomponent.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DefaultContactBrowseListFragment> {
        }
    }
}
