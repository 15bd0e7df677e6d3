/*
 * Fills the dependency fields of an EmailSyncParser from four providers. Each injectMembers call
 * asks every provider for a value once, and whether that value is new or shared depends on the
 * provider. The SyncBlocker goes through AbstractSyncParser_MembersInjector, while preferences,
 * classification store and MIME parser are assigned directly by the static helpers here. Those
 * helpers can also be called on their own to set one field.
 */
package com.android.exchange.adapter;

import com.android.email.Preferences;
import com.android.emailsync.SyncBlocker;
import com.elrero.classification.ClassificationStore;
import com.elrero.util.mime.MimeParser;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailSyncParser_MembersInjector implements MembersInjector<EmailSyncParser> {
  private final Provider<SyncBlocker> mSyncBlockerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<ClassificationStore> mClassificationStoreProvider;

  private final Provider<MimeParser> mMimeParserProvider;

  public EmailSyncParser_MembersInjector(
      Provider<SyncBlocker> mSyncBlockerProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<ClassificationStore> mClassificationStoreProvider,
      Provider<MimeParser> mMimeParserProvider) {
    this.mSyncBlockerProvider = mSyncBlockerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mClassificationStoreProvider = mClassificationStoreProvider;
    this.mMimeParserProvider = mMimeParserProvider;
  }

  public static MembersInjector<EmailSyncParser> create(
      Provider<SyncBlocker> mSyncBlockerProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<ClassificationStore> mClassificationStoreProvider,
      Provider<MimeParser> mMimeParserProvider) {
    return new EmailSyncParser_MembersInjector(mSyncBlockerProvider, mPreferencesProvider, mClassificationStoreProvider, mMimeParserProvider);
  }

  /**
   * Injects the SyncBlocker first and the MIME parser last. Each value is fetched from its
   * provider at the moment it is injected.
   */
  @Override
  public void injectMembers(EmailSyncParser instance) {
    AbstractSyncParser_MembersInjector.injectMSyncBlocker(instance, mSyncBlockerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMClassificationStore(instance, mClassificationStoreProvider.get());
    injectMMimeParser(instance, mMimeParserProvider.get());
  }

  public static void injectMPreferences(
      EmailSyncParser instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMClassificationStore(
      EmailSyncParser instance, ClassificationStore mClassificationStore) {
    instance.mClassificationStore = mClassificationStore;
  }

  public static void injectMMimeParser(
      EmailSyncParser instance, MimeParser mMimeParser) {
    instance.mMimeParser = mMimeParser;
  }
}
