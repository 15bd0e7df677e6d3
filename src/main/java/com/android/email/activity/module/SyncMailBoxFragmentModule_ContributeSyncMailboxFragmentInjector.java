/*
 * Declares member injection for SyncMailboxFragment: an ActivityScope subcomponent plus a binding
 * that maps the fragment's class to that subcomponent's factory.
 */
package com.android.email.activity.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.commoncore.folders.SyncMailboxFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector.SyncMailboxFragmentSubcomponent.class)
public abstract class SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector {
    private SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector() { }

    @ActivityScope
    @Subcomponent
    public interface SyncMailboxFragmentSubcomponent
            extends AndroidInjector<SyncMailboxFragment> {
        /**
         * Given a fragment, the factory builds its subcomponent, and inject on that subcomponent
         * then fills the fragment's fields.
         */
        @Subcomponent.Factory
        interface Factory
                extends AndroidInjector.Factory<SyncMailboxFragment> {}
    }

    /**
     * A second binding with this class key anywhere in the component would be rejected as a
     * duplicate map key.
     */
    @Binds
    @IntoMap
    @ClassKey(SyncMailboxFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            SyncMailboxFragmentSubcomponent.Factory factory);
}
