/*
 * Supplies a Dagger MembersInjector that fills a MessageFileViewFragment's dependencies after the
 * fragment object already exists, instead of through its constructor. Eleven providers are
 * captured up front, either by the constructor or by the static create factory, which forwards
 * them unchanged. Each injectMembers call pulls one value from every provider and hands it, with
 * the fragment, to the matching static method on MessageViewFragmentBase_MembersInjector. Apart
 * from its final provider fields the injector holds no state, so one instance can fill any number
 * of fragments.
 */
package com.android.email.activity;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.emailcommon.provider.AttachmentController;
import com.android.emailcommon.provider.AttachmentSaveController;
import com.android.exchange.MessageFetcher;
import com.elrero.util.mime.MimeParser;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.security.CertificateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects MessageFileViewFragment's dependencies. Every field lives in MessageViewFragmentBase, so
 * each step delegates to that class's static injection methods.
 */
public final class MessageFileViewFragment_MembersInjector implements MembersInjector<MessageFileViewFragment> {
  /**
   * Resolved first in injectMembers, so if its get() throws, none of the fragment's dependencies
   * are handed over.
   */
  private final Provider<MessageFetcher> mMessageFetcherProvider;

  private final Provider<CertificateManager> mCertificateManagerProvider;

  private final Provider<AccountPreferences> mAccountPreferencesProvider;

  /**
   * Resolved fourth, just before the ConnectivityProvider below.
   */
  private final Provider<Preferences> mPreferencesProvider;

  /**
   * This provider supplies the ConnectivityProvider. Its name is kept as is and matches
   * injectMProvider below.
   */
  private final Provider<ConnectivityProvider> mProvider;

  private final Provider<SyncWatcher> mSyncWatcherProvider;

  private final Provider<MimeParser> mMimeParserProvider;

  private final Provider<ClassificationStore> mClassificationStoreProvider;

  private final Provider<ClassificationFinder> mClassificationFinderProvider;

  private final Provider<AttachmentController> mAttachmentControllerProvider;

  /**
   * Resolved last; a failure here leaves the other ten dependencies already handed over.
   */
  private final Provider<AttachmentSaveController> mAttachmentSaveControllerProvider;

  /**
   * Providers are stored unresolved. get() runs on every injectMembers call, so whether instances
   * are shared depends on how each binding is scoped.
   */
  public MessageFileViewFragment_MembersInjector(Provider<MessageFetcher> mMessageFetcherProvider,
      Provider<CertificateManager> mCertificateManagerProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<Preferences> mPreferencesProvider, Provider<ConnectivityProvider> mProvider,
      Provider<SyncWatcher> mSyncWatcherProvider, Provider<MimeParser> mMimeParserProvider,
      Provider<ClassificationStore> mClassificationStoreProvider,
      Provider<ClassificationFinder> mClassificationFinderProvider,
      Provider<AttachmentController> mAttachmentControllerProvider,
      Provider<AttachmentSaveController> mAttachmentSaveControllerProvider) {
    // No null check is made, so a null provider is accepted here and only fails with a
    // NullPointerException when injectMembers calls get() on it.
    this.mMessageFetcherProvider = mMessageFetcherProvider;
    this.mCertificateManagerProvider = mCertificateManagerProvider;
    this.mAccountPreferencesProvider = mAccountPreferencesProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    // Each parameter has a distinct Provider type argument, so passing the providers in the wrong
    // order fails to compile instead of injecting the wrong object.
    this.mProvider = mProvider;
    this.mSyncWatcherProvider = mSyncWatcherProvider;
    this.mMimeParserProvider = mMimeParserProvider;
    this.mClassificationStoreProvider = mClassificationStoreProvider;
    this.mClassificationFinderProvider = mClassificationFinderProvider;
    this.mAttachmentControllerProvider = mAttachmentControllerProvider;
    this.mAttachmentSaveControllerProvider = mAttachmentSaveControllerProvider;
  }

  /**
   * Takes the providers in the same order as the constructor and wraps them in a new injector.
   */
  public static MembersInjector<MessageFileViewFragment> create(
      Provider<MessageFetcher> mMessageFetcherProvider,
      Provider<CertificateManager> mCertificateManagerProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<Preferences> mPreferencesProvider, Provider<ConnectivityProvider> mProvider,
      Provider<SyncWatcher> mSyncWatcherProvider, Provider<MimeParser> mMimeParserProvider,
      Provider<ClassificationStore> mClassificationStoreProvider,
      Provider<ClassificationFinder> mClassificationFinderProvider,
      Provider<AttachmentController> mAttachmentControllerProvider,
      Provider<AttachmentSaveController> mAttachmentSaveControllerProvider) {
    // Each call builds a new injector, so two calls with the same providers give two distinct
    // injectors that share the same provider references.
    return new MessageFileViewFragment_MembersInjector(mMessageFetcherProvider, mCertificateManagerProvider, mAccountPreferencesProvider, mPreferencesProvider, mProvider, mSyncWatcherProvider, mMimeParserProvider, mClassificationStoreProvider, mClassificationFinderProvider, mAttachmentControllerProvider, mAttachmentSaveControllerProvider);
  }

  /**
   * Each provider is resolved once per call, in this order. If one get() throws, the fields after
   * it stay unset.
   */
  @Override
  public void injectMembers(MessageFileViewFragment instance) {
    // The fragment is passed unchanged to every static method, and each method receives exactly
    // one freshly resolved value.
    MessageViewFragmentBase_MembersInjector.injectMMessageFetcher(instance, mMessageFetcherProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMCertificateManager(instance, mCertificateManagerProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMAccountPreferences(instance, mAccountPreferencesProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMPreferences(instance, mPreferencesProvider.get());
    // Fifth step: mProvider's value is the ConnectivityProvider, handed to the method of the same
    // odd name.
    MessageViewFragmentBase_MembersInjector.injectMProvider(instance, mProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMSyncWatcher(instance, mSyncWatcherProvider.get());
    // Worked case: this is the seventh of eleven steps, so if mMimeParserProvider.get() throws,
    // the first six values are already handed over and the classification store, classification
    // finder and both attachment controllers are not.
    MessageViewFragmentBase_MembersInjector.injectMMimeParser(instance, mMimeParserProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMClassificationStore(instance, mClassificationStoreProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMClassificationFinder(instance, mClassificationFinderProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMAttachmentController(instance, mAttachmentControllerProvider.get());
    // Once this returns normally, all eleven values from this injector have reached the fragment.
    MessageViewFragmentBase_MembersInjector.injectMAttachmentSaveController(instance, mAttachmentSaveControllerProvider.get());
  }
}
