/*
 * Sets five fields on TroubleshootingSettingsFragment from Dagger providers: the preferences, log
 * sender, permission manager, info log and classification store. The constructor and the static
 * create factory only keep the providers. injectMembers pulls one value from each provider and
 * passes it to the matching static inject method, which assigns the package-private field
 * directly. Because these methods are static, a caller can also set a single field with an
 * instance it already holds.
 */
package com.android.app.settings.fragment;

import com.android.email.Preferences;
import com.android.email.activity.setup.InfoLog;
import com.elrero.classification.ClassificationStore;
import com.elrero.logger.file.LogSender;
import com.elrero.permissions.PermissionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TroubleshootingSettingsFragment_MembersInjector implements MembersInjector<TroubleshootingSettingsFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<LogSender> mLogSenderProvider;

  private final Provider<PermissionsManager> mPermissionManagerProvider;

  private final Provider<InfoLog> mInfoLogProvider;

  private final Provider<ClassificationStore> mClassificationStoreProvider;

  /**
   * The providers are stored, not resolved, so no dependency is created until injectMembers runs.
   */
  public TroubleshootingSettingsFragment_MembersInjector(
      Provider<Preferences> mPreferencesProvider, Provider<LogSender> mLogSenderProvider,
      Provider<PermissionsManager> mPermissionManagerProvider,
      Provider<InfoLog> mInfoLogProvider,
      Provider<ClassificationStore> mClassificationStoreProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mLogSenderProvider = mLogSenderProvider;
    this.mPermissionManagerProvider = mPermissionManagerProvider;
    this.mInfoLogProvider = mInfoLogProvider;
    this.mClassificationStoreProvider = mClassificationStoreProvider;
  }

  /**
   * Does the same as the constructor, but returns the result typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<TroubleshootingSettingsFragment> create(
      Provider<Preferences> mPreferencesProvider, Provider<LogSender> mLogSenderProvider,
      Provider<PermissionsManager> mPermissionManagerProvider,
      Provider<InfoLog> mInfoLogProvider,
      Provider<ClassificationStore> mClassificationStoreProvider) {
    return new TroubleshootingSettingsFragment_MembersInjector(mPreferencesProvider, mLogSenderProvider, mPermissionManagerProvider, mInfoLogProvider, mClassificationStoreProvider);
  }

  @Override
  public void injectMembers(TroubleshootingSettingsFragment instance) {
    // The fields are set in this fixed order, and each provider is asked once per call; whether
    // repeated injections share objects depends on each provider's scope. All five fields must be
    // set before the fragment's onCreate, which uses them.
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMLogSender(instance, mLogSenderProvider.get());
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
    injectMInfoLog(instance, mInfoLogProvider.get());
    injectMClassificationStore(instance, mClassificationStoreProvider.get());
  }

  /**
   * Direct assignment works because the fragment's fields are package-private and this class is in
   * the same package.
   */
  public static void injectMPreferences(TroubleshootingSettingsFragment instance,
      Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMLogSender(TroubleshootingSettingsFragment instance, LogSender mLogSender) {
    instance.mLogSender = mLogSender;
  }

  public static void injectMPermissionManager(TroubleshootingSettingsFragment instance,
      PermissionsManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }

  public static void injectMInfoLog(TroubleshootingSettingsFragment instance, InfoLog mInfoLog) {
    instance.mInfoLog = mInfoLog;
  }

  public static void injectMClassificationStore(TroubleshootingSettingsFragment instance,
      ClassificationStore mClassificationStore) {
    instance.mClassificationStore = mClassificationStore;
  }
}
