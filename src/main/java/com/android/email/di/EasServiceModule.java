/*
 * Registers the EasService subcomponent builder in the AndroidInjector factory map under the
 * EasService class key, so injecting an EasService goes through EasServiceSubcomponent.
 */
package com.android.email.di;

import com.android.exchange.service.EasService;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = EasServiceSubcomponent.class)
public abstract class EasServiceModule {

    @Binds
    @IntoMap
    @ClassKey(EasService.class)
    abstract AndroidInjector.Factory<?> contributeEasServiceModule(EasServiceSubcomponent.Builder builder);
}
