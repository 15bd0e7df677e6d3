/*
 * Dagger generates an activity-scoped injector for AddDelegatedMailboxViewModel, which the
 * fragment's onAttach uses to inject its view model.
 */
package com.elrero.delegated.add

import com.elrero.androidcommon.di.ActivityScope
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class AddDelegatedMailboxVMModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract fun contributeFragmentInjector(): AddDelegatedMailboxViewModel
}
