/*
 * Declares a Dagger module that gives AvailabilityFragment a member injector. It also maps the
 * availability presenter interface to its concrete class, both in ActivityScope.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.check_availability.AvailabilityContract;
import com.elrero.calendar.check_availability.AvailabilityFragment;
import com.elrero.calendar.check_availability.AvailabilityPresenter;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class AvailabilityFragmentModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract AvailabilityFragment contributeAvailabilityFragmentInjector();

    /**
     * Requests for AvailabilityContract.Presenter receive an injected AvailabilityPresenter,
     * reused within one ActivityScope component instead of being rebuilt per request.
     */
    @Binds
    @ActivityScope
    abstract AvailabilityContract.Presenter availabilityPresenter(AvailabilityPresenter presenter);
}
