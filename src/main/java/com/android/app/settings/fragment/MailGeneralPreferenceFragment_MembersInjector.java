/*
 * Puts the Preferences instance into a MailGeneralPreferenceFragment's package-visible
 * mPreferences field. injectMembers gets one value from the provider on each call and hands it to
 * the static injectMPreferences, which can also be called directly. The fragment reads this field
 * from onCreate onward, so injection has to happen before that.
 */
package com.android.app.settings.fragment;

import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MailGeneralPreferenceFragment_MembersInjector implements MembersInjector<MailGeneralPreferenceFragment> {
    private final Provider<Preferences> mPreferencesProvider;

    public MailGeneralPreferenceFragment_MembersInjector(Provider<Preferences> mPreferencesProvider) {
        this.mPreferencesProvider = mPreferencesProvider;
    }

    public static MembersInjector<MailGeneralPreferenceFragment> create(Provider<Preferences> mPreferencesProvider) {
        return new MailGeneralPreferenceFragment_MembersInjector(mPreferencesProvider);
    }

    @Override
    public void injectMembers(MailGeneralPreferenceFragment instance) {
        injectMPreferences(instance, mPreferencesProvider.get());
    }

    public static void injectMPreferences(MailGeneralPreferenceFragment instance, Preferences mPreferences) {
        instance.mPreferences = mPreferences;
    }
}
