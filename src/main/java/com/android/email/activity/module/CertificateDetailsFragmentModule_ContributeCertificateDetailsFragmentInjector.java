/*
 * Declares the subcomponent that injects CertificateDetailsFragment and registers its factory in
 * the dagger.android map under CertificateDetailsFragment.class. It has no scope annotation, so
 * scoped bindings cannot be installed in it. Injection looks up this factory by the fragment's
 * class and creates a subcomponent for that instance.
 */
package com.android.email.activity.module;

import com.android.email.activity.security.CertificateDetailsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector
        .CertificateDetailsFragmentSubcomponent.class)
public abstract class CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector {
    private CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(CertificateDetailsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CertificateDetailsFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface CertificateDetailsFragmentSubcomponent extends AndroidInjector<CertificateDetailsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CertificateDetailsFragment> {
        }
    }
}
