/*
 * Contributes a Dagger Android injector for OnMyPackageReplacedReceiver. Unlike the service
 * modules, its subcomponent carries no scope annotation.
 */
package com.android.email.di;

import com.android.emailcommon.utility.OnMyPackageReplacedReceiver;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class OnMyPackageReplacedReceiverModule {
    @ContributesAndroidInjector abstract OnMyPackageReplacedReceiver
    contributeOnMyPackageReplacedReceiverInjector();
}
