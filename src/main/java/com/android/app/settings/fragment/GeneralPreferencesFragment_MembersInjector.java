/*
 * Gives a GeneralPreferencesFragment its Preferences and BaseShortcutsManager by assigning them
 * straight into the fragment's fields. The constructor, or create, captures the two providers.
 * injectMembers asks each provider for a value, Preferences first and the shortcuts manager
 * second, and passes them to the static inject methods, which can also be called alone with
 * ready-made values. Because the fields are written directly, they must not be private, and the
 * fragment must stay in this package.
 */
package com.android.app.settings.fragment;

import com.android.email.Preferences;
import com.elrero.androidcommon.common.BaseShortcutsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeneralPreferencesFragment_MembersInjector implements MembersInjector<GeneralPreferencesFragment> {
    private final Provider<Preferences> mPreferencesProvider;
    private final Provider<BaseShortcutsManager> mShortcutManagerProvider;

    public GeneralPreferencesFragment_MembersInjector(Provider<Preferences> mPreferencesProvider, Provider<BaseShortcutsManager> mShortcutManagerProvider) {
        this.mPreferencesProvider = mPreferencesProvider;
        this.mShortcutManagerProvider = mShortcutManagerProvider;
    }

    public static MembersInjector<GeneralPreferencesFragment> create(Provider<Preferences> mPreferencesProvider, Provider<BaseShortcutsManager> mShortcutManagerProvider) {
        return new GeneralPreferencesFragment_MembersInjector(mPreferencesProvider, mShortcutManagerProvider);
    }

    @Override
    public void injectMembers(GeneralPreferencesFragment instance) {
        // Each call gets new values from the providers, so two injected fragments share instances
        // only if the providers return the same ones.
        injectMPreferences(instance, mPreferencesProvider.get());
        injectMShortcutManager(instance, mShortcutManagerProvider.get());
    }

    public static void injectMPreferences(GeneralPreferencesFragment instance, Preferences mPreferences) {
        instance.mPreferences = mPreferences;
    }

    public static void injectMShortcutManager(GeneralPreferencesFragment instance, BaseShortcutsManager mShortcutManager) {
        instance.mShortcutManager = mShortcutManager;
    }
}
