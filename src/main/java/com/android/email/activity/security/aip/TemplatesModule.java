/*
 * Wires the template screen into Dagger. Requests for the contract's presenter get the concrete
 * presenter, and the fragment gets its own injector, both in ActivityScope.
 */
package com.android.email.activity.security.aip;

import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
abstract public class TemplatesModule {
    @ActivityScope
    @Binds
    abstract RightManagementTemplateContract.Presenter presenter(RightManagementTemplatesPresenter presenter);

    @ActivityScope
    @ContributesAndroidInjector
    abstract RightManagementTemplatesFragment contributeRightManagementTemplatesFragmentInjector();
}
