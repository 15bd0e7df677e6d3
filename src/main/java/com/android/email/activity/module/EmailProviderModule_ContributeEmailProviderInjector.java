/*
 * Declares the activity-scoped subcomponent that injects EmailProvider and binds its factory into
 * the dagger.android map under EmailProvider.class. When the provider requests injection, the
 * class lookup yields this factory, which builds its subcomponent.
 */
package com.android.email.activity.module;

import com.android.email.provider.EmailProvider;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = EmailProviderModule_ContributeEmailProviderInjector.EmailProviderSubcomponent.class)
public abstract class EmailProviderModule_ContributeEmailProviderInjector {
    private EmailProviderModule_ContributeEmailProviderInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(EmailProvider.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EmailProviderSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface EmailProviderSubcomponent extends AndroidInjector<EmailProvider> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EmailProvider> {
        }
    }
}
