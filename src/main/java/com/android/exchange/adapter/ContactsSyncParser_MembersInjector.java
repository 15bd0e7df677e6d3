/*
 * Sets the injectable fields of a ContactsSyncParser from two providers. injectMembers asks each
 * provider for a value on every call and sets the sync blocker through the AbstractSyncParser
 * injector before setting the preferences field.
 */
package com.android.exchange.adapter;

import com.android.email.Preferences;
import com.android.emailsync.SyncBlocker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsSyncParser_MembersInjector implements MembersInjector<ContactsSyncParser> {
  private final Provider<SyncBlocker> mSyncBlockerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  public ContactsSyncParser_MembersInjector(Provider<SyncBlocker> mSyncBlockerProvider,
      Provider<Preferences> mPreferencesProvider) {
    this.mSyncBlockerProvider = mSyncBlockerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<ContactsSyncParser> create(
      Provider<SyncBlocker> mSyncBlockerProvider, Provider<Preferences> mPreferencesProvider) {
    return new ContactsSyncParser_MembersInjector(mSyncBlockerProvider, mPreferencesProvider);
  }

  @Override
  public void injectMembers(ContactsSyncParser instance) {
    // The base-class field is set first, then the field declared on ContactsSyncParser.
    AbstractSyncParser_MembersInjector.injectMSyncBlocker(instance, mSyncBlockerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  /**
   * Static, so a component that already holds a Preferences can set the field without building
   * this injector.
   */
  public static void injectMPreferences(ContactsSyncParser instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
