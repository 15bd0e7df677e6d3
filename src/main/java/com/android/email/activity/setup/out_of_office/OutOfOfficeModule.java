/*
 * Dagger module that gives the settings fragment its own injector and makes
 * OutOfOfficeSettingsContract.Presenter resolve to OutOfOfficeSettingPresenter.
 */
package com.android.email.activity.setup.out_of_office;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class OutOfOfficeModule {

    @ContributesAndroidInjector()
    abstract OutOfOfficeSettingFragment contributeOutOfOfficeSettingFragmentInjector();

    @Binds
    abstract OutOfOfficeSettingsContract.Presenter presenter(OutOfOfficeSettingPresenter presenter);
}
