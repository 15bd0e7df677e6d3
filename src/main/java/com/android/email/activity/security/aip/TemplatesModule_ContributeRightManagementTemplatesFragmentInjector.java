/*
 * Registers an injector for RightManagementTemplatesFragment with dagger.android. The
 * subcomponent, in ActivityScope, injects one fragment. Its Factory is put into the multibound map
 * under the fragment's class key, which is how AndroidSupportInjection.inject in the fragment
 * finds the right injector.
 */
package com.android.email.activity.security.aip;

import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {TemplatesModule_ContributeRightManagementTemplatesFragmentInjector.RightManagementTemplatesFragmentSubcomponent.class})
public abstract class TemplatesModule_ContributeRightManagementTemplatesFragmentInjector {

    @ActivityScope
    @Subcomponent
    public interface RightManagementTemplatesFragmentSubcomponent extends AndroidInjector<RightManagementTemplatesFragment> {

        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<RightManagementTemplatesFragment> {
        }
    }

    // The class only holds module declarations and is never instantiated.
    private TemplatesModule_ContributeRightManagementTemplatesFragmentInjector() {
    }

    @Binds
    @ClassKey(RightManagementTemplatesFragment.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RightManagementTemplatesFragmentSubcomponent.Factory factory);
}
