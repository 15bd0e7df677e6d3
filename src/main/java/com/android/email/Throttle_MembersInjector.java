/*
 * Lets Dagger set a Throttle's clock after construction: injectMembers takes a Clock from the
 * stored provider and assigns it through the static injectMClock. That setter can also be called
 * directly with any Clock.
 */
package com.android.email;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Throttle_MembersInjector implements MembersInjector<Throttle> {
    private final Provider<Clock> mClockProvider;

    public Throttle_MembersInjector(Provider<Clock> provider) {
        this.mClockProvider = provider;
    }

    public static MembersInjector<Throttle> create(Provider<Clock> provider) {
        return new Throttle_MembersInjector(provider);
    }

    @Override
    public void injectMembers(Throttle throttle) {
        injectMClock(throttle, this.mClockProvider.get());
    }

    public static void injectMClock(Throttle throttle, Clock clock) {
        throttle.mClock = clock;
    }
}
