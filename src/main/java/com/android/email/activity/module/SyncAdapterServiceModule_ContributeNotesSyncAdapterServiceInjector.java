/*
 * Registers NotesSyncAdapterService for member injection by pairing its class key with the factory
 * of an ActivityScope subcomponent declared in this module.
 */
package com.android.email.activity.module;

import com.android.exchange.service.NotesSyncAdapterService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector.NotesSyncAdapterServiceSubcomponent.class)
public abstract class SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector {
    private SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector() { }

    @ActivityScope
    @Subcomponent
    public interface NotesSyncAdapterServiceSubcomponent
            extends AndroidInjector<NotesSyncAdapterService> {
        /**
         * Create takes the service being injected, and each call builds a new subcomponent, so
         * scoped objects belong to one service instance.
         */
        @Subcomponent.Factory
        interface Factory
                extends AndroidInjector.Factory<NotesSyncAdapterService> {}
    }

    /**
     * Dagger implements this binding, so no body is needed.
     */
    @Binds
    @IntoMap
    @ClassKey(NotesSyncAdapterService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            NotesSyncAdapterServiceSubcomponent.Factory factory);
}
