/*
 * Fills the four dependency fields of an SmimePreferenceFragment from Dagger providers. The
 * constructor, or create, keeps one provider per field. injectMembers then asks each provider for
 * a value with get() and hands it to the matching static inject method, which writes the
 * fragment's field directly. Each static method can also be called on its own to set a single
 * field.
 */
package com.android.email.activity.security;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.smime.SmimeKeyChainChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmimePreferenceFragment_MembersInjector implements MembersInjector<SmimePreferenceFragment> {
    private final Provider<CertificateManager> mCertificateManagerProvider;

    private final Provider<Preferences> mGeneralPreferencesProvider;

    private final Provider<AccountPreferences> mPreferencesProvider;

    private final Provider<SmimeKeyChainChecker> mSmimeKeyChainCheckerProvider;

    /**
     * Parameters come in the order certificate manager, account preferences, general preferences,
     * key chain checker. The second goes to mPreferencesProvider and the third to
     * mGeneralPreferencesProvider.
     */
    public SmimePreferenceFragment_MembersInjector(Provider<CertificateManager> provider, Provider<AccountPreferences> provider2, Provider<Preferences> provider3, Provider<SmimeKeyChainChecker> provider4) {
        this.mCertificateManagerProvider = provider;
        this.mPreferencesProvider = provider2;
        this.mGeneralPreferencesProvider = provider3;
        this.mSmimeKeyChainCheckerProvider = provider4;
    }

    public static MembersInjector<SmimePreferenceFragment> create(Provider<CertificateManager> provider, Provider<AccountPreferences> provider2, Provider<Preferences> provider3, Provider<SmimeKeyChainChecker> provider4) {
        return new SmimePreferenceFragment_MembersInjector(provider, provider2, provider3, provider4);
    }

    public static void injectMCertificateManager(SmimePreferenceFragment smimePreferenceFragment, CertificateManager certificateManager) {
        smimePreferenceFragment.mCertificateManager = certificateManager;
    }

    public static void injectMGeneralPreferences(SmimePreferenceFragment smimePreferenceFragment, Preferences preferences) {
        smimePreferenceFragment.mGeneralPreferences = preferences;
    }

    public static void injectMPreferences(SmimePreferenceFragment smimePreferenceFragment, AccountPreferences accountPreferences) {
        smimePreferenceFragment.mPreferences = accountPreferences;
    }

    public static void injectMSmimeKeyChainChecker(SmimePreferenceFragment smimePreferenceFragment, SmimeKeyChainChecker smimeKeyChainChecker) {
        smimePreferenceFragment.mSmimeKeyChainChecker = smimeKeyChainChecker;
    }

    /**
     * Fields are set in the order certificate manager, account preferences, general preferences,
     * key chain checker. Every get() runs at injection time, so the provider's scoping decides
     * whether the instance is shared with other objects.
     */
    public void injectMembers(SmimePreferenceFragment instance) {
        injectMCertificateManager(instance, this.mCertificateManagerProvider.get());
        injectMPreferences(instance, this.mPreferencesProvider.get());
        injectMGeneralPreferences(instance, this.mGeneralPreferencesProvider.get());
        injectMSmimeKeyChainChecker(instance, this.mSmimeKeyChainCheckerProvider.get());
    }
}
