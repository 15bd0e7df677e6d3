/*
 * Dagger module that makes the marker activity injectable and binds the contract presenter to
 * EmailClassificationMarkersPresenter, unscoped, so each injection gets a new presenter.
 */
package com.android.email.activity.security.classification;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class EmailClassificationActivityModule {

    @ContributesAndroidInjector
    abstract EmailClassificationActivity contributeEmailClassificationActivityInjector();

    @Binds
    abstract EmailClassificationMarkersContract.Presenter presenter(
            EmailClassificationMarkersPresenter presenter);
}
