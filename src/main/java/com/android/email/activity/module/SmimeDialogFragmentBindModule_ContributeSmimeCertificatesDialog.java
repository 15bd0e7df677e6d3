/*
 * Lets CertificatesDialog be injected by registering its class against the factory of a dedicated
 * ActivityScope subcomponent in the multibound injector-factory map.
 */
package com.android.email.activity.module;

import com.android.email.activity.security.CertificatesDialog;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog.CertificatesDialogSubcomponent.class)
public abstract class SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog {
    private SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog() { }

    @ActivityScope
    @Subcomponent
    public interface CertificatesDialogSubcomponent extends AndroidInjector<CertificatesDialog> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CertificatesDialog> { }
    }

    /**
     * If another module binds the same class key into this map, the component fails to build with
     * a duplicate key error.
     */
    @Binds
    @IntoMap
    @ClassKey(CertificatesDialog.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            CertificatesDialogSubcomponent.Factory factory);
}
