/*
 * Fills a MainPreferenceFragment's preferences and localBroadcasts fields. The constructor, or
 * create, captures the two providers. injectMembers gets a value from each provider on every call,
 * preferences first and local broadcasts second, and assigns them through static helpers that can
 * also set one field on its own. The direct assignment needs both fields to be non-private and the
 * fragment to stay in this package.
 */
package com.android.app.settings.fragment;

import com.android.email.Preferences;
import com.elrero.core.broadcasts.LocalBroadcasts;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPreferenceFragment_MembersInjector implements MembersInjector<MainPreferenceFragment> {
    private final Provider<Preferences> preferencesProvider;
    private final Provider<LocalBroadcasts> localBroadcastsProvider;

    public MainPreferenceFragment_MembersInjector(Provider<Preferences> preferencesProvider, Provider<LocalBroadcasts> localBroadcastsProvider) {
        this.preferencesProvider = preferencesProvider;
        this.localBroadcastsProvider = localBroadcastsProvider;
    }

    public static MembersInjector<MainPreferenceFragment> create(Provider<Preferences> preferencesProvider, Provider<LocalBroadcasts> localBroadcastsProvider) {
        return new MainPreferenceFragment_MembersInjector(preferencesProvider, localBroadcastsProvider);
    }

    @Override
    public void injectMembers(MainPreferenceFragment instance) {
        // The two assignments are independent, so their order only decides which provider is asked
        // first.
        injectPreferences(instance, preferencesProvider.get());
        injectLocalBroadcasts(instance, localBroadcastsProvider.get());
    }

    public static void injectPreferences(MainPreferenceFragment instance, Preferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectLocalBroadcasts(MainPreferenceFragment instance, LocalBroadcasts localBroadcasts) {
        instance.localBroadcasts = localBroadcasts;
    }
}
